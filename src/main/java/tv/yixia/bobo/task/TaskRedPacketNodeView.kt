/*
 * A RelativeLayout card that shows one task node. Its icon, title, description and button text
 * come from a TaskNodeBean, and it reports task_show and task_click statistics. bindDataToUI must
 * run after onFinishInflate, because it uses the lateinit views and viewHeight that inflation sets
 * up. Showing the card grows its height from zero to viewHeight. A click sends the stored node to
 * an ad, a task page or a result handler, then hides the card and clears the node.
 */
package tv.yixia.bobo.task

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image4.ImageOptions
import app.statistics.StatisticsReporter
import app.video.PlayerCallbackProxy
import com.bumptech.glide.request.RequestOptions
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean
import com.kg.v1.ads.sdk.outer.BbAdParamsObj
import com.kg.v1.ads.utils.SyvaZoHelper
import com.kg.v1.east.EastTaskStatistic
import com.kuaigeng.commonview.R
import imageloader.ImageLoader2
import org.solvetra.qskinloader.SkinManager
import transform.RoundedCornersTransformation
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.utils.NoDoubleClickUtils

class TaskRedPacketNodeView @JvmOverloads constructor(context: Context,
                                                      attributeSet: AttributeSet? = null,
                                                      def: Int = 0) : RelativeLayout(context, attributeSet, def), View.OnClickListener {

    /**
     * Icon loads use the default placeholder, 4dp rounded corners and the shared default image
     * options.
     */
    private var requestOptions = RequestOptions().placeholder(R.drawable.poly_v2_square_play_default).transform(RoundedCornersTransformation(UIUtils.dp2px(context, 4))).apply(ImageOptions.getDefaultOptionForDefault())
    private lateinit var animShowRunnable : Runnable
    private lateinit var logoImg: ImageView
    private lateinit var describeTx: TextView
    private lateinit var titleTx: TextView
    private lateinit var actionTx: TextView

    /**
     * This is set from the margin_62 dimension in onFinishInflate and stays zero before then.
     */
    private var viewHeight = 0

    /**
     * This is non-null only while the card shows a node, because undateUI(false) clears it. A
     * second click after the card hides therefore returns at once.
     */
    private var taskNodeBean : TaskNodeBean? = null
    private var mediaId: String? = null

    override fun onClick(v: View) {
        // Clicks are ignored when no node is bound or when they come too soon after the last one.
        val taskNodeBean = taskNodeBean ?: return
        if (NoDoubleClickUtils.isDoubleClick()) {
            return
        }

        val eventParams: MutableMap<String, String> = HashMap()
        eventParams["uid"] = KgUserInfo.getInstance().userId
        eventParams["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        eventParams["taskId"] = taskNodeBean.taskId
        eventParams["module"] = "5"
        eventParams["from"] = "6"
        StatisticsReporter.sendStatistic("task_click", eventParams)

        if (taskNodeBean.type == "videoAd") {
            if (taskNodeBean.adConfig != null) {
                // The value 243 also appears as taskSource in the fallback bundle below.
                val adParams = BbAdParamsObj(243, 1000)
                adParams.build(taskNodeBean.adConfig)
                adParams.fromHashCode = context.hashCode()
                // A null taskId becomes "0", and a taskId that is not a number makes toInt throw.
                adParams.taskId = (taskNodeBean.taskId ?: "0").toInt()
                PlayerCallbackProxy.getInstance().tryShowAdWithParams(context, adParams)
            }
            // The card hides even when adConfig is null and no ad is requested.
            undateUI(false)
            return
        } else if (SyvaZoHelper.isPage300Url(taskNodeBean.jumpURL)) {
            // The statistic singleton is reset before it takes the new node, so earlier task data
            // does not carry over.
            EastTaskStatistic.instance.reset()
            EastTaskStatistic.instance.taskNodeBean = taskNodeBean
            PlayerCallbackProxy.getInstance().showTaskNode(context as? Activity, taskNodeBean)
            undateUI(false)
            return
        }
        // Nodes that are neither video ads nor page-300 URLs go to the result handler with code
        // 200.
        val bundle = Bundle()
        bundle.putString("overCenter", "1")
        bundle.putInt("taskSource", 243)
        bundle.putParcelable("taskNode", taskNodeBean)
        PlayerCallbackProxy.getInstance().handleResultWithCode(context, 200, bundle)
        undateUI(false)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        logoImg = findViewById<ImageView>(video.yixia.tv.bbfeedplayer.R.id.id_red_packet_task_img)!!
        describeTx = findViewById<TextView>(video.yixia.tv.bbfeedplayer.R.id.id_red_packet_task_describe)!!
        actionTx = findViewById<TextView>(video.yixia.tv.bbfeedplayer.R.id.id_red_packet_task_action)!!
        titleTx = findViewById<TextView>(video.yixia.tv.bbfeedplayer.R.id.id_red_packet_task_title)!!

        viewHeight = resources.getDimension(R.dimen.margin_62).toInt()
        setOnClickListener(this)
        SkinManager.getInstance().applySkin(this, true)
    }

    fun bindDataToUI(taskNode: TaskNodeBean? , mediaId: String? ) {
        // A null node for an unchanged mediaId returns here, so whatever the card shows stays as
        // it is.
        if (taskNode == null && this.mediaId == mediaId ) {
            return
        }
        this.taskNodeBean = taskNode
        this.mediaId = mediaId
        // A null node for a different mediaId hides the card.
        if (taskNode == null) {
            undateUI(false)
            return
        }
        val glideRequests =  ImageLoader2.getInstance()
        glideRequests.loadImage(context, logoImg, taskNode.iconURL, requestOptions)
        titleTx.text = taskNode.title
        describeTx.text = taskNode.detail
        actionTx.text = taskNode.btntxt
        // The description line is hidden when detail is null or blank.
        describeTx.visibility = if (taskNode.detail != null && !taskNode.detail.isBlank()) View.VISIBLE else View.GONE
        // This animates only when the card is not already visible, so rebinding a shown card swaps
        // its text without replaying the animation.
        undateUI(true)
        val eventParams: MutableMap<String, String> = HashMap()
        eventParams["uid"] = KgUserInfo.getInstance().userId
        eventParams["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        eventParams["taskId"] = taskNode.taskId
        eventParams["from"] = "6"
        eventParams["module"] = "5"
        StatisticsReporter.sendStatistic("task_show", eventParams)

    }

    /**
     * The hide path puts the height back to viewHeight and drops the node, so the next click does
     * nothing.
     */
    private fun undateUI(show : Boolean) {
        if (show) {
            if (visibility != View.VISIBLE) {
                animShowRunnable.run()
            }
        } else {
            visibility = View.GONE
            layoutParams.height = viewHeight
            taskNodeBean = null
        }
    }

    /**
     * This runs before onFinishInflate, but the runnable reads viewHeight only when it runs, so it
     * gets the inflated value.
     */
    init{
        // Grows the view from zero to its full height while showing it
        animShowRunnable = Runnable {
            val taskHa = ValueAnimator.ofInt(0, viewHeight)
            taskHa.addUpdateListener { animation ->
                val h = animation.animatedValue as Int
                layoutParams.height = h
                // Assigning layoutParams back to itself asks for a new layout. Changing height
                // alone would not redraw the card at the animated size.
                layoutParams = layoutParams
            }
            taskHa.addListener(object : AnimatorListenerAdapter() {
                // When the animation is cancelled or ends, the height is pinned to viewHeight, so
                // the card never stays partly grown.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    layoutParams.height = viewHeight
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    layoutParams.height = viewHeight
                }
            })

            taskHa.start()
            // The card becomes visible right after the animator starts, so the first small-height
            // frames are seen.
            visibility = View.VISIBLE
        }
    }

}

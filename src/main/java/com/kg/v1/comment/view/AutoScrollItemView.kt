/*
 * Shows one auto-scrolling comment or danmu row: a portrait, text, an author name and an up button
 * with a count. The view builds three translation and fade steps into a queue, and the scrolling
 * host takes them one at a time through getNextAnimator. Each step it takes moves to a cache
 * queue, and resetInnerImpl merges the two queues back so the next show replays from the first
 * step. show makes the row visible and opaque, and reset hides it and drops the bound data and
 * callback. A click on the up controls flips the support state and notifies the callback, and any
 * other click opens the poster's profile.
 */
package com.kg.v1.comment.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import autoscroll.IAutoScrollItem
import com.mirovex.v3.model.comment.AbsCommentBean
import com.mirovex.v3.model.comment.CommentBean
import com.mirovex.v3.model.media.BbMediaMark
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import danmu.DanmuBeanInterface
import imageloader.ImageLoader2
import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import app.statistics.StatisticsReporter
import toast.ToastBuilder
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.utils.StringUtils

class AutoScrollItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IAutoScrollItem, View.OnClickListener {

    private var itemTx: TextView? = null
    private var itemImg: ImageView? = null
    private var itemUpImg: ImageView? = null
    private var upBtn: TextView? = null
    private var authorName: TextView? = null
    private var mDanMuBean: DanmuBeanInterface? = null
    /**
     * Steps still to be handed out, in play order.
     */
    private lateinit var mCurrentNeedExecuteAnimations: Queue<Animator>
    /**
     * Steps already handed out, in the order they were taken.
     */
    private lateinit var mCacheNeedExecuteAnimations: Queue<Animator>

    private var mItemCallback: AutoScrollItemCallback? = null

    /**
     * Negative step distance in pixels, replaced in init; a positive translationY of -mStepGap
     * puts the row below its resting place.
     */
    private var mStepGap = -150
    private val mDefaultThrottleTime = 200L
    /**
     * Clicks that come sooner than this after the last accepted click are dropped.
     */
    private var mThrottleTime = mDefaultThrottleTime
    private var mLastClickTime: Long = 0

    init {
        init()
    }

    interface AutoScrollItemCallback {
        fun onItemClicked(c: DanmuBeanInterface?)
        fun onSupportChanged(c: DanmuBeanInterface?, isMsgUp: Boolean)
    }

    private fun init() {
        mCurrentNeedExecuteAnimations = LinkedList()
        mCacheNeedExecuteAnimations = LinkedList()
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val rootView = LayoutInflater.from(context).inflate(R.layout.kg_friend_danmu_item_ly, this, true)
        itemImg = rootView.findViewById<View>(R.id.kg_danmu_item_portrait_img) as ImageView
        itemTx = rootView.findViewById<View>(R.id.kg_danmu_item_content_tx) as TextView
        itemUpImg = rootView.findViewById<View>(R.id.kg_danmu_item_up_Img) as ImageView
        authorName = rootView.findViewById<View>(R.id.author_name) as TextView?
        upBtn = rootView.findViewById<View>(R.id.up_btn) as TextView?

        val l: OnClickListener = this

        setOnClickListener(l)
        upBtn?.setOnClickListener(l)
        itemUpImg?.setOnClickListener(l)

        // For example, if margin_35 resolves to 35 px, mStepGap is -35 and every show starts at
        // translationY 35.
        mStepGap = -resources.getDimension(R.dimen.margin_35).toInt()
    }

    /**
     * With mStepGap = -35, step one moves from 35 to -24, step two from -24 to -59 while alpha
     * goes from 1 to 0.5, and step three from -59 to -94 while alpha goes from 0.5 to 0; each move
     * takes 600 ms and each fade starts 300 ms in.
     */
    private fun createItemAnimation() {
        val init = -mStepGap
        val list = mCurrentNeedExecuteAnimations

        val mT1 = ObjectAnimator.ofFloat(this,
                "translationY", init.toFloat(), (init + mStepGap + -24).toFloat())
        mT1.duration = 600
        list.add(mT1)

        var init2 = init + (mStepGap - 24)
        val mT2 = ObjectAnimator.ofFloat(this,
                "translationY", init2.toFloat(), (init2 + mStepGap).toFloat())
        mT2.duration = 600
        val mA21 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f)
        mA21.duration = 300

        val set21 = AnimatorSet()
        set21.play(mT2)
        set21.play(mA21).after(300)
        list.add(set21)

        init2 += mStepGap
        val mT3 = ObjectAnimator.ofFloat(this,
                "translationY", init2.toFloat(), (init2 + mStepGap).toFloat())
        mT3.duration = 600
        val mA31 = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0f)
        mA31.duration = 300

        val set31 = AnimatorSet()
        set31.play(mT3)
        set31.play(mA31).after(300)
        list.add(set31)
    }

    override fun show() {
        // Animators are built only when both queues are empty, so later shows reuse the same
        // objects after resetInnerImpl has restored them.
        if (mCurrentNeedExecuteAnimations.isEmpty()) {
            if (mCacheNeedExecuteAnimations.isEmpty()) {
                createItemAnimation()
            }
        }
        resetInnerImpl(true)
    }

    override fun hasMoreAnimationRun(): Boolean {
        return !mCurrentNeedExecuteAnimations.isEmpty()
    }

    override fun hideUpIcon() {
        itemUpImg!!.visibility = View.GONE
    }

    override fun getBindData(): DanmuBeanInterface {
        return mDanMuBean!!
    }

    override fun getNextAnimator(): Animator? {
        // poll returns null once the queue is empty, and nothing is cached in that case.
        val animator = mCurrentNeedExecuteAnimations.poll()
        // keep played animators so they can be restored on reset
        if (animator != null) {
            mCacheNeedExecuteAnimations.add(animator)
        }
        return animator
    }

    override fun onClick(v: View) {
        val nowClickTime = Calendar.getInstance().timeInMillis
        /** 和上一次点击的时间距离  */
        val duration = nowClickTime - mLastClickTime

        // A gap of 1 to 199 ms with the default throttle means a repeat tap, so it is ignored.
        if (duration in 1..(mThrottleTime - 1)) {
            return
        }
        mLastClickTime = nowClickTime

        if (v.id == R.id.kg_danmu_item_up_Img || v.id == R.id.up_btn) {
            val mb: BbMediaMark? = mDanMuBean as? BbMediaMark

            if (mb != null) {
                // Event code 2 is reported with the support value the click is about to set.
                StatisticsReporter.getInstance().reportShowMediaLabelText(
                    mb, 2, !mb.isSupport)
            }

            // Without a callback, the support state and the count stay unchanged.
            if (mItemCallback != null) {
                val c = mDanMuBean
                if (c != null) {
                    val isUP = !c.isSupport
                    c.isSupport = isUP
                    // The bean's up count is not changed here, only the label; for example, up 5
                    // becomes 6 when supported and 4 when withdrawn, and a negative count is
                    // treated as 0.
                    val upValue = Math.max(0, c.up)
                    setupCool(upValue + if (!isUP) -1 else 1, isUP)
                    updateTextColor(c)

                    val toastBuilder = ToastBuilder(getContext())
                    toastBuilder.setTextColor(Color.parseColor("#EF693E"))
                    toastBuilder.setText(if (isUP) "+1" else "-1")

                    val icon = itemImg
                    if (icon != null) {
                        // The toast anchors on the up button when the portrait is gone; otherwise
                        // it anchors on the up icon, which is then hidden.
                        if (icon.visibility == View.GONE) {
                            toastBuilder.showAt(upBtn)
                        } else {
                            toastBuilder.showAt(itemUpImg)
                            hideUpIcon()
                        }
                    }

                    // For BbMediaMark the flag goes back to its value before the click, so the
                    // view and the callback get the new state while the bean keeps the old one.
                    if (c is BbMediaMark) {
                        c.isSupport = !isUP
                    }

                    mItemCallback?.onSupportChanged(mDanMuBean, isUP)
                }
            }
        } else {

            // Any click outside the up controls opens a profile: for a BbMediaMark it uses the
            // mark's user and reports code 3, and for a CommentBean it builds a user from the
            // userId alone.
            val mb: BbMediaMark? = mDanMuBean as? BbMediaMark

            if (mb != null) {
                val bundle = Bundle()
                bundle.putInt("pedding_index", 4)
                UserBaseSwipeActivity.openUserProfile(context, mb.user, false, bundle)

                StatisticsReporter.getInstance().reportShowMediaLabelText(
                    mb, 3, false)
            }

            val mC: AbsCommentBean? = mDanMuBean as? CommentBean
            if (mC != null) {
                val u = BbMediaUser()
                u.userId = mC.userId
                UserBaseSwipeActivity.openUserProfile(context, u, false, null)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun reset() {
        resetInnerImpl(false)
    }

    /**
     * Must run before a click is handled, because reset clears the bean and the callback that
     * onClick relies on.
     */
    override fun bindData(content: DanmuBeanInterface, callback: AutoScrollItemCallback, parentWidth: Int) {
        mDanMuBean = content
        mItemCallback = callback
        ImageLoader2.getInstance().loadImage(context, itemImg, content.userIcon, R.drawable.item_user_icon_placeholder_color)
        itemTx?.text = content.content
        // Keeps the text inside the parent width minus margin_84.
        itemTx?.maxWidth = parentWidth - (resources.getDimension(R.dimen.margin_84).toInt())
        authorName?.text = mDanMuBean!!.nickName
        itemUpImg?.isSelected = content.isSupport
        updateTextColor(content)

        if (mDanMuBean != null) {
            setupCool(mDanMuBean!!.up, mDanMuBean!!.isSupport)
        }

        val mb: BbMediaMark? = mDanMuBean as? BbMediaMark
        if (mb != null) {
            // Event code 1 marks that the item was shown.
            StatisticsReporter.getInstance().reportShowMediaLabelText(
                mb, 1, false)
        }
    }

    /**
     * Negative counts show as 0, and the pressed icon appears when the item is supported.
     */
    private fun setupCool(upValue: Int, isUP: Boolean) {
        upBtn?.text = StringUtils.formatNum(Math.max(0, upValue).toString(), false)
        upBtn?.setCompoundDrawablesWithIntrinsicBounds(0,
                if (isUP) R.mipmap.ic_mine_cool_press else R.mipmap.ic_mine_cool_normal, 0, 0)
    }

    /**
     * Supported items use the up color and all others use white, both on bind and after each
     * toggle.
     */
    private fun updateTextColor(c: DanmuBeanInterface) {
        if (c.isSupport) {
            itemTx?.setTextColor(resources.getColor(R.color.player_friend_danmu_up_color))
        } else {
            itemTx?.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * clearAnimation only affects view animations, not the queued animators, so the row is also
     * put back at its starting offset by hand.
     */
    private fun resetInnerImpl(isShow: Boolean) {
        clearAnimation()
        if (isShow) {
            translationY = -mStepGap.toFloat()
            alpha = 1.0f
            visibility = View.VISIBLE
        } else {
            // A hidden row goes back to the same start offset but fully transparent, and its
            // portrait is cleared so a reused row does not show a stale image.
            visibility = View.INVISIBLE
            translationY = -mStepGap.toFloat()
            alpha = 0.0f
            itemImg?.setImageDrawable(null)
        }

        val runningQueue = mCurrentNeedExecuteAnimations
        val cacheQueue = mCacheNeedExecuteAnimations

        // restore the animation queue to its original order
        if (!cacheQueue.isEmpty()) {
            // Steps not yet played are appended after the played ones, which gives the full
            // sequence in its first order; it is then moved back to the running queue.
            while (!runningQueue.isEmpty()) {
                cacheQueue.add(runningQueue.poll())
            }

            while (!cacheQueue.isEmpty()) {
                runningQueue.add(cacheQueue.poll())
            }
        }

        // The up icon is hidden on both show and reset.
        itemUpImg?.visibility = View.GONE

        // Unbinding here means a click on a reset row finds no bean and no callback.
        if (!isShow) {
            mDanMuBean = null
            mItemCallback = null
            itemUpImg!!.isSelected = false
        }
    }

    companion object {
        private val THROTTLE_TIME_DEFAULT: Long = 1000
    }
}

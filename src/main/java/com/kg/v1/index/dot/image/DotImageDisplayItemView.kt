/*
 * Shows an image dot on top of a video and handles its timed display. updateMarkPointView sizes
 * and places the ImageView from the bean, then loads the image from the mark's audiourl. When the
 * image is ready, managerShowTime waits until the time set by advanceTime, then
 * checkPrepareCountDown reports the show and, for image-type beans, starts a DotCountDown. When
 * that countdown finishes, the item closes. pausePlay and startPlay pass through to the countdown,
 * and release drops it.
 */
package com.kg.v1.index.dot.image

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.daldevik.simpleplayer.ExamineVideoActivity
import app.toast.DialogUtils
import gv.b_2
import app.statistics.StatisticsReporter
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import app.dot.listener.DotCountDown

class DotImageDisplayItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsDotMediaDisplayItemView(context, attrs, defStyle), DotCountDown.DotCountDownListener {

    /**
     * Created only for image-type beans in checkPrepareCountDown. It is null before that and after
     * release, so pausePlay and startPlay do nothing then.
     */
    private var mDotCountDown: DotCountDown? = null
    /**
     * Wall-clock milliseconds at which display should begin; 0 means start as soon as the image is
     * ready. Only advanceTime sets it, and only with a positive time.
     */
    private var mExpectDisplayTimestamp: Long = 0
    private val mOption: RequestOptions


    init {

        // One options object serves every load of this view; updateMarkPointView changes its
        // override size before each load, so the latest bean's size applies.
        mOption = RequestOptions()
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .set(GifOptions.DISABLE_ANIMATION, false)

        initDotView()
        LayoutInflater.from(context).inflate(R.layout.bb_dot_image_display_item_view, this, true)
        // This view is the click listener for both the delete button and the content image.
        findViewById<View>(R.id.id_dot_image_item_delete)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.id_dot_image_item_content_img)!!.setOnClickListener(this)
    }

    override fun removeSelf() {

        val contentView = findViewById<ImageView>(R.id.id_dot_image_item_content_img)!!
        // Clears the drawable before the base removal, so the view no longer holds the loaded
        // image.
        contentView.setImageDrawable(null)
        super.removeSelf()
    }

    override fun onCountdownChange(leaveTime: Int) {

    }

    override fun onCountdownFinished() {
        closeWithReason("DisplayFinish")
    }

    override fun pausePlay() {
        if (mDotCountDown != null) {
            mDotCountDown!!.pause()
        }
    }

    override fun startPlay() {
        if (mDotCountDown != null) {
            mDotCountDown!!.start()
        }
    }

    override fun release() {
        // The base release runs first; the countdown is then released and set to null, so later
        // pausePlay or startPlay calls do nothing.
        super.release()
        if (mDotCountDown != null) {
            mDotCountDown!!.release()
        }
        mDotCountDown = null
    }

    override fun onViewClick(view: View) {
        if (view.id == R.id.id_dot_image_item_content_img) {
            // Only the owner of the media item can open it; for other users a tap on the image
            // does nothing.
            if (mDotImageBean?.mediaItem?.userId == KgUserInfo.getInstance().userId) {
                var mark = mDotImageBean!!.mediaMark
                // Puts the media item on the mark before the mark is passed to the activity.
                mark.setMedia(mDotImageBean!!.mediaItem)
                ExamineVideoActivity.Companion.start(context, mDotImageBean!!.mediaMark)
                StatisticsReporter.getInstance().reportShowMediaLabel(mDotImageBean, 4, -1)
            }
        } else if (view.id == R.id.id_dot_image_item_delete) {
            // The dismiss listener reads this flag: it reports 1 if the user confirmed and 2 if
            // the dialog closed without confirming.
            var doDelete = false
            DialogUtils.showConfirmDialog(context as Activity,
                    "是否删除该图片打点？",
                    resources.getString(R.string.confirm),
                    resources.getString(R.string.cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        doDelete = true
                        // The view closes itself only for image-type beans, but the delete request
                        // goes to the callback in every confirmed case.
                        if (mDotImageBean != null && mDotImageBean!!.isImageType) {
                            closeWithReason("UserClickDelete")
                        }
                        mCallback?.requestDeleteDot(mDotImageBean)
                    },
                    null, null,
                    DialogInterface.OnDismissListener {
                        StatisticsReporter.getInstance().reportShowMediaLabel(mDotImageBean, 3, if (doDelete) 1 else 2)
                    })
        }
    }

    override fun advanceTime(time: Int) {
        if (time > 0) {
            // Example: time 1500 at clock T stores T+1500, and managerShowTime later works out the
            // delay still left. A zero or negative time keeps the earlier value.
            mExpectDisplayTimestamp = System.currentTimeMillis() + time
        }
    }

    override fun updateMarkPointView(bean: DotMediaBean?) {

        // Does nothing once release has run.
        if (alreadyRunRelease) {
            return
        }
        super.updateMarkPointView(bean)

        val dotBean = mDotImageBean
        val mark = dotBean?.mediaMark
        if (bean == null || mark == null) {
            return
        }

        // The image URL comes from the mark's audiourl; if it is null or empty, nothing is loaded
        // or shown.
        if (mark.audiourl == null || mark.audiourl.length == 0) {
            return
        }

        syncSize()

        val contentView = findViewById<ImageView>(R.id.id_dot_image_item_content_img)!!
        // The bean's angle, in degrees, rotates the whole image view.
        contentView.rotation = bean.angle.toFloat()

        // Forces the decoded size to the bean's width and height.
        mOption.override(bean.width, bean.height)

        b_2.c(context).a(mark.audiourl)
                .a(mOption)
                .b(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false lets the loader run its normal failure handling after
                        // the item closes.
                        closeWithReason("ImageLoadFailure")
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                        // The delete button appears only outside examine mode and only for the
                        // mark's owner.
                        if (!mIsExamine && mark.userId == KgUserInfo.getInstance().userId) {
                            val deleteView = findViewById<ImageView>(R.id.id_dot_image_item_delete)!!
                            deleteView.visibility = View.VISIBLE
                        }
                        if (bean.isFullScreen || bean.isImageType) {
                            setBackgroundResource(R.drawable.black)
                        }
                        // Display timing starts only once the image has loaded, never when the
                        // request is issued.
                        managerShowTime()
                        return false
                    }
                })
                .b(h2.g_2(contentView))
    }

    override fun sureCloseImagePosition(translationX: Float, translationY: Float) {

        val deleteView = findViewById<ImageView>(R.id.id_dot_image_item_delete)!!
        deleteView.setTranslationX(translationX)
        deleteView.setTranslationY(translationY)
    }

    override fun resize() {
        if (mDotImageBean == null) {
            return
        }
        // Posted, so the layout change runs on a later pass of the UI thread.
        post(::syncSize)
    }

    /**
     * Needs mDotImageBean to be non-null; width and height set the size, and posX and posY become
     * the left and top margins.
     */
    private fun syncSize() {
        val contentView = findViewById<ImageView>(R.id.id_dot_image_item_content_img)!!
        val lp = contentView.getLayoutParams() as ViewGroup.MarginLayoutParams
        lp.width = mDotImageBean!!.width
        lp.height = mDotImageBean!!.height
        lp.leftMargin = mDotImageBean!!.posX
        lp.topMargin = mDotImageBean!!.posY
        contentView.setLayoutParams(lp)
    }

    private fun checkPrepareCountDown() {
        if (alreadyRunRelease) {
            return
        }
        onDisplayStart()
        if (mCallback != null) {
            mCallback?.onItemShow(mDotImageBean)
        }

        // Only image-type beans get a countdown. Any old countdown is released first, so a repeat
        // call never leaves two running.
        if (mDotImageBean!!.isImageType) {
            val totalTime = mDotImageBean!!.durationSeconds
            mDotCountDown?.release()
            mDotCountDown = DotCountDown(totalTime, this)
            mDotCountDown!!.start()
        }
    }

    private fun managerShowTime() {

        var delayMs = 0L
        // Example: the timestamp is T+1500 and the image is ready at T+400, so the delay is 1100
        // ms and the start is posted. If it is ready at T+1490, the delay is 10, which is at most
        // 20, so the start runs at once.
        if (mExpectDisplayTimestamp > 0) {
            delayMs = mExpectDisplayTimestamp - System.currentTimeMillis()
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "after real managerShowTime delay = $delayMs")
        }

        // Wait until the expected display time before starting the countdown
        if (delayMs > 20) {

            // checkPrepareCountDown checks alreadyRunRelease again, because release may run while
            // this delay is pending.
            postDelayed(::checkPrepareCountDown, delayMs)
        } else {
            checkPrepareCountDown()
        }
    }
}

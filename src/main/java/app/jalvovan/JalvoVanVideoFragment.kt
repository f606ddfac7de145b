/*
 * Runs a crop screen for a video or picture. The user drags a crop rectangle on DotOverlayView,
 * picks one of six aspect-ratio buttons, and sets a time range on the JalvoVanVideoView strip.
 * JalvoVanVideoHelper does the playback, and the strip drives it through mVideoPlayListener. Every
 * ratio is rounded to two decimals before it is stored or compared. updateVideoPath can run before
 * layout: it keeps its arguments and onActivityCreated replays them once the views have real
 * sizes. The reset and done actions report the ratio and the strip's range through doExecuteTask.
 */
package app.jalvovan

import android.graphics.RectF
import android.os.Bundle
import android.support.constraint.Barrier
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kg.v1.index.dot.video.JalvoVanVideoView
import com.kg.v1.index.dot.video.DotOverlayView
import crop.OverlayChangeListener
import java.io.File
import java.math.BigDecimal
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.logger.DebugLog

/**
 * 裁剪界面
 */
class JalvoVanVideoFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreate, so the listeners and updateVideoPath must not run before that or the
     * lateinit access throws.
     */
    private lateinit var mDotVideoHelper: JalvoVanVideoHelper

    /**
     * Set in initializeView in the order free, 9:16, 3:4, 1:1, 4:3, 16:9; stays null until
     * onViewCreated, so the barrier and selection code see nothing before then.
     */
    private var mRadioViews: List<View>? = null
    // currently selected aspect ratio option
    private var mCurrentView: View? = null
    /**
     * Crop ratio as width divided by height, stored only after formatBigDecimal so it compares
     * equal to the rounded button tags.
     */
    private var mVideoRadio: Float = 0f
    private var mVideoFile: File? = null
    /**
     * Only element 0 is read here, as the start position for playback.
     */
    private var mCropRange: LongArray? = null
    /**
     * When true the time strip is hidden and onPause skips pausing it.
     */
    private var isPictureMode: Boolean = false
    /**
     * Receives the ratio, the strip's progress range, and true from reset or false from done.
     */
    var doExecuteTask: ((Float, LongArray?, Boolean) -> Unit)? = null

    private val mVideoPlayListener = object : JalvoVanVideoView.OnPlayCallbackListener {

        override fun setPlayRange(start: Float, stop: Float) {
            // If the stop point is zero, the helper goes back to its full play range instead of a
            // partial one.
            if (stop != 0f) {
                mDotVideoHelper.setPlayRange(start, stop)
            } else {
                mDotVideoHelper.resetPlayRange()
            }
        }

        override fun getProgress(): Float {
            return mDotVideoHelper.getProgress()
        }

        override fun pause() {
            mDotVideoHelper.pausePlay()
        }

        override fun seekPosition(position: Float) {
            mDotVideoHelper.seekPosition(position)
        }

        override fun isPlaying(): Boolean {
            return mDotVideoHelper.isPlaying()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // context!! throws if the fragment is not attached.
        mDotVideoHelper = JalvoVanVideoHelper(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bb_dot_video_crop_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()

        // Must follow initializeView, which fills mRadioViews; with a null list the barrier gets
        // null referenced ids.
        view.findViewById<Barrier>(R.id.id_image_crop_size_barrier_view)!!
                .referencedIds = mRadioViews?.map { it.id }
                ?.toIntArray()

        view.findViewById<Barrier>(R.id.id_image_crop_rule_barrier_view)!!
                .referencedIds = intArrayOf(R.id.id_image_crop_rule_view)

        view.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!
                .setCallback(mVideoPlayListener)

        val dotOverlayView = view.findViewById<DotOverlayView>(R.id.id_edit_video_overlay_view)!!
        dotOverlayView.setFreestyleCropMode(0)
        dotOverlayView.setOverlayViewChangeListener(object : OverlayChangeListener {

            override fun onCropRectUpdated(cropRect: RectF) {
                // Width over height, e.g. a 320 by 180 rectangle gives 1.7777 and rounds to 1.78.
                val radio = cropRect.width() / cropRect.height()
                val formatBigDecimal = formatBigDecimal(radio)
                // Comparing rounded values means drags that change the ratio by less than the
                // rounding step do not re-notify the overlay and helper.
                if (mVideoRadio != formatBigDecimal) {
                    mVideoRadio = formatBigDecimal
                    dotOverlayView.setRadioValue(formatBigDecimal)
                    mDotVideoHelper.setVideoRadio(formatBigDecimal)
                    if (DebugLog.isDebug()) {
                        DebugLog.d("JalvoVanVideoView", "video radio -> $mVideoRadio")
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Waits for the first layout so the parent view reports a non-zero width and height, then
        // removes itself so the replay happens once.
        view!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateVideoPath(mVideoFile, mVideoRadio, mCropRange, isPictureMode)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        if (!isPictureMode) {
            // The strip only plays in video mode, so picture mode has nothing to pause.
            view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!.pausePlayTask()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseTask()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Zero for both sides makes setAspectRatio fall back to the source video's own ratio.
            R.id.id_image_crop_size_free_textview -> setAspectRatio(v, 0f, 0f)
            R.id.id_image_crop_size_9_16_textview -> setAspectRatio(v, 9f, 16f)
            R.id.id_image_crop_size_3_4_textview -> setAspectRatio(v, 3f, 4f)
            R.id.id_image_crop_size_1_1_textview -> setAspectRatio(v, 1f, 1f)
            R.id.id_image_crop_size_4_3_textview -> setAspectRatio(v, 4f, 3f)
            R.id.id_image_crop_size_16_9_textview -> setAspectRatio(v, 16f, 9f)
            R.id.id_image_crop_reset_textview -> resetDefaultVideoTask()
            R.id.id_image_crop_done_imageview -> submitEditVideoTask()
        }
    }

    private fun initializeView() {
        view!!.findViewById<TextView>(R.id.id_image_crop_reset_textview)!!.setOnClickListener(this@JalvoVanVideoFragment)
        view!!.findViewById<ImageView>(R.id.id_image_crop_done_imageview)!!.setOnClickListener(this@JalvoVanVideoFragment)

        val radioFree = view!!.findViewById<TextView>(R.id.id_image_crop_size_free_textview)!!
        // Placeholder until updateVideoPath replaces it with the source video's ratio.
        radioFree.tag = 0f
        radioFree.setOnClickListener(this@JalvoVanVideoFragment)

        val radio916 = view!!.findViewById<TextView>(R.id.id_image_crop_size_9_16_textview)!!
        // Each tag is the button's width over height, e.g. 9 divided by 16; it is rounded only
        // when compared, so 0.5625 matches 0.56.
        radio916.tag = 0.5625f
        radio916.setOnClickListener(this@JalvoVanVideoFragment)

        val radio34 = view!!.findViewById<TextView>(R.id.id_image_crop_size_3_4_textview)!!
        radio34.tag = 0.75f
        radio34.setOnClickListener(this@JalvoVanVideoFragment)

        val radio11 = view!!.findViewById<TextView>(R.id.id_image_crop_size_1_1_textview)!!
        radio11.tag = 1f
        radio11.setOnClickListener(this@JalvoVanVideoFragment)

        val radio43 = view!!.findViewById<TextView>(R.id.id_image_crop_size_4_3_textview)!!
        radio43.tag = 1.3333334f
        radio43.setOnClickListener(this@JalvoVanVideoFragment)

        val radio169 = view!!.findViewById<TextView>(R.id.id_image_crop_size_16_9_textview)!!
        radio169.tag = 1.7777778f
        radio169.setOnClickListener(this@JalvoVanVideoFragment)
        mRadioViews = listOf(radioFree, radio916, radio34, radio11, radio43, radio169)
    }

    fun updateVideoPath(videoFile: File?, radio: Float = 0f, cropRange: LongArray? = null, picMode: Boolean = false) {
        this@JalvoVanVideoFragment.mVideoFile = videoFile
        this@JalvoVanVideoFragment.mCropRange = cropRange
        this@JalvoVanVideoFragment.isPictureMode = picMode
        // Fields are stored even if loading is skipped below, so the later layout callback can
        // replay them.
        this@JalvoVanVideoFragment.mVideoRadio = formatBigDecimal(radio)

        if (isAdded && videoFile != null && videoFile.exists()) {
            // Playback starts at the first element of the crop range, or at 0 without one.
            mDotVideoHelper.setStartPosition(mCropRange?.get(0) ?: 0)
            mDotVideoHelper.setViewWidth(view!!.findViewById<RelativeLayout>(R.id.id_edit_video_parent_view)!!.width)
            mDotVideoHelper.setViewHeight(view!!.findViewById<RelativeLayout>(R.id.id_edit_video_parent_view)!!.height)

            val videoPath = videoFile.path
            mDotVideoHelper.initVideo(videoPath, view!!.findViewById<FrameLayout>(R.id.id_edit_video_container_view)!!, mVideoRadio)

            val freeTextView = view!!.findViewById<TextView>(R.id.id_image_crop_size_free_textview)!!
            // If the source is 1920 by 1080 this tag becomes 1.777..., which rounds to 1.78 like
            // the 16:9 tag.
            freeTextView.tag = 1f * mDotVideoHelper.getVideoWidth() / mDotVideoHelper.getVideoHeight() * 1f

            val overlayView = view!!.findViewById<DotOverlayView>(R.id.id_edit_video_overlay_view)!!
            overlayView.setTargetAspectRatio(mVideoRadio)

            val popRuleView = view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!
            if (!isPictureMode) {
                popRuleView.visibility = View.VISIBLE
                popRuleView.setVideoUri(videoFile.path, mDotVideoHelper.getDuration(), mCropRange)
            } else {
                popRuleView.visibility = View.GONE
            }

            updateAspectViewByRadioTask()
        }
    }

    /**
     * Rebuilds the selection from mVideoRadio, not from the previous click.
     */
    private fun updateAspectViewByRadioTask() {
        mCurrentView = null
        mRadioViews?.forEach { view ->
            val tag = view.tag
            // The cast relies on every tag being a Float, as set in initializeView and
            // updateVideoPath.
            val checkRadio = formatBigDecimal(tag as Float)

            // Only the first matching button is selected, so when the source is 16:9 the free
            // button wins over the 16:9 button because it comes first in the list. If no tag
            // matches, nothing is selected.
            if (null == mCurrentView && checkRadio == this@JalvoVanVideoFragment.mVideoRadio) {
                mCurrentView = view
                view.isSelected = true
            } else {
                view.isSelected = false
            }
        }
    }

    private fun resetDefaultVideoTask() {
        view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!.resetDefaultViewTask()

        val freeTextView = view!!.findViewById<TextView>(R.id.id_image_crop_size_free_textview)!!
        setAspectRatio(freeTextView, 0f, 0f)

        // Passes mVideoRadio as it stands; setAspectRatio does not write it, only the overlay's
        // rect callback does.
        this.doExecuteTask?.invoke(this@JalvoVanVideoFragment.mVideoRadio, view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!.progressRange(), true)
    }

    private fun submitEditVideoTask() {
        // Same report as reset but with false, and the strip and ratio buttons are left as they
        // are.
        this.doExecuteTask?.invoke(this@JalvoVanVideoFragment.mVideoRadio, view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!.progressRange(), false)
    }

    /**
     * A zero x or y means the free option and uses the source video's ratio instead of x divided
     * by y.
     */
    private fun setAspectRatio(currentView: View?, x: Float, y: Float) {
        val ratio: Float
        if (x != 0f && y != 0f) {
            ratio = x / y
        } else {
            ratio = 1f * mDotVideoHelper.getVideoWidth() / mDotVideoHelper.getVideoHeight() * 1f
        }
        val frameView = view!!.findViewById<JalvoVanVideoView>(R.id.id_image_crop_rule_view)!!
        val progressRange = frameView.progressRange()
        // Moves the helper's start to the beginning of the strip's current range before the
        // overlay's target ratio changes.
        mDotVideoHelper.setStartPosition(progressRange[0])
        view!!.findViewById<DotOverlayView>(R.id.id_edit_video_overlay_view)!!.setTargetAspectRatio(ratio)

        // Clears the old selection before marking the new one, so at most one of the tracked
        // buttons stays selected.
        mCurrentView?.isSelected = false
        mCurrentView = currentView
        mCurrentView?.isSelected = true
    }

    private fun releaseTask() {
        // Called from onDestroy.
        mDotVideoHelper.release()
    }

    private fun formatBigDecimal(target: Float): Float {
        // Going through the Float's string avoids its binary expansion, so 1.3333334 becomes 1.33,
        // 1.7777778 becomes 1.78 and 0.5625 becomes 0.56 under half-up rounding.
        return BigDecimal(target.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }

}

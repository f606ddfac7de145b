/*
 * A horizontally scrolling timeline for video editing, in which the user drags a transition marker
 * over a strip of thumbnail frames and its position is reported as a fraction of the seek bar
 * width. setMaterialInfo builds one frame model per thumbnail slot and hands them to the inner
 * adapter on recycler_view. onDragging and changeTransition move mCurrentTransX and reshape the
 * recycler's left and right padding so the marker lines up with the seek bar from mEditLayout.
 * Scrolling looks up the frame under the marker and notifies the listener only when that frame
 * changes. setVideoEditLayout must come before any seek bar access, because getSeekbar
 * dereferences mEditLayout with !!.
 */
package com.kg.v1.view.video_edit

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import app.timeline.ItemView
import com.kg.v1.view.xrecycler_view.core.XRecyclerView
import com.kg.v1.view.xrecycler_view.core.XScrollView
import kotlinx.android.synthetic.main.video_trans_layout.view.*
import videoedit.EditConst
import videoedit.VideoFrameModel
import videoedit.VideoFrameView
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.system.UIUtils

/**
 * 视频编辑 转场 layout
 */

class VideoTransitionLayout(context: Context, attrs: AttributeSet?) : XScrollView(context, attrs!!),
        VideoSeekBar.OnPercentChangeListener, XRecyclerView.OnStateChangeInterface {

    private var mView = LayoutInflater.from(context).inflate(R.layout.video_trans_layout, this)// 转场布局
    /**
     * Used in setMaterialInfo to size each thumbnail slot at 47dp.
     */
    private val dp = UIUtils.dp2px(context, 1)// 1dp 对应的像素

    private var mVideoDuration: Long = 0//视频时长

    //拖动条
    fun getSeekbar(): VideoSeekBar {
        // Throws if setVideoEditLayout has not been called or the layout has no seek_bar.
        return mEditLayout!!.findViewById<VideoSeekBar>(R.id.seek_bar)!!
    }

    /**
     * Marker offset in pixels from the seek bar's left edge; onDragging clamps it to 0..seek bar
     * width.
     */
    var mCurrentTransX = 0//当前位移
    private var mAdapter: ImageRecyclerAdapter? = null//图片适配器
    private var mMaterialClipStartTime: Long = 0//素材片段 开始时间点
    private var mMaterialDuration: Long = 0//素材片段 总时长

    //当前转场位置对应的视频时间
    fun getCurrentTransTime(): Long {
        // Float division, e.g. offset 150 on a 300 px bar with duration 10000 gives 5000.
        return (mCurrentTransX / getSeekbar().mRectF.width() * mVideoDuration).toLong()
    }

    private var mEditLayout: VideoTransitionEditLayout? = null//包含拖动条的编辑布局
    /**
     * Last frame reported, compared by equality to suppress repeat callbacks.
     */
    private var mCurFrameModel: VideoFrameModel? = null
    var onTransitionChangeListener: OnTransitionChangeListener? = null//接口 转场切换事件监听

    /**
     * Set by scrollToPlayTime and cancelled by a touch-down so a running animation does not keep
     * overriding the user's scroll.
     */
    private var mScrollAnimation: ValueAnimator? = null

    interface OnTransitionChangeListener {
        /**
         * 转场位置变化的回调
         */
        fun onTransitionChanged(start: Float)

        fun onDraggingStart()

        fun onDraggingFinish(start: Float)

        fun onFrameChanged(model: VideoFrameModel, isDragging: Boolean)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                if (mScrollAnimation != null) {
                    mScrollAnimation?.cancel()
                    mScrollAnimation = null
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * 滚动监听
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Marker x in content coordinates, e.g. offset 100 + bar start 20 + scroll 300 = 420.
        val startX = mCurrentTransX + getSeekBarStartX() + scrollX

        val iteItemView = recycler_view?.getItemView(startX)
        if (null != iteItemView) {

            // The non-null cast requires every model's obj to be a VideoFrameModel, as
            // setMaterialInfo creates them.
            var model = iteItemView.mModel?.obj as VideoFrameModel
            // 当前帧未变化时不重复回调
            if (mCurFrameModel == model)
                return
            mCurFrameModel = model

            onTransitionChangeListener?.onFrameChanged(mCurFrameModel!!, isInDragModel)
        }

    }

    /**
     * 设置起始时间用
     */
    fun setDefaultStartTime(startTime: Long) {
        postDelayed({
            // The start time becomes a fraction of mVideoDuration, e.g. 2500 of 10000 gives 0.25.
            changeTransition(startTime.toFloat() / mVideoDuration)
        }, 100)
    }

    /**
     * 设置视频时长, 同步给各缩略图条
     */
    fun setVideoDuration(duration: Long) {
        // Also needed by getCurrentTransTime and setDefaultStartTime.
        mVideoDuration = duration
        findRecyclerViews()?.let {
            it.forEach { it.setVideoDuration(duration) }
        }
    }

    /**
     * 设置包含拖动条的编辑布局
     */
    fun setVideoEditLayout(editLayout: VideoTransitionEditLayout?) {
        mEditLayout = editLayout
    }

    override fun onDraggingStart() {
        onTransitionChangeListener?.onDraggingStart()
    }

    override fun onDraggingFinish() {
        recycler_view?.requestLayout()
        // Reports the final marker position as a fraction of the bar width.
        onTransitionChangeListener?.onDraggingFinish(mCurrentTransX / getSeekbar().mRectF.width())
    }

    /**
     * 设置素材信息, 按时长生成缩略图帧
     */
    fun setMaterialInfo(path: String, duration: Long, startTime: Long) {
        mMaterialDuration = duration
        mMaterialClipStartTime = startTime
        // Must follow the mMaterialDuration assignment, because the adapter reads it once at
        // construction.
        mAdapter = ImageRecyclerAdapter(context)

        recycler_view?.End_Padding = 0
        recycler_view?.mEnableAutoExpandWidth = false

        val list = ArrayList<XRecyclerView.Adapter.Model>()
        // Clip length in pixels (duration / sensitivity) divided by the pixel width of 47dp, using
        // integer division; e.g. 940 px with 94 px slots gives 10.
        val itemCount = mMaterialDuration / EditConst.sensitivity / (dp * 47F).toInt()

        // Short clips still get one thumbnail.
        val maxItemCount = Math.max(1, itemCount.toInt())
        // Frame times step evenly from the clip start, e.g. 10000 over 4 items gives start, +2500,
        // +5000, +7500.
        val durationPerItem = mMaterialDuration / maxItemCount
        for (i in 0 until maxItemCount) {
            list.add(XRecyclerView.Adapter
                    .Model(VideoFrameModel(path, mMaterialClipStartTime + i * durationPerItem), i))
        }

        recycler_view?.setAdapter(mAdapter!!)
        recycler_view?.setData(list)
        recycler_view?.setOnStateChangeInterface(this)
    }

    override fun onDragging(dx: Float) {
        if (mEditLayout == null)
            return
        mCurrentTransX = (mCurrentTransX + dx).toInt()

        getSeekbar().run {
            // The percent is kept between 0 and 1, matching the clamped marker below.
            this.mPercent = (mCurrentTransX / mRectF.width()).coerceIn(0F, 1F)
            // The percent is computed before mCurrentTransX itself is clamped below.
            progressChangeListener?.onSeekBarProgressChanged(mPercent.toFloat())
        }

        // Example: on a 300 px bar, dragging to 320 stores 300 and dragging to -5 stores 0.
        if (mCurrentTransX < 0) {
            mCurrentTransX = 0
        }
        if (mCurrentTransX > getSeekbar().mRectF.width()) {
            mCurrentTransX = getSeekbar().mRectF.width().toInt()
        }

        shouldInterceptTouch()

        val startX = getSeekBarStartX()

        // Keeps the left padding inside [startX, startX + bar width].
        if (recycler_view!!.mPaddingLeft < startX) {
            recycler_view?.mPaddingLeft = startX
        }

        if (recycler_view!!.mPaddingLeft > startX + getSeekbar().mRectF.width()) {
            recycler_view?.mPaddingLeft = (startX + getSeekbar().mRectF.width()).toInt()
        }

        // Right padding ends the strip at the marker, e.g. visibleWidth 400 - (100 + 20) = 280.
        recycler_view!!.mPaddingRight = recycler_view!!.visibleWidth - (mCurrentTransX + startX)

        mEditLayout?.requestInvalidate()
    }

    override fun onSeekBarPercentChanged(value: Float, type: Int) {
        when (type) {
            // Only type 0 moves the transition; other types are ignored.
            0 -> changeTransition(value)
        }
    }

    /**
     *   滚动到播放时间对应的位置
     */
    fun scrollToPlayTime(playTime: Long) {
        // Pixel offset of the play time inside the clip; a time before the clip start gives a
        // negative value.
        val scrollX = (playTime - mMaterialClipStartTime) / EditConst.sensitivity

        if (mScrollAnimation != null) {
            mScrollAnimation?.cancel()
        }

        mScrollAnimation = ValueAnimator.ofInt(getScrollX(), scrollX.toInt())
        mScrollAnimation?.run {
            duration = 1100
            interpolator = LinearInterpolator()
            addUpdateListener { animation -> scrollTo(animation.animatedValue as Int, 0) }
            start()
        }
    }

    private fun changeTransition(percent: Float) {
        // Resets the scroll, then does the padding work in a later main-thread pass via post.
        smoothScrollTo(0, 0)
        post {
            val startX = getSeekBarStartX()
            // Example: 0.25 on a 300 px bar gives 75.
            mCurrentTransX = (percent * getSeekbar().mRectF.width()).toInt()
            if (null != onTransitionChangeListener) {
                shouldInterceptTouch()
            }
            // Unlike onDragging, which only clamps it, this sets the left padding exactly at the
            // marker.
            recycler_view?.mPaddingLeft = startX + mCurrentTransX
            recycler_view!!.mPaddingRight = recycler_view!!.visibleWidth - (mCurrentTransX + startX)
            recycler_view?.requestLayout()
            recycler_view?.updateDataView(false)
            mEditLayout?.requestInvalidate()
        }
    }

    private fun getSeekBarStartX(): Int {
        // Falls back to 0 while no edit layout is set.
        return mEditLayout?.getSeekBarStartX() ?: 0
    }

    override fun onStartTrackingTouch(videoSeekBar: VideoSeekBar, type: Int) {}

    override fun onStopTrackingTouch(videoSeekBar: VideoSeekBar, type: Int) {}

    /**
     * Only reports the marker fraction to the listener and intercepts nothing.
     */
    private fun shouldInterceptTouch() {
        onTransitionChangeListener?.run {
            val progress = mCurrentTransX / getSeekbar().mRectF.width()
            onTransitionChanged(progress)
        }
    }

    /**
     * Splits the clip's pixel length across its items and gives the rounding remainder to the last
     * two.
     */
    inner class ImageRecyclerAdapter(context: Context) : XRecyclerView.Adapter() {

        var mContext: Context = context
        private var mItems: List<Model> = mutableListOf()
        /**
         * Total strip length in pixels, not a per-item value.
         */
        private val mDurationPerItem: Float = mMaterialDuration / EditConst.sensitivity

        override fun getItemViewType(position: Int): Int {
            return if (position % 2 == 0) 0 else 1
        }

        override fun getCount(): Int {
            return mItems.size
        }

        override fun getItemWidth(position: Int): Int {
            val compensate: Float
            // With fewer than two items, the threshold equals the count, so no item gets
            // compensation. Example: 1000 px over 6 items gives 166 each; the remainder 4 is
            // halved, so the last two get 168, and 4×166 + 2×168 = 1000.
            if (position >= getCount() - if (2 <= getCount()) 2 else 0) {
                compensate = (mDurationPerItem - (mDurationPerItem / getCount()).toInt() * getCount()) / 2
                return (mDurationPerItem / getCount()).toInt() + compensate.toInt()
            } else {
                return (mDurationPerItem / getCount()).toInt()
            }
        }

        override fun createItemView(position: Int, viewType: Int): ItemView {
            // Every item uses the same view class, whatever its position or view type.
            val view = VideoFrameView(mContext)
            return view
        }

        override fun bindViewData(view: ItemView, position: Int) {
            view.bindData(mItems[position])
        }

        override fun setData(dataSets: List<Model>) {
            mItems = dataSets
        }

    }
}

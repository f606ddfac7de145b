/*
 * Shows a draggable marker inside its parent, placed by translation so a given point becomes its
 * center, and kept within the parent with small allowances at the left and bottom. Every touch
 * goes through onTouch, which feeds a gesture detector for dragging. The marker's center is
 * reported to a DotRecorder on down, up and cancel, and on each drag step through recordPosition.
 * The last requested center is cached so onSizeChanged can place the marker again, scaled to the
 * new size after prepareChangeToVertical. show and hide both reset the drag state, and hide also
 * clears the cached center.
 */
package com.kg.v1.index.dot

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import app.dot.DotRecorder
import app.dot.PositionListener

import kotlinx.android.synthetic.main.dot_mark_view_content.view.*

import video.yixia.tv.bbfeedplayer.R

class DotMarkView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), View.OnTouchListener, PositionListener, DotRecorder.RecorderCallback {
    /**
     * Answers the DotRecorder this view owns with permission to record in every case.
     */
    override fun canRecord(): Boolean {
        return true
    }
    /**
     * Implemented by the host to learn when a press starts and ends, and to supply the value
     * returned by getCurrentTime.
     */
    interface MarkViewCallback {
        fun onTouchDown()
        fun onTouchUp()
        fun getCurrentTime(): Long
    }

    var mMarkViewCallback: MarkViewCallback? = null

    private lateinit var mParentView: ViewGroup
    private var needScaleXY = false
    private var mUserHasChangePosition = false
    private var mUserHasChangePositionMove = false
    private val mGalsaZaHelp = DotRecorder(this)
    /**
     * Drag threshold of one twentieth of the screen width, for example 54 px on a screen 1080 px
     * wide.
     */
    private val MIN_DISTANCE = context.resources.displayMetrics.widthPixels / 20
    private var mGestureDetector: GestureDetector
    /**
     * The marker may extend this far past the parent's left edge.
     */
    private val LEFT_BOUND = resources.getDimension(R.dimen.margin_8)
    /**
     * The marker may extend this far below the parent's bottom edge.
     */
    private val BOTTOM_BOUND = resources.getDimension(R.dimen.margin_16)

    override fun getCurrentTime(): Long {
        // Falls back to 0 when no callback is set.
        return mMarkViewCallback?.getCurrentTime() ?: 0
    }

    val dotPointList: List<DotPoint>
        get() = mGalsaZaHelp.dotPointList

    val userInputContent: String
        get() {
            // Returns the trimmed text, or an empty string while the text is still the placeholder
            // tip, so the tip never counts as input.
            val content = id_mark_view_content.text.toString()
            val target = content.trim()
            return if (target == resources.getString(R.string.dot_input_tip)) {
                ""
            } else target
        }

    init {
        // The detector must exist before the touch listener is set, because onTouch passes every
        // event to it.
        mGestureDetector = GestureDetector(getContext(), CoinsGestureDetectorListener())
        // Starts hidden until show places it.
        visibility = View.GONE
        setOnTouchListener(this)
        View.inflate(context, R.layout.dot_mark_view_content, this)
        val target = id_mark_view_content.paint
        // Underline is added to the existing paint flags.
        target.flags = target.flags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Must run before any positioning, because the clamping in onPositionChanged and in the
        // drag listener reads the parent's size.
        mParentView = parent as ViewGroup
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A negative cached value means no center has been set since hide, so the marker is not
        // placed again.
        if (mCacheX >= 0 && mCacheY >= 0) {
            if (needScaleXY) {
                needScaleXY = false
                if (oldw > 0 && oldh > 0) {
                    // Scales the cached center once by the change in size. For example, x 100 with
                    // width going from 1080 to 600 becomes about 55.6, and y 200 with height going
                    // from 600 to 1080 becomes 360.
                    mCacheX *= w * 1f / oldw
                    mCacheY *= h * 1f / oldh
                }
            }
            // Applies the clamp again using the new size.
            onPositionChanged(mCacheX, mCacheY)
        }
        mGalsaZaHelp.setLimitHeight(mParentView.height)
    }

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // The detector gets each event first, so it sees the down event that begins a scroll.
        mGestureDetector.onTouchEvent(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the parent from taking over the gesture while the marker is pressed.
                parent.requestDisallowInterceptTouchEvent(true)
                mUserHasChangePosition = true
                mMarkViewCallback?.onTouchDown()
                // Center in parent coordinates; width / 2 is integer division before it is added
                // to the float translation.
                val x = translationX + width / 2
                val y = translationY + height / 2
                mGalsaZaHelp.actionDown(false, x, y)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                val x = translationX + width / 2
                val y = translationY + height / 2
                mGalsaZaHelp.actionUp(x, y)
                mMarkViewCallback?.onTouchUp()
                mUserHasChangePosition = false
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                mGalsaZaHelp.actionCancel()
                mUserHasChangePosition = false
            }
        }
        // Consumes every event so the detector receives the rest of the gesture.
        return true
    }

    private fun recordPosition(x: Float, y: Float) {
        mGalsaZaHelp.actionMove(x, y)
    }

    private var mCacheX = -1f
    private var mCacheY = -1f

    fun hide() {
        visibility = View.GONE
        mUserHasChangePosition = false
        mUserHasChangePositionMove = false
        mGalsaZaHelp.reset()
        mCacheX = -1f
        mCacheY = -1f
    }

    fun prepareChangeToVertical() {
        // Makes the next size change scale the cached center.
        needScaleXY = true
    }

    /**
     * True only between a down and the following up or cancel, and reset by show and hide.
     */
    fun userChangePositioning() = mUserHasChangePosition

    /**
     * INVISIBLE keeps the layout space and the cached position, unlike hide.
     */
    fun setHidden(hidden: Boolean) {
        val target = when (hidden) {
            true -> View.INVISIBLE
            false -> View.VISIBLE
        }
        visibility = target
    }

    /**
     * 显示view
     * @param x 中心点x坐标
     * @param y 中心点y坐标
     */
    fun show(x: Int, y: Int) {
        // Clears the drag flag, so a drag has to pass the MIN_DISTANCE check again before the
        // marker moves.
        mUserHasChangePosition = false
        mUserHasChangePositionMove = false
        mGalsaZaHelp.reset()
        onPositionChanged(x.toFloat(), y.toFloat())
        visibility = View.VISIBLE
    }

    /**
     * Null input, or input that is empty after trimming, shows the placeholder tip instead.
     */
    fun syncInputContent(content: String?) {
        var target = content?.trim()
        var target2 = if (target != null) {
            val chars = target.toCharArray()
            val nums = mutableListOf<Char>()
            // line breaks are dropped, except the one at the last line break position
            chars.forEachIndexed { index, c ->
                if (!((index != chars.lastIndexOf('\n'))
                        && (c == '\n'))) {
                    nums.add(c)
                }
            }
            nums
        } else null

        val markTextView = id_mark_view_content as TextView

        val result = if (target2 == null || target2.isEmpty()) {
            resources.getString(R.string.dot_input_tip)
        } else {
            String(target2.toCharArray())
        }

        markTextView.text = result
    }

    /**
     * Caches the requested center, then converts it to a top-left translation and clamps it. For
     * example, a center x of 350 on a view 200 wide gives 250. With a parent 400 wide, 200 + 250
     * exceeds 400, so the value is clamped to 200.
     */
    override fun onPositionChanged(x: Float, y: Float) {
        mCacheX = x
        mCacheY = y
        var needMoveX: Float
        var needMoveY: Float
        var measuredWidth = width
        var measuredHeight = height
        // Before the first layout, width and height are 0, so the view is measured without
        // constraints to get its natural size.
        if (measuredWidth == 0 || measuredHeight == 0) {
            val measureView = measureView(this@DotMarkView)
            measuredWidth = measureView[0]
            measuredHeight = measureView[1]
        }
        needMoveX = x - measuredWidth / 2
        needMoveY = y - measuredHeight / 2
        if (needMoveX < -LEFT_BOUND) {
            needMoveX = -LEFT_BOUND
        }
        if (this.width + needMoveX > mParentView.width) {
            needMoveX = (mParentView.width - this.width).toFloat()
        }

        // The top edge may not go above the parent.
        if (needMoveY < 0) {
            needMoveY = 0f
        }
        if (this.height + needMoveY > mParentView.height + BOTTOM_BOUND) {
            needMoveY = mParentView.height - this.height + BOTTOM_BOUND
        }

        translationX = needMoveX
        translationY = needMoveY
    }

    private fun measureView(view: View): IntArray {
        // UNSPECIFIED specs with size 0 let the view report its wrap-content size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val width = view.measuredWidth
        val height = view.measuredHeight
        return intArrayOf(width, height)
    }

    /**
     * Drags the marker to its raw screen position minus the offset captured on down, so the
     * touched point stays under the finger.
     */
    inner class CoinsGestureDetectorListener : GestureDetector.SimpleOnGestureListener() {
        var rawX: Float = 0f
        var rawY: Float = 0f

        var offsetX: Int = 0
        var offsetY: Int = 0

        override fun onDown(e: MotionEvent): Boolean {
            rawX = e.rawX
            rawY = e.rawY

            // Offset between the finger's screen position and the current translation.
            offsetX = (rawX - translationX).toInt()
            offsetY = (rawY - translationY).toInt()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            rawX = e2.rawX
            rawY = e2.rawY

            val currentY = rawY
            var tranX = (rawX - offsetX)
            var tranY = currentY - offsetY

            // Dragging turns on once the absolute value of either translation passes MIN_DISTANCE,
            // and it stays on until show or hide clears it.
            if (!mUserHasChangePositionMove && (Math.abs(tranX) > MIN_DISTANCE || Math.abs(tranY) > MIN_DISTANCE)) {
                mUserHasChangePositionMove = true
            }

            // Until then, scroll events neither move the marker nor record anything.
            if (mUserHasChangePositionMove) {
                if (tranX < -LEFT_BOUND) {
                    tranX = -LEFT_BOUND
                } else if (tranX > (mParentView.width - this@DotMarkView.width)) {
                    tranX = mParentView.width - this@DotMarkView.width.toFloat()
                }

                if (tranY < 0) {
                    tranY = 0f
                } else if (tranY > (mParentView.height - this@DotMarkView.height + BOTTOM_BOUND)) {
                    tranY = mParentView.height - this@DotMarkView.height + BOTTOM_BOUND
                }

                this@DotMarkView.translationX = tranX
                this@DotMarkView.translationY = tranY

                // Reports the new center, computed the same way as the center reported on down and
                // up.
                recordPosition(tranX + this@DotMarkView.width / 2, tranY + this@DotMarkView.height / 2)
            }
            return true
        }
    }
}

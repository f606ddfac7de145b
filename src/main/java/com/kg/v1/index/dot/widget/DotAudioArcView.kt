/*
 * Draws a quarter-circle pie wedge that grows in while a recording gesture is over this view and
 * collapses when it leaves. The animator writes percent, update turns it into mAnimRectF, and
 * onDraw fills that rect with the gradient built in onSizeChanged. mListener runs when the grow
 * animation ends, and hideWedge detaches it while cancelling.
 */
package com.kg.v1.index.dot.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class DotAudioArcView @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null, defStyle : Int = 0 ) : View(context, attrs, defStyle) {

    private var percent = 0f
    private val mRectF = RectF()
    private val mAnimRectF = RectF()
    private val startColor = Color.parseColor("#4C8D8D8D")
    private val endColor = Color.parseColor("#8D8D8D")
    private val mPaint = Paint().apply {
        isAntiAlias = true//抗锯齿
        isDither = true//防抖动
        style = Paint.Style.FILL;//画笔实心
    }
    private var mAnimator : ValueAnimator? = null
    var mListener : (() -> Unit)? = null

    fun startAnim() {

        // One animator is built on first use and then reused; later calls only reset its range and
        // restart it, so the listeners are added once.
        val animator = if (mAnimator == null) {
            ValueAnimator.ofFloat(0.1f, 1f).apply {
                duration = 300
                addUpdateListener {
                    percent = it.animatedValue as Float
                    update(percent)//更新属性
                    invalidate()
                }

                addListener(object : AnimatorListenerAdapter(){
                    // This also fires when cancel() is called, which is why hideWedge detaches
                    // mListener before calling reset.
                    override fun onAnimationEnd(animation: Animator) {
                        mListener?.invoke()
                    }
                })
            }.also {
                mAnimator = it
            }
        } else {
            mAnimator?.apply {
                setFloatValues(0.1f, 1f)
            }
        }

        animator?.start()

    }

    override fun onDraw(canvas: Canvas) {

        canvas.translate(mRectF.centerX(), mRectF.centerY())

        // The canvas is shifted by half the view size and mAnimRectF is centered in the view, so
        // the oval's center lands on the bottom-right corner; starting at 180 and sweeping 90
        // fills the top-left quadrant. For example, a 200x200 view at percent 0.5 gives a wedge of
        // radius 50 from that corner.
        canvas.drawArc(mAnimRectF, 180f, 90f, true, mPaint)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        mRectF.set(0f, 0f, w.toFloat(), h.toFloat())

        if (w > 0 && h > 0) {

            // The gradient needs a non-empty size, so it is skipped at zero width or height and
            // then built on the next size change.
            mPaint.shader = LinearGradient(mRectF.centerX(),
                    mRectF.centerY(),
                    0f,
                    0f,
                    startColor,
                    endColor,
                    Shader.TileMode.MIRROR)

        }

    }

    fun reset() {

        mAnimator?.run {
            cancel()
        }

    }

    /** Whether the finger is over this view, the cancel area; the wedge shows while it is. */
    private var inCancelArea = false

    /** 开始录音：取消区域收起 */
    fun startRecord() {
        inCancelArea = false
        hideWedge()
    }

    /** 录音手势移动，坐标与本视图的 left/top 同一坐标系（父视图） */
    fun onMove(x: Int, y: Int) {
        val inArea = isInCancelArea(x, y)
        // Only crossing into or out of the area acts, so repeated moves inside it do not restart
        // the animation.
        if (inArea == inCancelArea) {
            return
        }
        inCancelArea = inArea
        if (inArea) startAnim() else hideWedge()
    }

    fun isInCancelArea(x: Int, y: Int): Boolean {
        // Bounds are half-open, and a view that is not visible never counts as the cancel area.
        return visibility == View.VISIBLE && x >= left && x < right && y >= top && y < bottom
    }

    private fun hideWedge() {
        val listener = mListener
        mListener = null
        reset()
        mListener = listener
        // At 0 the rect is empty, so nothing is drawn.
        percent = 0f
        update(percent)
        invalidate()
    }

    /**
     * 更新区域
     */
    private fun update(percent: Float) {

        mAnimRectF.apply {
            left = 0f
            top = 0f
            // For example, a 200x100 view at percent 0.5 gives a 100x50 rect that is then moved to
            // (50,25), centered in the view.
            right = percent * mRectF.right
            bottom = percent * mRectF.bottom

            offsetTo((mRectF.right - this.right) / 2f, (mRectF.bottom - this.bottom) / 2f)
        }

    }

}

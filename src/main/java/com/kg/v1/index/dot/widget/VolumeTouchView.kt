/*
 * Draws an oval that grows from a tenth of the view to its full size over 300 ms when startAnim is
 * called, then calls mListener. onSizeChanged stores the view bounds in mAnimRectF and sets a
 * gradient shader. update turns those bounds and percent into rectF, which onDraw paints.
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

class VolumeTouchView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attributeSet, defStyleAttr) {

    private val mAnimRectF = RectF()
    private val rectF = RectF()
    private val mPaint = Paint()
    private val gradientColors = arrayOf(Color.parseColor("#E1FFFFFF"), Color.parseColor("#87FFFFFF"))

    private var percent = 0f
    private var mAnimator: ValueAnimator? = null

    var mListener: (() -> Unit)? = null

    init {
        mPaint.color = Color.GREEN
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(rectF, mPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mAnimRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        // Keeps the oval in step with the new size. Because percent starts at 0, nothing is drawn
        // before the first animation.
        update(percent)
        if (w > 0 && h > 0) {
            // The gradient runs from the centre to the left edge, so right of centre CLAMP holds
            // the first colour.
            mPaint.shader = LinearGradient(mAnimRectF.centerX(), 0f, 0f, 0f, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP)
        }
    }

    /**
     * 触摸动画
     */
    fun startAnim() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0.1f, 1f)
            mAnimator!!.duration = 300
            mAnimator!!.addUpdateListener { animator ->
                percent = animator.animatedValue as Float
                update(percent)
                invalidate()
            }
            mAnimator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mListener?.invoke()
                }
            })
        } else {
            // Reuses the existing animator so its listeners are not added a second time.
            mAnimator!!.setFloatValues(0.1f, 1f)
        }
        mAnimator!!.start()
    }

    fun reset() {
        // Cancelling also ends the animator, so mListener still runs.
        mAnimator?.cancel()
    }

    // Scales the oval to the given fraction of the view and keeps it centred
    private fun update(p: Float) {
        rectF.left = 0f
        rectF.top = 0f
        rectF.right = mAnimRectF.right * p
        rectF.bottom = mAnimRectF.bottom * p
        // Example: in a 100x100 view with p = 0.5, the oval is 50x50 and is shifted by 25, giving
        // 25..75.
        rectF.offset(mAnimRectF.width() * (1 - p) / 2, mAnimRectF.height() * (1 - p) / 2)
    }

}

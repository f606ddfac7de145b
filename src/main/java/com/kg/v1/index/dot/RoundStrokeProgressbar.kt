/*
 * Draws a rounded-rectangle outline that grows clockwise around the view's border from the
 * top-left corner over 1.5 seconds, then reports completion through mCallback. start() posts the
 * animator setup. Each animator tick turns its value into a fraction, rebuilds mPath for that
 * fraction and invalidates. onDraw strokes the path only while mPercent is positive. onSizeChanged
 * must have run first so the perimeter and sizes are set, and cancel() stops a run without any
 * callback and clears the drawing.
 */
package com.kg.v1.index.dot

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import video.yixia.tv.bbfeedplayer.R

class RoundStrokeProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    /**
     * Used as both the stroke width and the corner radius. Half of it (gap) insets the path so the
     * whole stroke stays inside the view bounds.
     */
    private val mRound = resources.getDimension(R.dimen.margin_2)
    private var mWidth = 0f//the width of the view
    private var mHeight = 0f//the height of the view
    private var mPerimeter = 0f//perimeter of four sides of the view
    private var mPercent = 0//percentage;
    private var mAnimation: Animator? = null
    private val mPaint: Paint = Paint()//brush
    private val mPath = Path()//rectangle track
    private var mPer = 1f

    interface RoundStrokeProgressbarCallback{
        fun onFinished()
    }

    var mCallback : RoundStrokeProgressbarCallback? = null

    //the much used interval
    private fun gap()  = mRound / 2

    init {
        mPaint.apply {
            color = Color.parseColor("#FFEB00")
            isDither = true
            style = Paint.Style.STROKE
            strokeWidth = mRound
            strokeCap = Paint.Cap.ROUND
        }
        mPaint.pathEffect = CornerPathEffect(mRound) //round corners
    }

    //Animation
    private fun startAnim(){
        // There are 300 integer steps over 1500 ms with a linear interpolator, so a value of 150
        // gives fraction 0.5, halfway around the border.
        val valueAnim = ValueAnimator.ofInt(0,300).setDuration(1500)
        valueAnim.addUpdateListener(object: ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator?.animatedValue as Int
                val fraction = value/300f
                updatePath(fraction)
                invalidate()
            }
        })
        valueAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The last update leaves mPercent at 100. Resetting it to 0 makes onDraw skip
                // drawing, so the outline disappears once the run finishes.
                mPercent = 0
                postInvalidate()
                mCallback?.onFinished()
            }
        })
        valueAnim.interpolator = LinearInterpolator()
        valueAnim.start()

        mAnimation = valueAnim
    }

    fun start(){
        // View.post runs startAnim later on the UI thread's message queue, so start can be called
        // from any thread.
        post {
            startAnim()
        }
    }

    override fun onDraw(canvas: Canvas) {
        mPercent.takeIf { it > 0 }?.apply {
            canvas.drawPath(mPath, mPaint)//draw path
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //perimeter
        mPerimeter = 2f * (w + h)
        mPer = 100f / mPerimeter
        mWidth = w.toFloat()
        mHeight = h.toFloat()
    }

    fun cancel(){
        // Cancelling a running ValueAnimator still calls onAnimationEnd, so the listeners are
        // removed first and a cancelled run never reports onFinished.
        mAnimation?.removeAllListeners()
        mAnimation?.cancel()
        mAnimation = null
        mPercent = 0
        invalidate()
    }

    /**
     * l is the distance travelled along the perimeter. The when picks the side the tip is on by
     * comparing p with the cumulative side lengths divided by the perimeter. For example, with
     * w=200, h=100 and a perimeter of 600, p=0.4 gives l=240. That is past 200/600 but below
     * 300/600, so the path runs along the top and then down the right edge to y=40.
     */
    private fun updatePath(p : Float) {
        mPercent = (100 * p).toInt()
        mPath.reset()
        mPath.moveTo(gap(), gap())
        val l = mPerimeter * p
        when {
            p <= mWidth / mPerimeter -> mPath.lineTo(l, gap())
            p <= (mWidth + mHeight) / mPerimeter -> {
                mPath.lineTo(mWidth - gap(), gap())
                mPath.lineTo(mWidth - gap(), l - mWidth)
            }
            // On the bottom edge the tip moves right to left, so its x is the width minus the
            // distance already run along that edge.
            p <= (mWidth + mWidth + mHeight) / mPerimeter -> {
                mPath.lineTo(mWidth - gap(), gap())
                mPath.lineTo(mWidth - gap(), mHeight - gap())
                mPath.lineTo(mWidth - (l - mWidth - mHeight) - gap(), mHeight - gap())
            }
            else -> if (p < 1f) {
                mPath.lineTo(mWidth - gap(), gap())
                mPath.lineTo(mWidth - gap(), mHeight - gap())
                mPath.lineTo(gap(), mHeight - gap())
                mPath.lineTo(gap(), mHeight - (l - mWidth - mWidth - mHeight))
            } else {
                mPath.lineTo(mWidth - gap(), gap())
                mPath.lineTo(mWidth - gap(), mHeight - gap())
                mPath.lineTo(gap(), mHeight - gap())
                mPath.close()
            }
        }
    }
}

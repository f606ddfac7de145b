/*
 * Moves a view along a timed list of DotPoints by running a ValueAnimator with a DotPathEvaluator
 * and passing each position to the PositionListener. seekTo is the entry point. An empty list does
 * nothing, and one or two points just place the view at the first point. A longer list resumes the
 * current animator, or else builds a new one aligned to the requested start time. The animator
 * field is the shared state, and release clears it so that the next seekTo builds a fresh one.
 */
package app.dot

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Point
import android.util.Log
import android.view.animation.LinearInterpolator
import com.kg.v1.index.dot.DotPoint

class DotPathAnim(private val dots: List<DotPoint>, private val itemView: PositionListener,
                  private val speed: Float = 1.0f)
    : PlaybackControl {

    private var animator: Animator? = null

    private fun prepareAnimationStyleB(startTime: Long, dots: List<DotPoint>) {
        val evaluator = DotPathEvaluator(dots)

        val animator = ValueAnimator.ofObject(evaluator, dots.first(), dots.last())
        animator.setTarget(itemView)
        // Duration is the first-to-last timestamp span divided by speed, with a floor of 10 ms;
        // e.g. timestamps 1000 and 5000 at speed 2 give 2000 ms.
        animator.duration = Math.max(
                Math.abs(((dots.last().timestamp - dots.first().timestamp) / speed).toLong()), 10L)
        animator.interpolator = LinearInterpolator()
        // Each frame sends the evaluated point to the listener, but frames whose x is -1010 leave
        // the view where it is.
        animator.addUpdateListener { animation ->
            (animation.animatedValue as DotPoint).let {
                it.takeIf {
                    it.x != -1010
                }?.let {
                    move(it.x.toFloat(), it.y.toFloat())
                }
            }
        }

        var pos: Point? = null
        // A negative start time starts at the first point with no delay.
        if (startTime >= 0) {
            val firstPoint = dots.first()
            if (startTime < firstPoint.timestamp) {
                // e.g. first timestamp 3000, startTime 1000, speed 1 gives a 2000 ms delay.
                animator.startDelay = ((firstPoint.timestamp - startTime) / speed).toLong()
            } else if (startTime > firstPoint.timestamp) {
                // The animation is fast-forwarded, and pos is evaluated at the matching fraction
                // so the view can be placed before start; e.g. timestamps 1000 to 5000 and
                // startTime 3000 give play time 2000, fraction 0.5.
                animator.currentPlayTime = ((startTime - firstPoint.timestamp) / speed).toLong()
                pos = evaluator.evaluate(
                        animator.currentPlayTime.toFloat() / animator.duration,
                        dots.first(), dots.last())
            }
        }

        // Falls back to the first point when there is no pos or its x is -1010.
        val stay = pos?.takeIf {
            it.x != -1010
        } ?: dots.first()
        if (video.yixia.tv.lab.logger.DebugLog.isDebug()) {
            Log.e("Dot",
                    "startDelay = ${animator.startDelay}, currentPlayTime = ${animator.currentPlayTime} , stay = $stay")
        }
        // Places the view before start, so it already sits at its position during any start delay.
        move(stay.x.toFloat(), stay.y.toFloat())
        this.animator = animator

        animator.start()
    }

    private fun executePrepareAnimation(startTime: Long) {
        prepareAnimationStyleB(startTime, dots)
    }

    private fun move(x: Float, y: Float) {
        itemView.onPositionChanged(x, y)
    }

    override fun getPositionListener() = itemView

    fun getDotItemView() = itemView
    override fun pause() {
        animator?.pause()
    }

    /**
     * Nulling the field makes the next seekTo build a new animator instead of resuming.
     */
    override fun release() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    override fun setStartTime(startTime: Long) {
        seekTo(startTime)
    }

    override fun seekTo(startTime: Long) {
        if (dots.isEmpty()) {
            return
        }

        // Once an animator exists it is only resumed, and startTime is not applied.
        if (dots.size > 2) {
            animator?.let {
                it.resume()
            } ?: kotlin.run {
                // -100 means playback has just resumed
                if (startTime == -100L) {
                    if (video.yixia.tv.lab.logger.DebugLog.isDebug()) {
                        Log.w("Dot", "ignore prepare anim because from JUST_RESUME")
                    }
                } else {
                    executePrepareAnimation(startTime)
                }
            }
        } else {
            // With one or two points nothing animates; the view stays at the first point.
            dots.first().let {
                move(it.x.toFloat(), it.y.toFloat())
            }
        }
    }

}

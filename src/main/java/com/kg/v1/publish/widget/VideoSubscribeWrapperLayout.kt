/*
 * Keeps a header view sliding in step with a list's vertical scrolling, and snaps the header fully
 * shown or fully hidden once scrolling stops. A scroll listener set up in onFinishInflate passes
 * each scroll delta to updateHeadViewPosition. That method moves the header's translationY within
 * the range from minus its measured height to zero. When the list goes idle, restoreBack animates
 * a list scroll whose deltas come back through the same listener, so the header moves only through
 * the list's scroll events.
 */
package com.kg.v1.publish.widget

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lanveto.player.R
import com.pelteno.recyclerview.LRecyclerView

class VideoSubscribeWrapperLayout : RelativeLayout {

    private var mHeadView: View? = null

    private var mListView: LRecyclerView? = null

    private var mAnimation: ValueAnimator? = null

    /**
     * Last animated value already applied as list scroll; each update scrolls only the difference
     * from it, and restoreBack resets it to 0 for each new animation.
     */
    private var targetDy: Float = 0.toFloat()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Shows the header fully at once, with no animation and no list scroll.
     */
    fun backToNormal() {
        if (mHeadView != null) {
            mHeadView!!.translationY = 0f
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mHeadView = findViewById(R.id.head_view)
        // If the layout has no child with this id, no listener is added, and the header then moves
        // only through backToNormal.
        mListView = findViewById(R.id.lst_view) as LRecyclerView?
        if (mListView != null) {
            mListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    updateHeadViewPosition(dy)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
                    super.onScrollStateChanged(recyclerView, i)
                    if (i == RecyclerView.SCROLL_STATE_IDLE) {
                        restoreBack()
                    }
                }

            })
        }
    }

    /**
     * Snaps a partly hidden header fully in or out by scrolling the list.
     */
    fun restoreBack() {
        val head = mHeadView
        if (head != null) {
            // Visible part of the header: with height 100 and translationY -30 this is 70.
            val targetY = head.measuredHeight + head.translationY
            // The header is already fully hidden or fully shown, so there is nothing to snap.
            if (targetY <= 0 || targetY >= head.measuredHeight) {
                return
            }
            // More than half visible snaps it open. For 70 > 50, dy is 30, the list scrolls by -30
            // in total, and the listener moves translationY from -30 to 0. At 30 visible, dy is
            // -30, the list scrolls by +30, and translationY ends at -100.
            val dy : Float = if (targetY > head.measuredHeight / 2) head.measuredHeight - targetY else -targetY
            // Cancelling first stops an earlier snap from scrolling the list at the same time.
            if (mAnimation != null) {
                mAnimation!!.cancel()
            }
            mAnimation = ValueAnimator.ofFloat(0f, dy)
            mAnimation!!.duration = 200
            targetDy = 0f
            mAnimation!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value = animation.animatedValue as Float
                    if (mListView != null) {
                        // Scrolls by the negated step since the last frame, so the list moves
                        // opposite to dy and onScrolled shifts the header toward its target.
                        mListView!!.scrollBy(0, (targetDy - value).toInt())
                    }
                    targetDy = value
                }
            })
            mAnimation!!.start()
        }
    }

    private fun updateHeadViewPosition(dy: Int) {
        if (mHeadView != null) {
            var pos = mHeadView!!.translationY - dy
            // Clamps to fully hidden: with height 100, translationY -90 and dy 20, pos is -110 and
            // is kept at -100.
            if (pos < -(mHeadView!!.measuredHeight)) {
                pos = -mHeadView!!.measuredHeight.toFloat()
            }
            // Scrolling with negative dy stops at 0, so the header never moves below its laid-out
            // position.
            mHeadView!!.translationY = if (pos > 0) 0f else pos
        }
    }

}

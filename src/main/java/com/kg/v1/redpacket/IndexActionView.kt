/*
 * Shows either a coin action button or a video action button from an inflated layout, and forwards
 * lifecycle and refresh calls to whichever of these children it holds. The choice is made once at
 * construction from a stored config value. In video mode, the video button is shown only when
 * RedPacketConfiguration has treasure ads. After layout passes, from onLayout and from a global
 * layout listener kept while attached, checkChildVisibility hides this container when no child is
 * visible and shows it again when one is. onHiddenChanged, onPause, onResume and refreshView
 * dispatch by child type, so other children are skipped.
 */
package com.kg.v1.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import app.prefs.BoboConfig
import video.yixia.tv.bbfeedplayer.R

/**
 * Holds the coin and video action buttons.
 */

open class IndexActionView : RelativeLayout {
    /**
     * True when the tab-type config value equals 1. It is fixed for the view's life, so a later
     * config change needs a new instance.
     */
    private val videoOn: Boolean

    /**
     * Kept in a field so the same instance can be removed in onDetachedFromWindow.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkChildVisibility() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // A missing value defaults to 0, which selects the coin button.
        videoOn = BoboConfig.getInstance().getInt(
                "bobo_graphic_feed_config_tabtype", 0) == 1

        // Inflates straight into this view, so the buttons become direct children that the loops
        // below walk.
        LayoutInflater.from(context).inflate(R.layout.index_action_feed_view, this)
        (findViewById(R.id.index_coin_action_button) as IndexCoinActionButton?)?.visibility = if (videoOn) View.GONE else View.VISIBLE
        (findViewById(R.id.index_video_action_button) as IndexVideoActionButton?)?.visibility = if (videoOn) View.VISIBLE else View.GONE

        // Overrides the visibility just set. Without treasure ads, video mode shows neither
        // button, and checkChildVisibility then hides the whole container.
        if (videoOn) {
            (findViewById(R.id.index_video_action_button) as IndexVideoActionButton?)?.visibility = if (RedPacketConfiguration.getInstance().treasureAds != null) View.VISIBLE else View.GONE
        }
        (findViewById(R.id.index_coin_action_button) as IndexCoinActionButton?)?.setModuleType(1)
        (findViewById(R.id.index_video_action_button) as IndexVideoActionButton?)?.setFromSource(140)
        (findViewById(R.id.index_video_action_button) as IndexVideoActionButton?)?.setModuleType(4)

        // Lets the buttons draw outside this view's padding and bounds.
        this@IndexActionView.clipToPadding = false
        this@IndexActionView.clipChildren = false
    }

    /**
     * Passes both flags unchanged to each coin or video button child.
     */
    fun onHiddenChanged(hidden: Boolean, ignoreChange: Boolean) {
        val childCount = childCount
        for (i in 0..childCount) {
            if (this.getChildAt(i) is IndexCoinActionButton) {
                (this.getChildAt(i) as IndexCoinActionButton).onHiddenChanged(hidden, ignoreChange)
            }
            if (this.getChildAt(i) is IndexVideoActionButton) {
                (this.getChildAt(i) as IndexVideoActionButton).onHiddenChanged(hidden, ignoreChange)
            }
        }
    }

    /**
     * Sets this view VISIBLE if any direct child is VISIBLE, otherwise GONE. A child that is
     * INVISIBLE counts as not visible.
     */
    fun checkChildVisibility() {
        var visible = false
        val count = childCount
        for (i in 0..count - 1) {
            if (getChildAt(i) != null) {
                val tempChild = getChildAt(i)
                if (tempChild.visibility == View.VISIBLE) {
                    visible = true

                    break
                }
            }
        }

        // Returns early when the state already matches, so the frequent calls from layout passes
        // change nothing.
        if (visibility == if (visible) View.VISIBLE else View.GONE) {
            return
        }
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Forwards to each coin or video button child; onResume does the same for resuming.
     */
    fun onPause() {
        val childCount = childCount
        for (i in 0..childCount) {
            if (this.getChildAt(i) is IndexCoinActionButton) {
                (this.getChildAt(i) as IndexCoinActionButton).onPause()
            }
            if (this.getChildAt(i) is IndexVideoActionButton) {
                (this.getChildAt(i) as IndexVideoActionButton).onPause()
            }
        }
    }

    fun onResume() {
        val childCount = childCount
        for (i in 0..childCount) {
            if (this.getChildAt(i) is IndexCoinActionButton) {
                (this.getChildAt(i) as IndexCoinActionButton).onResume()
            }
            if (this.getChildAt(i) is IndexVideoActionButton) {
                (this.getChildAt(i) as IndexVideoActionButton).onResume()
            }
        }
    }

    /**
     * The coin button refreshes its view, while the video button refreshes its red packet.
     */
    fun refreshView() {
        val childCount = childCount
        for (i in 0..childCount) {
            if (this.getChildAt(i) is IndexCoinActionButton) {
                (this.getChildAt(i) as IndexCoinActionButton).refreshView()
            }
            if (this.getChildAt(i) is IndexVideoActionButton) {
                (this.getChildAt(i) as IndexVideoActionButton).refreshRedPacket()
            }
        }
    }

    /**
     * Rechecks after each layout so the container follows its children's visibility.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        checkChildVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the listener is held only while
        // attached and is added again on each attach.
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }
}

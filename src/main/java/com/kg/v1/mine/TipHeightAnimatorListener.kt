/*
 * Shrinks a tip TextView on each animation frame by setting its height to the animated Int and
 * fading its alpha relative to the fragment's mTipHeight.
 */
package com.kg.v1.mine

import android.animation.ValueAnimator
import android.widget.TextView

/**
 * 功能:配合播放动画，做相应的渐变
 */
class TipHeightAnimatorListener(private val tipView: TextView, private val fragment: UserSeeLaterFragment) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (!fragment.isAdded || fragment.mTipTxt == null) {
            return
        }
        //新高度
        val value = animation.animatedValue as Int
        //更新控件高度
        var layoutParams = tipView.layoutParams
        layoutParams.height = value
        tipView.layoutParams = layoutParams
        //更新控件透明度渐变
        val alpha =(value + 1.0f) / (fragment.mTipHeight + 1.0f)
        tipView.alpha = alpha
    }
}

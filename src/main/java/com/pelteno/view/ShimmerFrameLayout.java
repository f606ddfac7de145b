/*
 * Pulses the layout's alpha between 0.5 and 1 with a ValueAnimator that runs forward and back
 * without end, each leg lasting the shimmer's duration. startShimmer builds and starts the
 * animator, and stopShimmer cancels it and resets alpha to 1. Attaching starts it when the
 * shimmer's autoStart is set, and detaching always stops it. The animator field alone tells
 * whether it is running.
 */
package com.pelteno.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import shimmer.Shimmer;

/**
 * A layout whose content shimmers while loading: its content fades between half and full
 * strength once per sweep of the shimmer's duration, until stopped.
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * Replaced by setShimmer; its duration and autoStart are read when starting.
     */
    private Shimmer shimmer = new Shimmer.ShimmerBuilder().build();
    private ValueAnimator animator;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShimmerFrameLayout setShimmer(Shimmer shimmer) {
        // Remembers whether it was running, so a running shimmer restarts with the new duration
        // instead of keeping the old animator.
        boolean started = isShimmerStarted();
        stopShimmer();
        this.shimmer = shimmer;
        // Also starts a stopped shimmer when the new settings ask for autoStart and the view is
        // already attached, since onAttachedToWindow will not run again.
        if (started || (shimmer.autoStart && isAttachedToWindow())) {
            startShimmer();
        }
        return this;
    }

    public void startShimmer() {
        // Prevents a second animator that would keep changing alpha after the first reference is
        // dropped.
        if (isShimmerStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(shimmer.duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the animated 0..1 to alpha 0.5..1, e.g. 0.4 gives 0.7.
                setAlpha(0.5F + 0.5F * (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset even when no animator ran, so the content is left fully opaque.
        setAlpha(1F);
    }

    public boolean isShimmerStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shimmer.autoStart) {
            startShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the endless animator does not keep running for a view that is off
        // screen.
        stopShimmer();
        super.onDetachedFromWindow();
    }
}

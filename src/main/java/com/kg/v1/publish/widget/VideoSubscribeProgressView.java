/*
 * Draws a bar whose width grows from zero to the full view width over 1200 ms. A ValueAnimator
 * drives it, its value is kept in fraction and the view redraws on each frame. When the animation
 * ends, by finishing or by being cancelled, the view goes back to GONE.
 */
package com.kg.v1.publish.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar over the subscribe feed while new videos are requested: startRequest shows it and
 * runs it once across the width, then it hides again.
 */
public class VideoSubscribeProgressView extends View {

    private static final long DURATION_MS = 1200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private ValueAnimator animator;

    public VideoSubscribeProgressView(Context context) {
        this(context, null);
    }

    public VideoSubscribeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFD200"));
    }

    public void startRequest() {
        // Cancelling the old animator fires its end listener, which hides the view, so VISIBLE has
        // to be set after the cancel and not before.
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the frame updates and, through the end listener, leaves the view
        // hidden.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filled width is the view width times fraction: a 1080-pixel view at fraction 0.5
        // fills 540 pixels from the left.
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), paint);
    }
}

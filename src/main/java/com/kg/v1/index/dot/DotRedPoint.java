/*
 * Draws a filled red circle centered in the view, with a radius of half the smaller side, and can
 * pulse it. start() loops the view's alpha from 1 down to 0.2 and back forever, and cancel() stops
 * that loop and restores full opacity.
 */
package com.kg.v1.index.dot;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Red dot drawn in the center of the view that can pulse its alpha.
 */
public final class DotRedPoint extends View {
    /**
     * Used until the first onSizeChanged call sets the real radius.
     */
    private float radius = 1F;
    private final PointF centerPoint = new PointF();
    private final Paint paint;

    private Animator mAnimator;

    public final void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setAlpha(1F);
    }

    public final void start() {
        // Cancels any earlier pulse so two animators never drive alpha at once; each call builds a
        // fresh animator.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float from = 1F;
        float to = 0.2F;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", from, to);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator = animator;
        mAnimator.start();
    }

    public DotRedPoint(Context context) {
        this(context, null, 0);
    }

    public DotRedPoint(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DotRedPoint(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        final Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before widening: a 25 by 30 view gives a min of 25 and a radius
        // of 12, while the center uses float halves, 12.5 and 15.
        radius = Math.min(w, h) / 2;
        centerPoint.set(w / 2F, h / 2F);
    }
}

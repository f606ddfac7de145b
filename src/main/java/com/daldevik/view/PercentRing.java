/*
 * Draws a circular progress ring: an optional full track circle plus a progress arc that starts at
 * twelve o'clock and sweeps percent × 360 degrees. Sizes and colors come from resources at
 * construction, and onSizeChanged fits a square drawing box centered in the view. Drawing happens
 * in draw, after the superclass has painted. percent is set directly by setPercent, or by
 * startLoading through a ten-second eased animator running from 0 to 1; reset and clearProgress
 * cancel that animator and return to zero.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import loading.BaseListFragment;

import video.yixia.tv.bbfeedplayer.R;

public class PercentRing extends View implements BaseListFragment {
    public Paint trackPaint;
    public Paint progressPaint;
    public RectF ringBounds;

    public int radius;
    public int outerSize = 15;
    public int innerSize = 5;

    public float percent;
    public ValueAnimator animator;
    public int viewWidth;
    public int viewHeight;
    public int strokeWidth = 15;
    public boolean showTrack = false;

    public PercentRing(Context context) {
        this(context, null);
    }

    public PercentRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        outerSize = (int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        innerSize = (int) getResources().getDimension(R.dimen.storage_percent_ring_inner);
        // The stroke width equals the outer inset, so the stroke centered on ringBounds stays
        // inside the view with half a stroke of margin.
        strokeWidth = outerSize;

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(getResources().getColor(R.color.storage_status_inner_full_ring));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        // Copies antialiasing, width and style from the track; the round cap rounds the arc ends.
        progressPaint = new Paint(trackPaint);
        progressPaint.setColor(getResources().getColor(R.color.storage_status_full_ring));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        ringBounds = new RectF();
    }

    public void enableTrack() {
        showTrack = true;
        invalidate();
    }

    public void applyColors() {
        // Only changes the colors; they show at the next redraw.
        progressPaint.setColor(getResources().getColor(R.color.color_FD415F));
        trackPaint.setColor(getResources().getColor(R.color.black_10));
    }

    public void clearProgress() {
        // Also hides the track, unlike reset.
        showTrack = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        percent = 0;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showTrack) {
            canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
        }
        // percent is a fraction: 0.25 sweeps 90 degrees clockwise from -90, the top.
        canvas.drawArc(ringBounds, -90, 360 * percent, false, progressPaint);
    }


    public float getPercent() {
        return percent;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are measured from the height spec, so the width follows the height's
        // constraint.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Centers a square of side h − 2·outerSize: w=200, h=100 and outerSize=10 give left 60,
        // right 140, top 10 and bottom 90.
        ringBounds.left = outerSize + (w - h) / 2;
        ringBounds.right = w - ringBounds.left;
        ringBounds.top = outerSize;
        ringBounds.bottom = h - outerSize;
        // Half the smaller dimension minus the inset and the stroke width; with the numbers above,
        // 50 − 10 − 10 = 30.
        radius = (h > w ? w : h) / 2 - outerSize - strokeWidth;
    }

    @Override
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        percent = 0;
        invalidate();
    }

    @Override
    public void startLoading() {
        // Any running animator is dropped, so each call starts a new 0→1 run with its own
        // listener.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(10 * 1000);
        // Eased rather than linear, so the ring does not fill at constant speed.
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float interpolatorValue = (float) animation.getAnimatedValue();
                percent = interpolatorValue;
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Does not stop a running animator, whose next frame overwrites this value.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}

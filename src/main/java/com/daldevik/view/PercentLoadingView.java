/*
 * Draws a right-pointing white triangle and strokes its edges in proportion to progress out of
 * maxValue, driven by a linear ValueAnimator. onSizeChanged builds the corner points, clip path
 * and edge lengths from the view size. The animator's listener writes progress and invalidates.
 * onDraw then clips to the triangle, fills it and has drawProgress turn progress into a partial
 * outline. Starts are deferred with post, and a stopped run resumes from its current progress
 * unless reset() sets it back to zero first.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import loading.BaseListFragment;

/**
 * reset and startLoading are the BaseListFragment entry points; the remaining public methods
 * control the animation directly.
 */
@Deprecated
public class PercentLoadingView extends View implements BaseListFragment {
    public Paint strokePaint;
    public Paint fillPaint;
    public Path progressPath;
    public Path clipPath;

    public CoordPoint originPoint;
    public CoordPoint apexPoint;
    public CoordPoint bottomPoint;

    public final int paintSize = 20;
    public final int paintGap = 6;
    public int cycleCount = 3;
    public int durationMs = 10000;
    public float maxValue = 100;
    public float progress = 0;
    public float thirdLength = 0;
    /**
     * True from startAnimation until a lap completes, stopAnimation or reset; toggleAnimation
     * reads it to choose between starting and stopping.
     */
    public boolean animating = false;

    /**
     * Length of one slanted edge; both slanted edges share it because the apex sits at half
     * height.
     */
    public float segmentLength;
    /**
     * Perimeter: the vertical left edge of length viewHeight plus both slanted edges. progress is
     * scaled onto this.
     */
    public float totalLength;

    public float viewWidth;
    public float viewHeight;

    /**
     * Reused end point of the partially drawn edge, overwritten on each draw.
     */
    public CoordPoint cursorPoint;

    /**
     * Perimeter distance covered by the current progress; drawProgress then reduces it to the
     * distance along the current edge.
     */
    public float drawnLength;

    public ValueAnimator animator;

    public PercentLoadingView(Context context) {
        this(context, null);
    }

    public PercentLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FD415F"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(20);

        fillPaint = new Paint();
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        progressPath = new Path();
        clipPath = new Path();
        originPoint = new CoordPoint();
        apexPoint = new CoordPoint();
        bottomPoint = new CoordPoint();
        cursorPoint = new CoordPoint();
    }

    private void startAnimation() {
        // A finished lap restarts at zero; otherwise a paused lap continues from progress.
        if (progress == maxValue) {
            progress = 0;
        }
        // The animator is built once with one listener; later starts only move its start value to
        // the current progress.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, (int) maxValue);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    Log.e("onAnimationUpdate", "onAnimationUpdate =" + value);
                    progress = value;
                    invalidate();
                    // Reaching maxValue ends the lap with the full outline shown; the next
                    // start begins a fresh lap.
                    if (progress == maxValue) {
                        animating = false;
                    }
                }
            });
        } else {
            animator.setIntValues((int) progress, (int) maxValue);
        }
        // Duration is scaled to the remaining share so the speed stays constant: progress 40 of
        // 100 gives 60/100 × 10000 = 6000 ms.
        animator.setDuration((long) ((maxValue - progress) / maxValue * durationMs));
        animator.start();
        animating = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the triangle's edges, and clipping to the triangle cuts off
        // the half lying outside.
        canvas.clipPath(clipPath);
        // The fill goes first so the stroke is painted over it.
        drawFill(canvas);
        drawProgress(canvas);
    }

    private void drawFill(Canvas canvas) {
        canvas.drawPath(clipPath, fillPaint);
    }

    private void drawProgress(Canvas canvas) {
        //根据进度更新动画
        if (progress != 0) {
            // Example: with w=60 and h=80, segmentLength = sqrt(40²+60²) ≈ 72.1 and totalLength ≈
            // 224.2, so progress 50 of 100 gives drawnLength ≈ 112.1, which falls on the second
            // edge.
            drawnLength = progress * totalLength / maxValue;
        } else {
            drawnLength = 0;
        }

        progressPath.reset();
        progressPath.moveTo(originPoint.coordX, originPoint.coordY);
        // First edge, origin to apex: x and y grow linearly with the distance and reach
        // (viewWidth, viewHeight/2) at segmentLength.
        if (drawnLength >= 0 && drawnLength < segmentLength) {
            cursorPoint.coordX = viewWidth * drawnLength / segmentLength;
            cursorPoint.coordY = (drawnLength * viewHeight / 2) / segmentLength;
            progressPath.lineTo(cursorPoint.coordX, cursorPoint.coordY);
        } else {
            if (drawnLength < segmentLength * 2 && drawnLength >= segmentLength) {
                // Second edge, apex to bottom corner: the path passes through the apex and the
                // cursor moves left and down. Continuing the example, a remainder of 40 gives x ≈
                // 60 − 40·60/72.1 ≈ 26.7 and y ≈ 40 + 40·40/72.1 ≈ 62.2.
                drawnLength = drawnLength - segmentLength;
                cursorPoint.coordX = viewWidth - (drawnLength * viewWidth) / segmentLength;
                cursorPoint.coordY = viewHeight / 2
                        + (drawnLength * viewHeight / 2) / segmentLength;
                progressPath.lineTo(apexPoint.coordX, apexPoint.coordY);
                progressPath.lineTo(cursorPoint.coordX, cursorPoint.coordY);
            } else {
                // Third edge, bottom corner up the left side: the remainder is purely vertical, so
                // it is subtracted from viewHeight directly. This branch draws and returns on its
                // own.
                if (drawnLength < totalLength && drawnLength > segmentLength * 2) {
                    drawnLength = drawnLength - segmentLength * 2;
                    cursorPoint.coordX = 0;
                    cursorPoint.coordY = viewHeight - drawnLength;
                    progressPath.lineTo(apexPoint.coordX, apexPoint.coordY);
                    progressPath.lineTo(bottomPoint.coordX, bottomPoint.coordY);
                    progressPath.lineTo(cursorPoint.coordX, cursorPoint.coordY);
                    canvas.drawPath(progressPath, strokePaint);
                    return;
                } else {
                    // A full perimeter closes the triangle so the last corner joins; other values
                    // reset the path to empty.
                    if (drawnLength == totalLength) {
                        progressPath.lineTo(apexPoint.coordX, apexPoint.coordY);
                        progressPath.lineTo(bottomPoint.coordX, bottomPoint.coordY);
                        progressPath.close();
                    } else {
                        progressPath.reset();
                    }
                }
            }
        }
        canvas.drawPath(progressPath, strokePaint);
    }

    /**
     * Defers startAnimation to the view's message queue instead of running it in the caller's
     * stack.
     */
    public void postStartAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    /**
     * Stopping leaves progress where it is, so the next toggle continues from there.
     */
    public void toggleAnimation() {
        if (!animating) {
            postStartAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Cancels without clearing progress or removing the listener, so the same animator is reused
     * on the next start.
     */
    public void stopAnimation() {
        animator.cancel();
        animating = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Corners are the top-left origin, the apex at the middle of the right edge and the
        // bottom-left; the clip path and the edge lengths are built from them.
        originPoint.set(0 + 0, 0 + 0);
        apexPoint.set(w - 0, h >> 1);
        bottomPoint.set(0 + 0, h - 0);

        // The stroke width is a sixth of the view width; with the clip, roughly half of that shows
        // inside the triangle.
        int hinnerSize = w / 6;
        strokePaint.setStrokeWidth(hinnerSize);
        clipPath.reset();
        clipPath.moveTo(originPoint.coordX, originPoint.coordY);
        clipPath.lineTo(apexPoint.coordX, apexPoint.coordY);
        clipPath.lineTo(bottomPoint.coordX, bottomPoint.coordY);
        clipPath.close();

        viewWidth = w;
        viewHeight = h;
        thirdLength = maxValue / 3;
        // h / 2 is integer division, so an odd height loses half a pixel here.
        segmentLength = (float) Math.sqrt(Math.pow(h / 2, 2.0) + Math.pow(w, 2.0));
        // Must follow segmentLength, which it uses.
        totalLength = (viewHeight + 2 * segmentLength);
    }

    @Override
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        progress = 0;
        animating = false;
    }

    @Override
    public void startLoading() {
        reset();
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    /**
     * Mutable point so the corners and the cursor can be updated in place during size changes and
     * drawing.
     */
    public static class CoordPoint {
        public float coordX;
        public float coordY;

        public void set(float x, float y) {
            this.coordX = x;
            this.coordY = y;
        }
    }
}

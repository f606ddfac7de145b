/*
 * Draws a white equilateral triangle pointing right and, while loading, strokes its outline
 * progressively over 9.3 seconds. onSizeChanged builds two triangles from the view size. One is
 * the path the stroke follows, measured with PathMeasure for its length. The other is inset
 * further by half the stroke width and gets the white fill. The animator's listener copies a
 * growing segment of the measured path into animatedPath and invalidates; onDraw paints the fill
 * always and the stroke only while animating is true.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import loading.BaseListFragment;

import video.yixia.tv.bbfeedplayer.R;

public class PercentLoadingViewB extends View implements BaseListFragment {
    public Paint strokePaint;
    public Paint fillPaint;
    public Path outlinePath;
    public Path measurePath;
    public Path animatedPath;
    public PathMeasure pathMeasure;

    public int paintSize;
    public int paintGap;
    public float pathLength;
    public ValueAnimator animator;
    public boolean animating = false;

    public PercentLoadingViewB(Context context) {
        this(context, null);
    }

    public PercentLoadingViewB(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLoadingViewB(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Both come from dimension resources in pixels, truncated to int: paintGap is the vertical
        // margin and paintSize the stroke width.
        paintSize = (int) getResources().getDimension(R.dimen.margin_paintSize);
        paintGap = (int) getResources().getDimension(R.dimen.margin_paintGap);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FD415F"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        // Copied before the stroke width is set, so the fill does not pick up paintSize.
        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.WHITE);

        strokePaint.setStrokeWidth(paintSize);

        outlinePath = new Path();
        measurePath = new Path();
        animatedPath = new Path();

        // Created with an empty path; onSizeChanged gives it the real triangle.
        pathMeasure = new PathMeasure(measurePath, true);
    }

    private void startAnimation() {
        animating = true;
        if (animator == null) {
            // The range is fixed at the pathLength known when the animator is first built.
            animator = ValueAnimator.ofFloat(0, pathLength);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(9300);
        }
        // Cancelling first lets a repeated start replay from zero.
        animator.cancel();
        // Any earlier listener is dropped and a new one added on every start. reset() also removes them.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || pathMeasure == null || animatedPath == null) {
                    return;
                }
                animatedPath.reset();
                float value = (float) animation.getAnimatedValue();
                // getSegment copies distance 0..value of the triangle into animatedPath, starting
                // with a moveTo, so the stroke grows clockwise from the top-left corner.
                if (pathMeasure != null && pathMeasure.getSegment(0, value, animatedPath, true)) {
                    animatedPath.rLineTo(0, 0);

                    // At the full length the segment is closed so the final corner is joined
                    // rather than left with two butt ends.
                    if(value == pathLength) {
                        animatedPath.close();
                    }
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(outlinePath, fillPaint);
        // The stroke is hidden when not animating, so after reset() only the white triangle shows.
        if(animating) {
            canvas.drawPath(animatedPath, strokePaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // First pass: a triangle inset by paintGap top and bottom. Its width tan(60°)·height/2
        // makes all sides equal, and margin centers it horizontally. Example: h=w=100 and
        // paintGap=6 give height 88, width floor(1.732·44)=76 and margin 12.
        int marginHeight = paintGap;
        int triangleHeight = h - marginHeight * 2;
        int triangleWidth = (int) Math.floor(Math.tan(Math.PI / 3) * (triangleHeight / 2));
        int margin = (int) Math.floor((w - triangleWidth) / 2);
        measurePath.reset();
        // 左上角
        measurePath.moveTo(margin, marginHeight);
        // 里面得点
        measurePath.lineTo(margin + triangleWidth, h >> 1);
        // 左Y
        measurePath.lineTo(margin, h - marginHeight);
        // 左X
        measurePath.close();

        pathMeasure.setPath(measurePath, false);
        // pathLength is the perimeter the animator runs over.
        pathLength = pathMeasure.getLength();

        // Second pass: the vertical inset grows by half the stroke width for the filled outline.
        // With paintSize=20 and the numbers above, an inset of 16 gives height 68, width 58 and
        // margin 21.
        marginHeight = paintGap + paintSize / 2;
        triangleHeight = h - marginHeight * 2;
        triangleWidth = (int) Math.floor(Math.tan(Math.PI / 3) * (triangleHeight / 2));
        margin = (int) Math.floor((w - triangleWidth) / 2);
        outlinePath.reset();
        // 左上角
        outlinePath.moveTo(margin, marginHeight);
        // 里面得点
        outlinePath.lineTo(margin + triangleWidth, h >> 1);
        // 左Y
        outlinePath.lineTo(margin, h - marginHeight);
        // 左X
        outlinePath.close();
    }

    @Override
    public void reset() {
        // Removing the listeners stops updates to animatedPath; the animator itself is cancelled
        // by the next startAnimation.
        if (animator != null) {
            animator.removeAllUpdateListeners();
        }
        animating = false;
        invalidate();
    }

    @Override
    public void startLoading() {
        // Deferred with post rather than run in the caller's stack; startAnimation cancels any
        // earlier run itself.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }
}

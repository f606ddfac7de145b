/*
 * Draws a horizontal progress bar: a grey rounded track across the whole view, a red rounded fill
 * whose right edge is mAnimatedProgress pixels from the left, and small yellow dots at given x
 * positions along the middle. setProgress drives an 800 ms ValueAnimator whose updates store the
 * animated value and redraw, while setOffsetX replaces the dot positions. One RectF is reused for
 * both rounded rectangles, with its left and top fixed at zero.
 */
package com.kg.v1.task_center.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util5.DisplayUtils;

public final class TaskProgressBar extends View {
    /**
     * Current fill width in pixels, written by the animator on each frame and read by onDraw.
     */
    public float mAnimatedProgress;
    public final Paint mPaint;
    public final float mCornerRadius;
    public final RectF mRectF;
    /**
     * Last target passed to setProgress, used as the start of the next animation.
     */
    public float mProgress;
    public final ValueAnimator mAnimator;
    public final List<Float> mCircleList;
    public final float mCircleRadius;
    public final Paint mCirclePaint;

    public HashMap viewCache;

    @Override
    public void onDraw(Canvas canvas) {
        this.mPaint.setColor(Color.parseColor("#ECECEC"));
        // Right and bottom are reset on each draw so that the track follows the current view size.
        this.mRectF.right = (float) this.getWidth();
        this.mRectF.bottom = (float) this.getHeight();
        canvas.drawRoundRect(this.mRectF, this.mCornerRadius, this.mCornerRadius, this.mPaint);
        // A started bar is never narrower than its two rounded ends.
        this.mRectF.right = this.mAnimatedProgress > (float) 0 ? Math.max(this.mCornerRadius * (float) 2, this.mAnimatedProgress) : 0.0F;
        // If the 8 dp radius comes to 16 px, a fill of 10 px is drawn 32 px wide, while a fill of
        // 0 gives a zero-width rectangle that shows nothing.
        this.mPaint.setColor(Color.parseColor("#FD415F"));
        canvas.drawRoundRect(this.mRectF, this.mCornerRadius, this.mCornerRadius, this.mPaint);
        if (!this.mCircleList.isEmpty()) {
            for (Object item : this.mCircleList) {
                // Each dot is centred at half the view height with the fixed 3 dp radius.
                canvas.drawCircle(((Number) item).floatValue(), (float) this.getHeight() / 2.0F, this.mCircleRadius, this.mCirclePaint);
            }

        }
    }

    public final void setOffsetX(List<Float> circleList) {
        // The positions are copied into the view's own list, so later changes to the caller's list
        // do not move the dots until this is called again.
        this.mCircleList.clear();
        this.mCircleList.addAll(circleList);
        this.invalidate();
    }

    // Animates from the previously set progress to the new one.
    public final void setProgress(float progress) {
        // The animation starts from the previous target rather than from the value currently
        // shown, so a call made mid-animation restarts from that target.
        this.mAnimator.setFloatValues(new float[]{this.mProgress, progress});
        this.mAnimator.start();
        this.mProgress = progress;
    }

    public TaskProgressBar(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mCornerRadius = DisplayUtils.dpToPx(context, 8.0F);
        this.mRectF = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        // Created with no values; setProgress supplies the start and end before each start.
        ValueAnimator animator = ValueAnimator.ofFloat().setDuration(800L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is turned into a float by parsing its text form, and then a
                // redraw is requested.
                TaskProgressBar.this.mAnimatedProgress = Float.parseFloat(animation.getAnimatedValue().toString());
                TaskProgressBar.this.invalidate();
            }
        });
        this.mAnimator = animator;
        this.mCircleList = new ArrayList<>();
        this.mCircleRadius = DisplayUtils.dpToPx(context, 3.0F);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#FDD10A"));
        this.mCirclePaint = circlePaint;
    }

    /**
     * Same id-to-view cache as in the task row: a null lookup is stored but searched again on the
     * next call.
     */
    public View findViewCached(int resouceId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(resouceId);
        if (view == null) {
            view = findViewById(resouceId);
            this.viewCache.put(resouceId, view);
        }

        return view;
    }

    /**
     * Empties the map so that later lookups search again.
     */
    public void clearViewCache() {
        if (this.viewCache != null){
            this.viewCache.clear();
        }
    }
}

/*
 * Draws a rounded-cap bar: a background track plus a filled part whose length is currentPercent of
 * the track. The bar is vertical when the view is taller than wide and horizontal otherwise.
 * setPercent sets a target, and each onDraw moves currentPercent one step toward it and calls
 * invalidate until it is within one step. setPercentInstant jumps straight to the value. Colours
 * start from constructor defaults, are replaced by resource colours, then by layout attributes,
 * and can be changed later through the setters.
 */
package com.pelteno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kuaigeng.commonview.R;

/**
 * 进度条控件
 */
public class CustomProgressView extends View {

    public float targetPercent;
    public float currentPercent;
    /**
     * Amount currentPercent moves per drawn frame; at 0.02 a full move from 0 to 1 takes about 50
     * frames.
     */
    public float step;
    /**
     * Starts true with target and current both 0, so the first draw finds a zero difference and
     * simply clears it.
     */
    public boolean animating;
    public Thread thread;
    public Paint paint;
    /**
     * Last value passed to a setter, returned by getPercent; drawing uses currentPercent instead.
     */
    public float percent;
    public int bgColor;
    public int color;

    public CustomProgressView(Context context) {
        super(context);
        targetPercent = 0;
        currentPercent = 0;
        step = 0.02f;
        animating = true;
        percent = 0;
        bgColor = Color.GRAY;
        //颜色
        color = Color.BLUE;
        initAttributes(null);
    }
    private void initAttributes(AttributeSet attrs) {
        paint = new Paint();
        // Overwrites the Color.BLUE and Color.GRAY set in the constructors, so those defaults
        // never reach drawing.
        color = getResources().getColor(R.color.color_FD415F);
        bgColor = 0x64ffffff;
        if (attrs != null) {
            // Only attributes actually present in the XML are visited, so an absent attribute
            // keeps the colour set just above.
            TypedArray typedarray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomProgressView);
            int n = typedarray.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = typedarray.getIndex(i);
                //进度颜色
                if (attr == R.styleable.CustomProgressView_customProgressColor) {
                    color = typedarray.getColor(attr, getResources().getColor(R.color.color_FD415F));
                }  //背景色
                if (attr == R.styleable.CustomProgressView_customProgressBgColor) {
                    bgColor = typedarray.getColor(attr, getResources().getColor(R.color.theme_text_color_FFFFFF_dmodel));
                }
            }
            // The TypedArray goes back to the shared pool and must not be read after this.
            typedarray.recycle();
        }
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing before updating means this frame shows the current value and the next frame
        // shows the advanced one.
        drawProgress(canvas);
        updateProgress();
    }

    /**
     * currentPercent is left untouched so the bar animates from whatever is currently shown.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        animating = true;
        targetPercent = percent;
        invalidate();
    }

    /**
     * Sets current and target together so updateProgress finds nothing to animate.
     */
    public void setPercentInstant(float percent) {
        this.percent = percent;
        animating = false;
        targetPercent = percent;
        currentPercent = percent;
        invalidate();
    }

    public void setmBackgroundColor(int color) {
        this.bgColor = color;
        postInvalidate();
    }

    public void setmColor(int color) {
        this.color = color;
        postInvalidate();
    }

    /**
     * 画进度
     */
    private void drawProgress(Canvas canvas) {
        RectF rectF;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        if (getHeight() > getWidth()) {
            //竖向进度条
            final float middleLineWidth = getWidth() / 2;
            paint.setStrokeWidth(middleLineWidth);
            rectF = new RectF(0, 0, getWidth(), getHeight());
            rectF.inset(middleLineWidth / 2, middleLineWidth / 2);
            //画背景
            paint.setColor(bgColor);
            canvas.drawLine(rectF.centerX(), rectF.bottom, rectF.centerX(), rectF.top, paint);
            paint.setAlpha(200);
            paint.setColor(color);
            canvas.drawLine(rectF.centerX(), rectF.bottom, rectF.centerX(), rectF.bottom - (rectF.height() * currentPercent), paint);
        } else {
            //横向进度条
            final float middleLineWidth = getHeight();
            paint.setStrokeWidth(middleLineWidth);
            rectF = new RectF(0, 0, getWidth(), getHeight());
            rectF.inset(middleLineWidth / 2, middleLineWidth / 2);
            //画背景
            paint.setColor(bgColor);
            canvas.drawLine(rectF.left, rectF.centerY(), rectF.right, rectF.centerY(), paint);
            paint.setAlpha(200);
            paint.setColor(color);
            canvas.drawLine(rectF.left, rectF.centerY(), rectF.left + (rectF.width() * currentPercent), rectF.centerY(), paint);
        }
    }

    public void updateProgress() {
        if (animating) {
            float diff = targetPercent - currentPercent;
            // Stops once the gap is under one step, so the final value can fall short of the
            // target; e.g. target 0.5 from 0.47: first 0.49, then a gap of 0.01 ends the animation
            // at 0.49.
            if (Math.abs(diff) >= step) {
                float delta = diff > 0 ? step : -step;
                currentPercent += delta;
                // A target outside 0..1 is clamped here and ends the animation at the edge.
                if (currentPercent > 1) {
                    currentPercent = 1;
                    animating = false;
                }
                if (currentPercent < 0) {
                    currentPercent = 0;
                    animating = false;
                }
            } else {
                animating = false;
            }
            // Schedules another onDraw, which calls back into this method, forming the animation
            // loop; it still runs once on the frame that clears animating.
            invalidate();
        }
    }

    /**
     * Same field defaults as the one-argument constructor, but attrs are passed so XML colours
     * apply.
     */
    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        targetPercent = 0;
        currentPercent = 0;
        step = 0.02f;
        animating = true;
        percent = 0;
        bgColor = Color.GRAY;
        //颜色
        color = Color.BLUE;
        initAttributes(attrs);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        targetPercent = 0;
        currentPercent = 0;
        step = 0.02f;
        animating = true;
        percent = 0;
        bgColor = Color.GRAY;
        //颜色
        color = Color.BLUE;
        initAttributes(attrs);
    }
}

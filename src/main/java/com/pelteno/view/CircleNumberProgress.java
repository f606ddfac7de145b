/*
 * Draws a circular progress ring: a light grey full circle, an orange arc that grows clockwise
 * from the top by the current percentage, and the percentage as text in the middle.
 * setCurrentProgress clamps and stores the value and asks for a redraw, and onDraw derives every
 * size from the view's current size.
 */
package com.pelteno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形数字进度：一圈底色上按进度画弧，圈中写出百分数（插件加载、广告下载用）
 */
public class CircleNumberProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int currentProgress;

    public CircleNumberProgress(Context context) {
        this(context, null);
    }

    public CircleNumberProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    /** 进度 0-100，超出的取边界值 */
    public void setCurrentProgress(int progress) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0, and the arc never sweeps past a
        // full turn.
        currentProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getHeight() / 12f;
        // The stroke is subtracted so the ring stays inside the smaller side; e.g. 120x96 px gives
        // stroke 8 and radius 48 - 8 = 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.rgb(0xFF, 0x5A, 0x00));
        // A start of -90 degrees is the top; 50 percent sweeps 180 degrees.
        canvas.drawArc(oval, -90, 360f * currentProgress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(currentProgress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}

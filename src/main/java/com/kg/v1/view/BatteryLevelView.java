/*
 * Draws a battery icon whose body fills from the left in proportion to a level set through
 * setFillPercent, which clamps it to 0..1 and redraws.
 */
package com.kg.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery sign in the full-screen player's top bar: an outline with a cap, filled to the
 * phone's charge (0 to 1).
 */
public class BatteryLevelView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fillPercent = 1f;

    public BatteryLevelView(Context context) {
        this(context, null);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(2f);
        fillPaint.setColor(Color.WHITE);
    }

    public void setFillPercent(float percent) {
        fillPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cap = w / 10f;
        // Insets of 1px for the 2px outline and 3px for the fill keep both inside the view with a
        // gap between them. E.g. w 40, h 20, level 0.5: cap 4, outline 1..35, fill 3..18, cap
        // block 36..40 across the middle third.
        canvas.drawRect(1, 1, w - cap - 1, h - 1, outlinePaint);
        canvas.drawRect(w - cap, h / 3f, w, h * 2f / 3f, fillPaint);
        canvas.drawRect(3, 3, 3 + (w - cap - 6) * fillPercent, h - 3, fillPaint);
    }
}

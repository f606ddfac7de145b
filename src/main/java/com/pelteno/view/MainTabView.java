package com.pelteno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of the main page's bottom bar: its title, drawn in the highlight colour while the tab is
 * selected, and a small red dot at its top right while the tab has something new.
 */
public class MainTabView extends TextView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFE54928;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redDotShown;

    public MainTabView(Context context) {
        this(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.RED);
        setTextColor(COLOR_NORMAL);
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public void showRedDot(boolean show) {
        if (redDotShown != show) {
            redDotShown = show;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDotShown) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius * 2, getPaddingTop() + radius * 2, radius, dotPaint);
        }
    }
}

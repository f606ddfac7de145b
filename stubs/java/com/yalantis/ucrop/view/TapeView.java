// Stand-in for the fork's TapeView (not in uCrop): a horizontal ruler of degrees, -45 to 45; a drag moves
// the value and tells the listener.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a degree ruler whose value, clamped to -45 to 45, moves by drag: 20 px rightward lowers it
 * by 2 degrees, and the listener gets the rounded value.
 */
public class TapeView extends View {

    /** The ruler's value listener. */
    public interface a_2 {
        void a(float value);
    }

    private static final float MAX = 45f;
    private static final float PX_PER_DEGREE = 10f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mValue;
    private float mLastX;
    private a_2 mListener;

    public TapeView(Context context) {
        this(context, null);
    }

    public TapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
    }

    public void setOnValueChangeListener(a_2 listener) {
        mListener = listener;
    }

    /** Puts the ruler at value without telling the listener. */
    public void setScaleValue(float value) {
        mValue = Math.max(-MAX, Math.min(MAX, value));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setScaleValue(mValue - (event.getX() - mLastX) / PX_PER_DEGREE);
            if (mListener != null) {
                mListener.a(Math.round(mValue));
            }
        }
        mLastX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        for (int degree = (int) -MAX; degree <= MAX; degree++) {
            float x = centre + (degree - mValue) * PX_PER_DEGREE;
            float top = degree % 5 == 0 ? 0 : getHeight() / 2f;
            canvas.drawLine(x, top, x, getHeight(), mPaint);
        }
    }
}

package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid of a card (cover pictures) that is as tall as all its rows, since the list it sits in
 * scrolls instead of the grid. A tap on the grid where no item is (the gap beside a short last
 * row, the spacing) goes to the OnTouchInvalidPositionListener, so that the card can treat it as
 * a tap on the card itself.
 */
public class LowGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /** A tap ended where the grid has no item; the argument is the touch action. */
        boolean onInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener invalidPositionListener;

    public LowGridView(Context context) {
        super(context);
    }

    public LowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.invalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // all rows, no scrolling inside the grid
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (invalidPositionListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            if (invalidPositionListener.onInvalidPosition(event.getActionMasked())) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

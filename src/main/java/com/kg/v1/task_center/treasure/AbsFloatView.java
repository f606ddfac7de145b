package com.kg.v1.task_center.treasure;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A float the user can drag up and down over its parent and tap. It sits at the parent's top left
 * and is placed by translation: first at getStartPosition(parent width, parent height), then each
 * drag moves it by what getMoveY allows. A touch that does not move past the touch slop is a tap
 * (performClick, which calls onViewClicked).
 */
public abstract class AbsFloatView extends FrameLayout {

    /** The highest the float may be dragged: this far below the parent's top. */
    protected final int PADDING_TOP;
    protected int mParentHeight;

    private final int touchSlop;
    private boolean placed;
    private boolean dragging;
    private float downY;
    private float lastY;

    public AbsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PADDING_TOP = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onViewClicked();

    /** How far the float may move for a drag of movedY pixels. */
    public abstract int getMoveY(int movedY);

    /** Where the float starts in a parent of w by h pixels. */
    public abstract Point getStartPosition(int w, int h);

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            mParentHeight = parent.getHeight();
            if (!placed && parent.getWidth() > 0 && parent.getHeight() > 0) {
                placed = true;
                Point start = getStartPosition(parent.getWidth(), parent.getHeight());
                setTranslationX(start.x);
                setTranslationY(start.y);
            }
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        onViewClicked();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int moved = getMoveY((int) (event.getRawY() - lastY));
                    setTranslationY(getTranslationY() + moved);
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

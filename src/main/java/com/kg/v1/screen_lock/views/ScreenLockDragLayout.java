/*
 * Scrolls its own content up by the distance the finger has travelled above where it went down,
 * clamped between zero and the view's height. closeDrawer scrolls it back to zero. The down event
 * records the starting point, and each move recomputes the offset from that start.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The lock screen's drawer: dragging up pulls its content up over the lock screen; closeDrawer puts
 * it back down.
 */
public class ScreenLockDragLayout extends FrameLayout {

    /**
     * Finger position and scroll offset at ACTION_DOWN. Every move is measured from these, so
     * small per-event rounding never adds up.
     */
    private float downY;
    private int downScroll;

    public ScreenLockDragLayout(Context context) {
        super(context);
    }

    public ScreenLockDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downScroll = getScrollY();
                // Returning true on down claims the gesture, so the following move events are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: downScroll 100, downY 500, finger now at 400 gives offset 200. A
                // downward drag below the start gives a negative offset, which the clamp turns
                // into 0.
                int offset = downScroll + (int) (downY - event.getY());
                scrollTo(0, Math.max(0, Math.min(offset, getHeight())));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void closeDrawer() {
        scrollTo(0, 0);
    }
}

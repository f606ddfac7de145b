/*
 * Extends ViewPager so paging can be turned off entirely, or blocked for rightward finger moves on
 * one page: the page right after the last entry of disableScrollPos. On that page both touch
 * methods run the same pointer tracking over shared fields. A rightward, mostly horizontal move
 * past touchSlop is withheld from ViewPager and sets dragging. When that pointer lifts,
 * suppressTouch makes onTouchEvent withhold the ending event too. Tracking errors are logged, and
 * calls into ViewPager are wrapped so a thrown exception turns into a false return.
 */
package com.pelteno.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class FixedViewPager extends ViewPager {

    /**
     * Reference point for measuring moves. It is set on down and when the active pointer changes,
     * but not on each move, so a drag is measured from where it began.
     */
    public float lastX;
    public float lastY;
    public float downX;
    public float downY;

    /**
     * When true, both touch methods return false at once, so the pager neither intercepts nor
     * handles touches.
     */
    public boolean noScroll = false;

    /**
     * -1 means no pointer is tracked; up and cancel reset it to this.
     */
    public int activePointerId = -1;
    /**
     * dragging marks a blocked rightward move. suppressTouch is raised when such a drag ends and
     * cleared on the next down or once onTouchEvent consumes it.
     */
    public boolean dragging = false;
    public boolean suppressTouch = false;

    /**
     * Only the last entry is read. Null or empty turns per-page blocking off.
     */
    public int[] disableScrollPos;
    public final int touchSlop;

    public FixedViewPager(Context context) {
        this(context, null);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration config = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Minimum horizontal travel, in pixels and scaled to the screen, before a move counts as a
        // drag.
        touchSlop = config.getScaledPagingTouchSlop();

    }

    /**
     * 当前页是否紧跟在最后一个禁止滑动的位置之后
     */
    private boolean isLastPageDisabled() {
        // For example, with positions {2, 5} and a non-empty adapter, this is true only while page
        // 6 is current.
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter != null){
            if (pagerAdapter.getCount() > 0) {
                int currentItem = getCurrentItem();
                return disableScrollPos != null && disableScrollPos.length > 0
                        && currentItem == disableScrollPos[disableScrollPos.length - 1] + 1;
            }
        }
        return false;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isNoScroll()) {
            return false;
        }

        try {
            final int action = ev.getAction();
            if (isLastPageDisabled()) {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        suppressTouch = false;
                        dragging = false;
                        downX = lastX = ev.getX();
                        downY = lastY = ev.getY();
                        activePointerId = ev.getPointerId(0);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final int pointerIndex = ev.findPointerIndex(activePointerId);
                        final float x = ev.getX(pointerIndex);
                        final float x_diff = Math.abs(x - lastX);
                        final float y = ev.getY();
                        final float y_diff = Math.abs(y - lastY);
                        // Example with touchSlop 16: a down at x 100, then a move to x 120 that is
                        // 5 px off vertically, gives a lead of 20 px, so the move is blocked. A
                        // move to x 80 fails the sign test and reaches ViewPager.
                        if (x_diff > touchSlop && x_diff > y_diff && x - lastX > 0) {
                            dragging = true;
                            return false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        final int pointerIndex = ev.getActionIndex();
                        lastX = ev.getX(pointerIndex);
                        activePointerId = ev.getPointerId(pointerIndex);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                        // If the lifted pointer was the active one, tracking switches to the other
                        // of the first two pointers. lastX is rebased to that pointer so later
                        // moves are measured from its own position.
                        final int upIndex = ev.getActionIndex();
                        if (ev.getPointerId(upIndex) == activePointerId) {
                            activePointerId = ev.getPointerId(upIndex == 0 ? 1 : 0);
                        }
                        lastX = ev.getX(ev.findPointerIndex(activePointerId));
                        if (dragging) {
                            suppressTouch = true;
                        }
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // If a blocked drag just ended, suppressTouch stays set so onTouchEvent
                        // can withhold this event.
                        activePointerId = -1;
                        if (dragging) {
                            suppressTouch = true;
                        }
                        dragging = false;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            Log.e("ViewPager", "err:" + e.toString());
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isNoScroll()) {
            return false;
        }

        try {
            final int action = event.getAction();
            if (isLastPageDisabled()) {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        suppressTouch = false;
                        dragging = false;
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        activePointerId = event.getPointerId(0);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        final int pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float x_diff = Math.abs(x - lastX);
                        final float y = event.getY();
                        final float y_diff = Math.abs(y - lastY);
                        if (x_diff > touchSlop && x_diff > y_diff && x - lastX > 0) {
                            dragging = true;
                            // Returning false reports the move as unhandled and skips ViewPager,
                            // so the pager does not follow it.
                            return false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        final int pointerIndex = event.getActionIndex();
                        lastX = event.getX(pointerIndex);
                        activePointerId = event.getPointerId(pointerIndex);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                        final int upIndex = event.getActionIndex();
                        if (event.getPointerId(upIndex) == activePointerId) {
                            activePointerId = event.getPointerId(upIndex == 0 ? 1 : 0);
                        }
                        lastX = event.getX(event.findPointerIndex(activePointerId));
                        if (dragging) {
                            suppressTouch = true;
                        }
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        activePointerId = -1;
                        if (dragging) {
                            suppressTouch = true;
                        }
                        dragging = false;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            Log.e("ViewPager", "err:" + e.toString());
        }

        try {
            // The up, cancel or pointer-up that ended a blocked drag set this flag earlier in this
            // same call. That event is kept from ViewPager, and the flag is cleared for the next
            // gesture.
            if (suppressTouch) {
                suppressTouch = false;
                return false;
            }
            return super.onTouchEvent(event);
        } catch (Throwable t) {
            Log.e("ViewPager", "aerr:" + t.toString());
        }
        return false;
    }

    public void setDisableScrollPos(int[] positions) {
        disableScrollPos = positions;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
        // Clearing the positions means setDisableScrollPos must be called after this for per-page
        // blocking to work again.
        disableScrollPos = null;
    }

}

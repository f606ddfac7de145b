/*
 * Intercepts a horizontal drag only when the first child can no longer scroll toward its end, then
 * takes over the touch stream. onInterceptTouchEvent decides whether to intercept and rebases
 * downX; onTouchEvent moves the child by translation and decides on release. pulling and
 * pullDistance are shared by both handlers and cleared by reset, which also animates the child
 * back to zero offset.
 */
package com.pelteno.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps a sideways-scrolling list: once the list is at its end, dragging on past it pulls the list
 * aside (at half the finger's distance), and letting go after a pull of at least the trigger
 * distance tells the {@link OnGoListener} (e.g. to open the full list). The list then springs back.
 */
public class PullToLoadMoreLayout extends FrameLayout {

    public interface OnGoListener {
        void onGo();
    }

    /**
     * Minimum leftward travel before a pull can start. The default trigger is four times this
     * value: a slop of 8 px gives a 32 px pull, which takes 64 px of finger travel because the
     * pull is halved.
     */
    private final int touchSlop;
    private int triggerDistance;
    private boolean loadMoreEnabled = true;
    private OnGoListener onGoListener;
    private float downX;
    private float downY;
    private boolean pulling;
    private float pullDistance;

    public PullToLoadMoreLayout(Context context) {
        this(context, null);
    }

    public PullToLoadMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = touchSlop * 4;
    }

    public void setTriggerDistance(int triggerDistance) {
        this.triggerDistance = triggerDistance;
    }

    public void setOnGoListener(OnGoListener listener) {
        onGoListener = listener;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        // Also resets, so a pull in progress is dropped and the list springs back.
        reset();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContent();
        // With pulls disabled or no child, touches pass straight through to the list.
        if (!loadMoreEnabled || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // A leftward drag with the list unable to scroll further right starts the pull.
                if (-dx > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
                        && !content.canScrollHorizontally(1)) {
                    pulling = true;
                    // Rebased to the current finger, so the pull is measured from where it started
                    // and the slop travel is not counted.
                    downX = event.getX();
                    // Keeps ancestors, such as a vertical scroller, from taking the gesture while
                    // pulling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!pulling || content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, floored at 0 so that dragging back right never shifts
                // the list right: 120 px left gives a translation of -60 px.
                pullDistance = Math.max(0, (downX - event.getX()) / 2);
                content.setTranslationX(-pullDistance);
                return true;
            case MotionEvent.ACTION_UP:
                // Read before reset, which zeroes pullDistance.
                boolean go = pullDistance >= triggerDistance;
                reset();
                // The listener is called after reset has started the spring-back.
                if (go && onGoListener != null) {
                    onGoListener.onGo();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return true;
        }
    }

    private void reset() {
        pulling = false;
        pullDistance = 0;
        View content = getContent();
        if (content != null && content.getTranslationX() != 0) {
            content.animate().translationX(0).setDuration(200).start();
        }
    }
}

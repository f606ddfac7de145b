package com.pelteno.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 右滑关闭布局。 Its content (the first child) follows a drag to the right; released past the
 * anchor (a share of the width) or flung to the right, it slides out and the listener's
 * swipeBackFinish runs; else it slides back. recover() puts a slid-out content back in place,
 * for a page that was hidden by the swipe and is shown again.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        /** fractionAnchor: drag distance over the finish anchor (0..1); fractionScreen: over the width. */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void swipeBackFinish();

        /** True while the page is in a state where a swipe must not start (the event is the touch). */
        boolean forbiddenSwipeInSpecialStatus(MotionEvent ev);
    }

    private static final float FINISH_ANCHOR = 0.3f;
    private static final float FLING_VELOCITY_DP = 800f;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private OnSwipeBackListener listener;
    private View target;
    private int targetLeft;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        flingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /** Puts the content back at its place after a finished swipe. */
    public void recover() {
        dragHelper.abort();
        finishing = false;
        View child = getTarget();
        if (child != null) {
            ViewCompat.offsetLeftAndRight(child, -child.getLeft());
            targetLeft = 0;
        }
        notifyPosition(0);
    }

    private View getTarget() {
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || finishing || getTarget() == null
                || (listener != null && listener.forbiddenSwipeInSpecialStatus(ev))) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getTarget() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getTarget();
        if (child != null && targetLeft != 0) {
            // A layout pass keeps the content where the drag left it.
            ViewCompat.offsetLeftAndRight(child, targetLeft - child.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void notifyPosition(int left) {
        if (listener == null) {
            return;
        }
        int width = getWidth();
        float screen = width > 0 ? Math.min(1f, (float) left / width) : 0f;
        float anchor = width > 0 ? Math.min(1f, left / (width * FINISH_ANCHOR)) : 0f;
        listener.onViewPositionChanged(anchor, screen);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getTarget();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            targetLeft = left;
            notifyPosition(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean finish = releasedChild.getLeft() > width * FINISH_ANCHOR || xvel > flingVelocity;
            finishing = finish;
            dragHelper.settleCapturedViewAt(finish ? width : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                finishing = false;
                if (listener != null) {
                    listener.swipeBackFinish();
                }
            }
        }
    }
}

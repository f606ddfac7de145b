package com.pelteno.swip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.swipeback.SwipeBackBuilder;
import app.swipeback.SwipeListener;

/**
 * 滑动返回布局。 Wraps an activity's decor content: a drag that starts at the left edge moves the page
 * to the right, and a drag released past the threshold (or flung to the right) slides it out and
 * finishes the activity. Listeners follow the drag (edge touch, scroll percent, close).
 */
public class BSwipeBackLayout extends FrameLayout {

    /** Edge flag: the drag starts at the left edge. */
    public static final int EDGE_LEFT = 1;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;
    private static final int DEFAULT_EDGE_SIZE_DP = 20;

    private Activity activity;
    private View contentView;
    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private SwipeBackBuilder.TouchListener swipeViewPager;

    private int edgeFlags;
    private int edgeSize;
    private float edgeSizePercent;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private int scrimColor = DEFAULT_SCRIM_COLOR;
    private boolean enableGesture = true;
    private boolean forceEnabled;
    private boolean disallowIntercept;

    private float downX;
    private float scrollPercent;
    private int contentLeft;

    public BSwipeBackLayout(Context context) {
        this(context, null);
    }

    public BSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        edgeSize = (int) (DEFAULT_EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Which edges start a drag (EDGE_LEFT); 0 lets a drag start anywhere. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Keeps swiping on even when the gesture is later switched off. */
    public void forceEnable() {
        forceEnabled = true;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    /** The share of the width (0-1, exclusive) a released drag must pass to close the page. */
    public void setScrollThreshold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        scrollThreshold = threshold;
    }

    /** Width in pixels of the edge strip a drag must start in. */
    public void setEdgeSize(int size) {
        edgeSize = size;
        edgeSizePercent = 0;
    }

    /** Width of the edge strip as a share of the layout width; it wins over setEdgeSize. */
    public void setEdgeSizePercent(float percent) {
        edgeSizePercent = percent;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    /** A touch handler inside the page (a pager) that keeps its gestures from the swipe. */
    public void setSwipeViewPager(SwipeBackBuilder.TouchListener viewPager) {
        swipeViewPager = viewPager;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Sets the close threshold and wraps the activity's content. */
    public void attachToActivity(Activity activity, float distancePercent) {
        setScrollThreshold(distancePercent);
        attach(activity);
    }

    /** Puts this layout between the activity's decor view and its content; once only. */
    public void attach(Activity activity) {
        this.activity = activity;
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    /** Gives the content back to the decor view and leaves it. */
    public void detach(Activity activity) {
        if (getParent() == null || contentView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) getParent();
        View content = contentView;
        dragHelper.abort();
        removeView(content);
        decor.removeView(this);
        decor.addView(content, 0);
        content.offsetLeftAndRight(-content.getLeft());
        contentView = null;
        scrollPercent = 0;
        contentLeft = 0;
    }

    /** Drops the activity and listeners; the layout takes no more drags. */
    public void release() {
        dragHelper.abort();
        listeners.clear();
        swipeViewPager = null;
        activity = null;
    }

    private boolean swipeEnabled() {
        return activity != null && contentView != null && isEnabled() && (forceEnabled || enableGesture);
    }

    private int currentEdgeSize() {
        if (edgeSizePercent > 0) {
            return (int) (getWidth() * edgeSizePercent);
        }
        return edgeSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled() || disallowIntercept) {
            return false;
        }
        if (swipeViewPager != null && swipeViewPager.onInterceptTouch(event)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A pointer the helper has not seen yet (multi-touch): not a swipe.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled()) {
            return false;
        }
        if (swipeViewPager != null && swipeViewPager.onTouchEvent(event)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps a dragged page where the drag left it across layout passes.
        if (contentView != null && contentLeft != 0) {
            contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && contentLeft > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // The strip the page has uncovered is dimmed, less the further it goes.
            int baseAlpha = (scrimColor & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * (1 - scrollPercent));
            int color = alpha << 24 | (scrimColor & 0xffffff);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != contentView || !swipeEnabled()) {
                return false;
            }
            return (edgeFlags & EDGE_LEFT) == 0 || downX <= currentEdgeSize();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onEdgeTouch();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int width = getWidth();
            contentLeft = left;
            scrollPercent = width > 0 ? Math.abs((float) left / width) : 0;
            invalidate();
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onScroll(scrollPercent, left);
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                if (activity instanceof com.mirovex.base.SwipeBackActivity) {
                    ((com.mirovex.base.SwipeBackActivity) activity).swipeBackFinish();
                } else {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            boolean close = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold);
            dragHelper.settleCapturedViewAt(close ? width : 0, 0);
            if (close) {
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollToClose();
                }
            }
            invalidate();
        }
    }
}

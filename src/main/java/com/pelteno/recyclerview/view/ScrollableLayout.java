package com.pelteno.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.kuaigeng.commonview.R;

import app.widget.ScrollableHelper;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * A user's home page: a header (first child) above the tabbed content (second child). An upward
 * drag first scrolls the header away until it sticks at the top, then the content scrolls; a
 * downward drag scrolls the content back to its top first, then brings the header back. The
 * content is measured as tall as the layout, so it fills the screen once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /** The header moved: {@code currentY} of {@code maxY} pixels are scrolled away. */
        void onScroll(int currentY, int maxY);
    }

    /**
     * Follows the header as it scrolls away under a title bar: progress runs from 0 (header all
     * shown) to 1 over the first {@code fadeDistanceDp} dp, and the tab row is stuck once it has
     * reached the bottom of the title bar (which sits statusBarHeight below the top).
     */
    public abstract static class ScrollListener implements OnScrollListener {
        public final View titleView;
        public final View stickView;
        public final int fadeDistanceDp;
        public final int statusBarHeight;

        public ScrollListener(View titleView, View stickView, int fadeDistanceDp, int statusBarHeight) {
            this.titleView = titleView;
            this.stickView = stickView;
            this.fadeDistanceDp = fadeDistanceDp;
            this.statusBarHeight = statusBarHeight;
        }

        @Override
        public void onScroll(int currentY, int maxY) {
            float distance = fadeDistanceDp * titleView.getResources().getDisplayMetrics().density;
            float progress = distance <= 0 ? 1f : Math.min(1f, currentY / distance);
            int[] tab = new int[2];
            int[] title = new int[2];
            stickView.getLocationInWindow(tab);
            titleView.getLocationInWindow(title);
            boolean stuck = (maxY > 0 && currentY >= maxY) || tab[1] <= title[1] + titleView.getHeight();
            onScrollChanged(progress, currentY, stuck);
        }

        public abstract void onScrollChanged(float progress, int currentScroll, boolean isStickNow);
    }

    public final ScrollableHelper helper = new ScrollableHelper();
    /** Nothing to show under the header: the header stays where it is. */
    public boolean contentEmpty;
    public final Scroller scroller;
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public VelocityTracker velocityTracker;
    public OnScrollListener onScrollListener;
    /** How far the header can scroll away. */
    public int maxY;
    /** The page draws under a translucent status bar: the header stops below it. */
    public boolean translucentStatusBar;
    public float downX, downY, lastY;
    public boolean dragging;
    public int lastScrollerY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setIsTranslucentStatusBar(boolean translucent) {
        if (translucentStatusBar != translucent) {
            translucentStatusBar = translucent;
            requestLayout();
        }
    }

    public void setContentEmpty(boolean empty) {
        contentEmpty = empty;
        if (empty) {
            scrollTo(0, 0);
        }
    }

    /** With the banner the header is drawn under the translucent status bar and stops below it. */
    public void showBanner() {
        setIsTranslucentStatusBar(true);
    }

    public void hideBanner() {
        setIsTranslucentStatusBar(false);
    }

    /** The header has scrolled fully away. */
    public boolean isSticked() {
        return maxY > 0 && getScrollY() >= maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null && header.getVisibility() != GONE) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            int stop = translucentStatusBar ? SystemProperty.getStatusBarHeight(getContext()) : 0;
            maxY = Math.max(0, header.getMeasuredHeight() - stop);
        } else {
            maxY = 0;
        }
        // The content gets the layout's height on top of the header's, then the layout keeps
        // its own height: scrolled by maxY, the content fills it.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int target = Math.max(0, Math.min(y, maxY));
        if (target != getScrollY()) {
            super.scrollTo(x, target);
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(getScrollX() + x, getScrollY() + y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx && wantsDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            }
            default:
                dragging = false;
                break;
        }
        return false;
    }

    /** A drag up while the header shows, or down while it is away and the content is at its top. */
    private boolean wantsDrag(float fingerDy) {
        if (contentEmpty) {
            return false;
        }
        if (fingerDy < 0) {
            return getScrollY() < maxY;
        }
        if (getScrollY() <= 0 || !helper.isTop()) {
            return false;
        }
        // A list tagged ScrollableLayout_canPullToRefreshNotOnTop keeps the downward drag for its
        // own pull-to-refresh while the header is still away.
        View content = helper.getScrollableView();
        return content == null
                || !Boolean.TRUE.equals(content.getTag(R.id.ScrollableLayout_canPullToRefreshNotOnTop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (lastY - ev.getY());
                lastY = ev.getY();
                dragging = true;
                scrollBy(0, delta);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        lastScrollerY = getScrollY();
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        if (scroller.getFinalY() > lastScrollerY && y >= maxY && getScrollY() >= maxY) {
            // Flung up past the header: the content takes the rest of the fling.
            helper.flingContent((int) scroller.getCurrVelocity());
            scroller.forceFinished(true);
            return;
        }
        scrollTo(0, y);
        if ((y <= 0 && scroller.getFinalY() < lastScrollerY) || (y >= maxY && scroller.getFinalY() > lastScrollerY)) {
            scroller.forceFinished(true);
            return;
        }
        postInvalidateOnAnimation();
    }
}

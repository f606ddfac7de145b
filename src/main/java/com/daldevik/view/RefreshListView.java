/*
 * A ListView that adds pull gestures and automatic load-more on top of the base list.
 * dispatchTouchEvent tracks raw touch coordinates from down to up. It decides when a vertical drag
 * counts as a pull and passes each move's delta to a PullDownListener. While that listener
 * consumes the moves, the list itself never sees them. The list registers itself as its own scroll
 * listener. onScroll starts a load through PullUpListener once the user has dragged upward past
 * the touch slop and the adapter's last position is visible. The caller must call onLoadFinished
 * before another load can fire.
 */
package com.daldevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.pelteno.pulltorefresh.BBListView;

import listener.IdProvider;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 下拉刷新ListView
 */
public class RefreshListView extends BBListView implements AbsListView.OnScrollListener {

    /**
     * Added as a non-selectable footer in initFooter, so it is part of the adapter count that
     * isLastItemVisible compares against.
     */
    public RefreshListViewFooter footerView;// 加载更多的布局

    public final boolean initFlag = false;

    /**
     * Set by startLoadMore and cleared only by onLoadFinished; while true, shouldLoadMore returns
     * false, so at most one load request is outstanding.
     */
    public boolean loading = false; // 判断列表底部底部加载更多的状态
    public boolean noMoreData;

    public boolean active = true; // 是否允许滑动到底部时自动加载更多

    public final int stateIdle = 0x01; // 正常
    public final int statePullDown = 2;// 下拉刷新
    public final int statePullUp = 3; // 上拉加载更多的视图

    public PullUpListener pullUpListener; // list 底部上拉加载更多接口
    /**
     * setOnScrollListener stores the caller's listener here instead of replacing this list's own
     * registration; both scroll callbacks forward to it after their own handling.
     */
    public AbsListView.OnScrollListener scrollListener;
    public IdProvider overScrollListener;

    public View focusedChild = null;// 记录list中获得焦点的Item view
    public boolean checkFocusedChild = false;   // 是否检查当前list中获得焦点的Item view

    /**
     * pullState holds 0 when no pull is active, 1 once onPullDownMove consumed a move, and 2 once
     * onPullUpMove did; it is reset on every ACTION_DOWN.
     */
    public boolean pulling = false; // 用来判断是否进入 move
    public int pullState = 0; // 当前pull的状态：0 无，1 下拉中，2 上拉中
    /**
     * Set true in dispatchTouchEvent after an upward drag of at least touchSlop, and cleared only
     * when the scroll state returns to idle.
     */
    public boolean scrolling = false; // 当前的scroll状态，手指是否在滚动，没有则为false

    public int downY, downX;               // 使用getRawY用于记录down某时刻的RawY坐标
    public int lastY, lastX;               // 存放action为down或move时，当前的getRawY坐标
    public int currentY, currentX;         // 存放action为move时，Y轴的实时坐标
    public int touchSlop;                  // 是在触屏中被识别为滚动的最小距离

    public PullDownListener pullDownListener;

    public final int maxPullDownDistance;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read once here and only handed out through getMaxDistanceAllowPullDown; getDimension
        // returns pixels, which the cast truncates.
        maxPullDownDistance = (int) getResources().getDimension(R.dimen.margin_90);
        // Runs in the constructor, so the footer is in place before any adapter is set.
        initFooter();
    }

    public void setOverScrollListener(IdProvider listener) {
        // A null argument is ignored; clearOverScrollListener is the way to remove the listener.
        if (listener != null) {
            overScrollListener = listener;
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // The listener is notified on every call before the default overscroll handling runs, and
        // cannot change its result.
        if (overScrollListener != null) {
            overScrollListener.onOverScroll(deltaX, deltaY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void clearOverScrollListener() {
        overScrollListener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state resets scrolling; fling and touch-scroll states leave it as the
        // touch handling set it.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (active) {
            // A load starts only if all of the following hold: auto-load is active, more data is
            // expected, no load is running, the user has scrolled upward, and the last position is
            // visible.
            if (!noMoreData && shouldLoadMore()) {
                startLoadMore();
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Deliberately does not call super; the base list keeps this view as its listener (set in
        // initFooter) and forwards to the stored one.
        this.scrollListener = listener;
    }

    private void startLoadMore() {
        // loading is set before the callback, so an onScroll triggered from inside
        // requestExecuteLoadingMore cannot start a second load.
        loading = true;
        footerView.showLoading();
        if (pullUpListener != null) {
            pullUpListener.requestExecuteLoadingMore();
        }
    }

    private boolean shouldLoadMore() {
        return !loading && isScrolling() && isLastItemVisible();
    }

    private void initFooter() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        footerView = (RefreshListViewFooter) LayoutInflater.from(getContext()).inflate(R.layout.widget_refresh_listview_footer, this, false);
        footerView.hide();
        // The footer is not selectable, and the null data means it carries no item data.
        this.addFooterView(footerView, null, false);
        // Registers with the base class directly, because the overridden setOnScrollListener only
        // stores a delegate.
        super.setOnScrollListener(this);
    }

    private boolean isLastItemVisible() {
        // The adapter count includes the footer. With 20 rows plus the footer, the count is 21, so
        // this is true when position 20 (the footer) shows. The first-position check keeps a list
        // that fits on one screen from triggering.
        return (getAdapter() != null &&
                getFirstVisiblePosition() != 0 &&
                getLastVisiblePosition() == (getAdapter().getCount() - 1));
    }

    private boolean isScrolling() {
        return scrolling;
    }

    /**
     * Am I at the top of the list
     */
    public boolean isAtTop() {
        View c = this.getChildAt(0);
        if (c == null) {
            // An empty list, with no child views, counts as being at the top.
            return true;
        }
        return this.getFirstVisiblePosition() == 0 && c.getTop() >= this.getPaddingTop();
    }

    public interface PullUpListener {
        public void requestExecuteLoadingMore();
    }

    public void onLoadFinished() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts fresh: the pull latch and state are cleared, and all
                // tracked coordinates collapse onto the down point.
                pulling = false;
                pullState = 0;
                downY = (int) ev.getRawY();
                downX = (int) ev.getRawX();
                lastY = downY;
                lastX = downX;
                currentY = lastY;
                currentX = lastX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                currentX = (int) ev.getRawX();
                // Only an upward finger move (down Y minus current Y, at least touchSlop) marks
                // scrolling, which is what enables load-more.
                if (!scrolling && (downY - currentY) >= touchSlop) {
                    scrolling = true;
                }
                //滚动
                if (pulling
                        || (Math.abs(currentY - downY) > touchSlop && (Math.abs(currentY - downY) - Math.abs(currentX - downX)) > 0)) {
                    // The pull latches for the rest of the gesture once vertical travel exceeds
                    // the slop and beats horizontal travel. Example: with slop 16, moving 30 px
                    // down and 10 px across gives 30 > 16 and 30 − 10 > 0.
                    pulling = true;
                } else {
                    break;
                }
                // lastY advances only after pulling latches, so the first delta counts all travel
                // since the down event. Later deltas are per-move increments.
                int dy = currentY - lastY;
                lastY = currentY;
                lastX = currentX;

                if (dy > 0 || (dy == 0 && pullState == 1)) {//下拉 ||（dy==0 && 正在下拉）
                    // Pull-down is offered only when the list cannot scroll further up. Returning
                    // true keeps the event from the list so its content does not move.
                    if (!ViewCompat.canScrollVertically(this, -1)
                            && pullDownListener != null
                            && pullDownListener.onPullDownMove(dy)) {
                        pullState = 1;
                        return true;
                    }
                } else {
                    // Upward and zero moves go to onPullUpMove regardless of the list's scroll
                    // position.
                    if (pullDownListener != null) {
                        if (pullDownListener.onPullUpMove(dy)) {
                            pullState = 2;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a consumed pull, the release is reported with true for a downward pull and
                // is withheld from the list.
                if (0 != pullState) {
                    if (pullDownListener != null) {
                        pullDownListener.onPullStop(1 == pullState);
                    }
                    return true;//自已处理，所以拦截掉
                }
                break;
        }
        try {
            // Any exception from the base dispatch is swallowed and reported as an unhandled
            // event.
            return super.dispatchTouchEvent(ev);
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            // If either error is thrown, the rest of this frame's child drawing is skipped instead
            // of crashing.
            super.dispatchDraw(canvas);
        } catch (StackOverflowError exception) {
            exception.printStackTrace();
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
    }

    public RefreshListViewFooter getFooterRefreshView() {
        return footerView;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Turning auto-load off also zeroes the tracked down and current coordinates.
        if (!active) {
            currentX = 0;
            currentY = 0;
            downX = 0;
            downY = 0;
        }
    }

    /**
     * 是否为无更多评论的数据
     */
    public void setNoMoreData(boolean noMoreData) {
        // While true, onScroll never starts a load, whatever the scroll position.
        this.noMoreData = noMoreData;
    }

    public int getMaxDistanceAllowPullDown() {
        return maxPullDownDistance;
    }

    public void setPullDownListener(PullDownListener pullDownListener) {
        this.pullDownListener = pullDownListener;
    }

    public void setPullUpListener(PullUpListener listener) {
        this.pullUpListener = listener;
    }

    public interface PullDownListener {

        boolean onPullDownMove(int dy);

        boolean onPullUpMove(int dy);

        void onPullStop(boolean down);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getChildCount() > 0) {
            // The focused row is recorded only when checking is enabled and rows exist. It stays
            // recorded until the next setSelectionFromTop consumes it.
            if (checkFocusedChild) {
                focusedChild = getFocusedChild();
            }
        }

        DebugLog.i("RefreshListView", "onSizeChanged ： " + focusedChild);

        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public void setSelectionFromTop(int position, int y) {
        DebugLog.i("RefreshListView", "setSelectionFromTop ： " + focusedChild);
        // 尺寸变化时记录过焦点 Item，则跳过这一次定位
        if (focusedChild == null) {
            super.setSelectionFromTop(position, y);
        } else {
            // A recorded focused child skips exactly one positioning call and is then cleared, so
            // the next call goes through.
            focusedChild = null;
        }
    }

    public void setCheckFocusedChild(boolean checkFocusedChild) {
        this.checkFocusedChild = checkFocusedChild;
    }

}

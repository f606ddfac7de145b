package com.pelteno.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelteno.recyclerview.view.ArrowRefreshHeader;

import java.util.ArrayList;
import java.util.List;

import adapter.InnerAdapter;
import loadmore.LoadMoreView;
import listener.RefreshListener;
import refresh.PullRefreshHeader;

/**
 * A RecyclerView with pull-down refresh and load-more at the end. The adapter it is given is
 * wrapped in an {@link InnerAdapter} that adds the refresh header above the items and the
 * {@link LoadMoreView} below them. A pull past the header's height calls
 * {@link RefreshListener#onRefresh()}, reaching the last rows calls
 * {@link RefreshListener#onLoadMore()}; the page owner ends both with {@link #refreshComplete(int)}.
 * Some callers use the short names (a, d, g, x, B, C) of the same members.
 */
public class LRecyclerView extends RecyclerView {

    /** A finger move of n pixels pulls the header n / DRAG_RATE pixels. */
    public static final float DRAG_RATE = 2.0f;

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int dx, int dy);

        void onScrollStateChanged(int state);
    }

    public InnerAdapter wrapAdapter;
    public PullRefreshHeader refreshHeader;
    public LoadMoreView loadingFooter;
    public final List<View> pendingHeaders = new ArrayList<>();

    public boolean pullRefreshEnabled = true;
    public boolean loadMoreEnabled = true;
    public boolean refreshing;
    public boolean loadingMore;
    public boolean noMore;
    public boolean handPullDown;
    /** How many rows before the end the next page is asked for. */
    public int loadMoreItemCount = 1;

    public RefreshListener refreshListener;
    public RefreshListener loadMoreListener;
    public LoadMoreView.NetWorkErrorListener networkErrorListener;
    public LScrollListener lScrollListener;

    /** Raw y of the last touch event of a pull; -1 when no finger is down. */
    public float lastTouchY = -1;
    /** How far the finger has pulled the header in this gesture. */
    public float dragOffset;
    public long pullStartTime;
    /** Dead zone of a pull, in pixels of finger movement (see {@link #setDumpHeight}). */
    public int dumpHeight;
    /** Finger movement of this gesture not yet passed on to the header (inside the dead zone). */
    public float dumpLeft;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadingFooter = new LoadMoreView(context);
        loadingFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoadMore();
            }
        });
    }

    // ---- adapter, header, footer ----

    /** Puts footer in place of the load-more footer; a click on it retries a failed load. */
    public void setLoadMoreFooter(LoadMoreView footer) {
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoadMore();
            }
        });
        loadingFooter = footer;
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreFooter(loadMoreEnabled ? loadingFooter : null);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = adapter instanceof InnerAdapter ? (InnerAdapter) adapter : new InnerAdapter(adapter);
        wrapAdapter.setRefreshHeader(pullRefreshEnabled ? getRefreshHeaderView() : null);
        wrapAdapter.setLoadMoreFooter(loadMoreEnabled ? loadingFooter : null);
        for (View header : pendingHeaders) {
            wrapAdapter.addHeaderView(header);
        }
        pendingHeaders.clear();
        super.setAdapter(wrapAdapter);
    }

    /** The pull-down header; an arrow header is made the first time it is needed. */
    public PullRefreshHeader getRefreshHeader() {
        if (refreshHeader == null) {
            setRefreshHeader(new ArrowRefreshHeader(getContext()));
        }
        return refreshHeader;
    }

    public void setRefreshHeader(PullRefreshHeader header) {
        refreshHeader = header;
        header.setListView(this);
        View view = header.getHeaderView();
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (wrapAdapter != null && pullRefreshEnabled) {
            wrapAdapter.setRefreshHeader(view);
        }
    }

    public View getRefreshHeaderView() {
        return getRefreshHeader().getHeaderView();
    }

    public void addHeaderView(View view) {
        if (wrapAdapter != null) {
            wrapAdapter.addHeaderView(view);
        } else if (!pendingHeaders.contains(view)) {
            pendingHeaders.add(view);
        }
    }

    /** Scrolls to the row, smoothly (animated) or at once. */
    public void scrollToPosition(int position, boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    /** Rows above the data items: the refresh header and the added headers. */
    public int getHeaderViewCount() {
        if (wrapAdapter != null) {
            return wrapAdapter.getHeaderCount();
        }
        return (pullRefreshEnabled ? 1 : 0) + pendingHeaders.size();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.setRefreshHeader(enabled ? getRefreshHeaderView() : null);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        if (wrapAdapter != null) {
            wrapAdapter.setLoadMoreFooter(enabled ? loadingFooter : null);
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(RefreshListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    public void setLoadMoreItemCount(int count) {
        loadMoreItemCount = Math.max(1, count);
    }

    public void setRefreshTip(String tip) {
        getRefreshHeader().setRefreshTip(tip);
    }

    // ---- footer ----

    /** The load-more footer at the list's end. */
    public View getFootView() {
        return loadingFooter;
    }

    /** The footer's texts while loading, at the end of the data and after an error; null keeps one. */
    public void setFooterViewHint(String loading, String noMoreHint, String networkError) {
        loadingFooter.setHints(loading, noMoreHint, networkError);
    }

    public void setFootView(String loading, String noMoreHint, String networkError) {
        setFooterViewHint(loading, noMoreHint, networkError);
    }

    /** Footer colours as resource ids: the spinner, the text, the background. */
    public void setFooterViewColor(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        loadingFooter.setColors(indicatorColorRes, hintColorRes, backgroundColorRes);
    }

    /** The footer text size: {@code size} in the {@link TypedValue} unit {@code unit}. */
    public void setFooterTextSize(int size, int unit) {
        loadingFooter.setHintTextSize(unit, size);
    }

    public void setFootViewVisibile(int visibility) {
        loadingFooter.setFootVisibility(visibility);
    }

    /** The footer shows the error text; a tap on it (or {@link #setOnNetWorkErrorListener}) retries. */
    public void showLoadMoreError(String loading, String noMoreHint, String networkError) {
        setFooterViewHint(loading, noMoreHint, networkError);
        loadingMore = false;
        loadingFooter.setState(LoadMoreView.STATE_NETWORK_ERROR);
    }

    /** Loading the next page failed: the footer says so, and a tap on it calls {@code listener.reload()}. */
    public void setOnNetWorkErrorListener(LoadMoreView.NetWorkErrorListener listener) {
        networkErrorListener = listener;
        loadingMore = false;
        loadingFooter.setState(LoadMoreView.STATE_NETWORK_ERROR);
    }

    public void retryLoadMore() {
        if (loadingFooter.getState() != LoadMoreView.STATE_NETWORK_ERROR || networkErrorListener == null) {
            return;
        }
        loadingMore = true;
        loadingFooter.setState(LoadMoreView.STATE_LOADING);
        networkErrorListener.reload();
    }

    public void setNoMore(boolean noMore) {
        setNoMore(noMore, false);
    }

    /** With {@code animate} the "no more" footer fades in. */
    public void setNoMore(boolean noMore, boolean animate) {
        this.noMore = noMore;
        loadingMore = false;
        loadingFooter.setState(noMore ? LoadMoreView.STATE_NO_MORE : LoadMoreView.STATE_NORMAL);
        if (noMore && animate) {
            loadingFooter.setAlpha(0f);
            loadingFooter.animate().alpha(1f).setDuration(300).start();
        } else {
            loadingFooter.setAlpha(1f);
        }
    }

    public void setLoadMoreState(boolean noMore, boolean animate) {
        setNoMore(noMore, animate);
    }

    public boolean isNoMore() {
        return noMore;
    }

    // ---- refresh and load-more state ----

    /** The page that was asked for has come ({@code pageSize} rows): ends the refresh or the load-more. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.onRefreshComplete();
            }
        }
        handPullDown = false;
        if (loadingMore) {
            loadingMore = false;
        }
        if (loadingFooter.getState() == LoadMoreView.STATE_LOADING
                || loadingFooter.getState() == LoadMoreView.STATE_NETWORK_ERROR) {
            loadingFooter.setState(noMore ? LoadMoreView.STATE_NO_MORE : LoadMoreView.STATE_NORMAL);
        }
    }

    /**
     * Ends the refresh or load-more; with {@code quiet} the header closes without its update tip
     * (nothing new came, or the count is not worth telling).
     */
    public void refreshComplete(int pageSize, boolean quiet) {
        if (quiet && refreshing) {
            refreshing = false;
            if (refreshHeader != null) {
                refreshHeader.onRefreshEnd(pageSize > 0);
            }
        }
        refreshComplete(pageSize);
    }

    public void showRefreshResult(int pageSize, boolean quiet) {
        refreshComplete(pageSize, quiet);
    }

    /** The refresh failed: the header closes without a tip, the rows stay. */
    public void refreshFail(int pageSize) {
        refreshComplete(pageSize, true);
    }

    public void loadMoreComplete(int pageSize) {
        refreshComplete(pageSize);
    }

    public void setDataCount(int count) {
        refreshComplete(count);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    /** True while a refresh runs that a finger pulled (not one started in code). */
    public boolean isHandPullDown() {
        return handPullDown;
    }

    public boolean isPullToRefresh() {
        return isHandPullDown();
    }

    /** A downward drag at the top must pass this many pixels before the header starts to open. */
    public void setDumpHeight(int height) {
        dumpHeight = Math.max(0, height);
    }

    /**
     * Starts a refresh as if pulled: scrolls to the top, opens the header and calls onRefresh.
     * Returns false (and does nothing) when pull-refresh is off or a refresh already runs.
     */
    public boolean forceToRefresh() {
        if (!pullRefreshEnabled || refreshing || wrapAdapter == null) {
            return false;
        }
        scrollToPosition(0);
        refreshing = true;
        handPullDown = false;
        getRefreshHeader().onStartRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        return true;
    }

    public boolean startRefresh() {
        return forceToRefresh();
    }

    public boolean B() {
        return forceToRefresh();
    }

    public void refresh() {
        forceToRefresh();
    }

    /** Drops the listeners and closes the header; called when the page's view goes. */
    public void destroy() {
        refreshListener = null;
        loadMoreListener = null;
        networkErrorListener = null;
        lScrollListener = null;
        refreshing = false;
        loadingMore = false;
        if (refreshHeader != null) {
            refreshHeader.reset();
        }
        loadingFooter.animate().cancel();
    }

    public void C() {
        destroy();
    }

    // ---- positions ----

    /** The first row (the pull header when there is one) sits at the top edge. */
    public boolean isOnTop() {
        if (getChildCount() == 0) {
            return true;
        }
        // The closed pull header is 0 px tall, which the scroll estimate cannot see: the first
        // row's own position and top tell.
        View first = getChildAt(0);
        return getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    public int getFirstVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] first = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int min = first.length > 0 ? first[0] : NO_POSITION;
            for (int p : first) {
                min = Math.min(min, p);
            }
            return min;
        }
        return getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : NO_POSITION;
    }

    public int getLastVisibleItemPosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return getChildCount() > 0 ? getChildAdapterPosition(getChildAt(getChildCount() - 1)) : NO_POSITION;
    }

    /** The first visible row as a position of the wrapped adapter (header rows count as 0). */
    public int getFirstRealVisibleItemPosition() {
        return toRealPosition(getFirstVisibleItemPosition());
    }

    public int getLastRealVisibleItemPosition() {
        return toRealPosition(getLastVisibleItemPosition());
    }

    private int toRealPosition(int position) {
        if (position == NO_POSITION || wrapAdapter == null) {
            return position;
        }
        int real = position - wrapAdapter.getHeaderCount();
        int max = wrapAdapter.getInnerItemCount() - 1;
        return Math.max(0, Math.min(real, max));
    }

    // ---- touch: the pull ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || wrapAdapter == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                dragOffset = 0;
                dumpLeft = dumpHeight;
                pullStartTime = ev.getEventTime();
                getRefreshHeader().setTouchXPosition(ev.getX());
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastTouchY == -1) {
                    lastTouchY = ev.getRawY();
                    dumpLeft = dumpHeight;
                    pullStartTime = ev.getEventTime();
                }
                float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (deltaY > 0 && dumpLeft > 0 && dragOffset == 0 && isOnTop()) {
                    // Still inside the dead zone: the header stays closed.
                    float used = Math.min(dumpLeft, deltaY);
                    dumpLeft -= used;
                    deltaY -= used;
                }
                if (isOnTop() && !refreshing) {
                    PullRefreshHeader header = getRefreshHeader();
                    header.setTouchXPosition(ev.getX());
                    float offset = deltaY / DRAG_RATE;
                    int height = header.getHeaderMeasuredHeight();
                    float ratio = height > 0 ? (header.getVisibleHeight() + offset) / height : 0f;
                    if (header.onPullMove(offset, ratio, false, ev.getEventTime() - pullStartTime)
                            && header.getVisibleHeight() > 0) {
                        dragOffset += offset;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = -1;
                if (dragOffset != 0 && !refreshing) {
                    dragOffset = 0;
                    if (getRefreshHeader().onReleaseTouch()) {
                        refreshing = true;
                        handPullDown = true;
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    // The list still ends its own drag (its scroll state goes back to idle).
                    super.onTouchEvent(ev);
                    return true;
                }
                dragOffset = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    // ---- scrolling: load more ----

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (lScrollListener != null) {
            if (dy > 0) {
                lScrollListener.onScrollUp();
            } else if (dy < 0) {
                lScrollListener.onScrollDown();
            }
            lScrollListener.onScrolled(dx, dy);
        }
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (lScrollListener != null) {
            lScrollListener.onScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /** Asks for the next page when the last visible row is within loadMoreItemCount of the end. */
    public void checkLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadingMore || refreshing || noMore
                || wrapAdapter == null || getLayoutManager() == null) {
            return;
        }
        if (loadingFooter.getState() == LoadMoreView.STATE_NETWORK_ERROR) {
            return;
        }
        int itemCount = getLayoutManager().getItemCount();
        int last = getLastVisibleItemPosition();
        if (wrapAdapter.getInnerItemCount() > 0 && last != NO_POSITION
                && last >= itemCount - 1 - loadMoreItemCount) {
            loadingMore = true;
            loadingFooter.setState(LoadMoreView.STATE_LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}

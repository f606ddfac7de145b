// Stand-in for the pull-to-refresh library's adapter-view base (com.pelteno.pulltorefresh.
// PullToRefreshAdapterViewBase, not served): the list-type refreshable views' shared part, with the
// adapter, the last-item listener and the scroll listeners the app's lists set.
package com.pelteno.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /** Told each time the list's content moves. */
    public interface OnScrollChangeListener {
        void onScrollChange();
    }

    /** Told each time the list's content moves and each time its scroll state changes. */
    public interface OnListScrollChangeListener extends OnScrollChangeListener {
        void onScrollStateChanged();
    }

    private OnLastItemVisibleListener lastItemVisibleListener;
    private int lastItemVisibleIndex = 1;
    private boolean lastItemVisible;
    private AbsListView.OnScrollListener onScrollListener;
    private OnScrollChangeListener onScrollChangeListener;
    private OnListScrollChangeListener onListScrollChangeListener;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The listener is told once each time the list scrolls to within index rows of its end (1: the
     * last row shows).
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener, int index) {
        lastItemVisibleListener = listener;
        lastItemVisibleIndex = Math.max(1, index);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        setOnLastItemVisibleListener(listener, 1);
    }

    /** Also told of the list's scrolling (the list itself keeps this view as its listener). */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    public void setOnListScrollChangeListener(OnListScrollChangeListener listener) {
        onListScrollChangeListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (onListScrollChangeListener != null) {
            onListScrollChangeListener.onScrollStateChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - lastItemVisibleIndex + 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange();
        }
        if (onListScrollChangeListener != null) {
            onListScrollChangeListener.onScrollChange();
        }
    }
}

// Stand-in for the pull-to-refresh library's list (com.pelteno.pulltorefresh.PullToRefreshListView,
// not served): a ListView under PullToRefreshBase, with the adapter and the last-item listener the
// app's lists set.
package com.pelteno.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener lastItemVisibleListener;
    private int lastItemVisibleIndex = 1;
    private boolean lastItemVisible;
    private boolean forFollow;
    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Marks the list as one of the follow feed's (kept for the app's list code to read). */
    public void setForFollow(boolean forFollow) {
        this.forFollow = forFollow;
    }

    public boolean isForFollow() {
        return forFollow;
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

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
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
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - lastItemVisibleIndex + 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

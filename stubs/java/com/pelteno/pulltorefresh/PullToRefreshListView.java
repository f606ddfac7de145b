// Stand-in for the pull-to-refresh library's list (com.pelteno.pulltorefresh.PullToRefreshListView,
// not served): a ListView under PullToRefreshAdapterViewBase, marked for the follow feed when the
// app's lists ask.
package com.pelteno.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private boolean forFollow;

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
        return listView;
    }

    /** Marks the list as one of the follow feed's (kept for the app's list code to read). */
    public void setForFollow(boolean forFollow) {
        this.forFollow = forFollow;
    }
}

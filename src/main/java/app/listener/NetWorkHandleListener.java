package app.listener;

import android.view.View;

import loadmore.LoadMoreView;

/**
 * A page that handles its own network failures: reload asks again (as a retry listener of its
 * list), and getEtraView gives a view to show with the failure tip (null for none).
 */
public interface NetWorkHandleListener extends LoadMoreView.NetWorkErrorListener {

    View getEtraView();
}

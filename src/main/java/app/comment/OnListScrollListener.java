/*
 * Callbacks reporting a list view's scroll-state changes and visibility changes.
 */
package app.comment;

import android.widget.AbsListView;

public interface OnListScrollListener {
	void onScrollStateChanged( AbsListView listView, int scrollState);
	void onVisibilityChanged(boolean visible);
}

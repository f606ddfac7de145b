/*
 * Fires onLoadMore once each time scrolling settles near the end of the list. A loading flag
 * guards it and stays set until setLoading(false) is called.
 */
package app.endless;

import android.support.v7.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public boolean         loading;
    public int             threshold;
    public LoadMoreCallback listener;

    public LoadMoreScrollListener() {
        this.loading = false;
        this.threshold = 1;
    }

    public void setThreshold(int threshold) {
        // Values below 1 are ignored, keeping the previous threshold.
        if (threshold >= 1) {
            this.threshold = threshold;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // All conditions must hold: a listener is set, no load is pending, the scroll is idle, the
        // callback agrees for the current item count, and the end is within the threshold.
        if (listener != null && !loading
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && listener.canLoadMore(layoutManager.getItemCount())
                && isLastItemVisible(layoutManager)) {
            loading = true;
            listener.onLoadMore();
        }
    }

    private boolean isLastItemVisible(RecyclerView.LayoutManager layoutManager) {
        int lastVisiblePosition = LayoutManagerUtils.findLastVisiblePosition(layoutManager);

        // Example: with 21 items, footer included, threshold 1 needs position 20 visible;
        // threshold 5 accepts 16 or later.
        return lastVisiblePosition >= layoutManager.getItemCount() - threshold;
    }


    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setListener(LoadMoreCallback listener) {
        this.listener = listener;
    }
}

/*
 * Asks a LoadMoreListener for the next page when the user stops scrolling with the final item on
 * screen and the listener agrees that more can be loaded.
 */
package app.widget.footer;

import android.support.v7.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public LoadMoreListener footerAdapter;

    public LoadMoreScrollListener(LoadMoreListener footerAdapter) {
        this.footerAdapter = footerAdapter;
    }

    private boolean isLastItemVisible(RecyclerView.LayoutManager layoutManager) {
        // True when the last visible position is the final index, e.g. position 19 of 20 items.
        return LayoutManagerUtils.findLastVisiblePosition(layoutManager) == layoutManager.getItemCount() - 1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Checked only on the change to idle, so a fling triggers at most one load, when it stops.
        // canLoadMore receives the layout manager's item count.
        if (footerAdapter != null
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && footerAdapter.canLoadMore(layoutManager.getItemCount())
                && isLastItemVisible(layoutManager)) {
            footerAdapter.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
        /**
         * Receives the current item count and decides whether another load should start.
         */
        boolean canLoadMore(int itemCount);
    }
}

package loadmore;

import android.support.v7.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {


    public OnLoadMoreListener loadMoreListener;

    public LoadMoreScrollListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called to monitor the state changes of different rolling monitored objects
     *
     * @param recyclerView : recyclerView currently scrollable
     * @param newState     :  new roll status
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The check runs only when scrolling comes to rest, not on every scroll step.
        if (loadMoreListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canLoadMore receives the layout manager's item count, which includes the footer row
            // while one is shown.
            if (loadMoreListener.canLoadMore(lm.getItemCount()) && isLastItemVisible(lm)) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * return true :Indicates that the inflection point is reached to load more.
     */
    private boolean isLastItemVisible(RecyclerView.LayoutManager lm) {
        // The result is true when the last position is visible, for example a last visible
        // position of 20 with 21 items. For a layout manager of an unknown type it is always true.
        return LayoutManagerUtils.findLastVisiblePosition(lm) == lm.getItemCount() - 1;
    }

    /**
     * 加载更多
     */
    public interface OnLoadMoreListener {
        void onLoadMore();

        boolean canLoadMore(int itemCount);
    }

}

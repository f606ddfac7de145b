/*
 * Wraps another RecyclerView adapter and, while load-more is on, adds one footer row showing a
 * fixed view after the wrapped items. Every other position, view type, holder creation and bind
 * goes to the wrapped adapter unchanged. An observer re-sends the wrapped adapter's change
 * notifications so the outer list stays in step.
 */
package loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 1.封装原有Adapter，在其基础上添加加载更多尾部View
 * 2.对原有Adapter进行监听，数据更新时，当前适配器也会更新
 */

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type reserved for the footer. If the wrapped adapter also returned Integer.MAX_VALUE,
     * its holders would be created from the footer view.
     */
    public static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE;

    public RecyclerView.Adapter wrappedAdapter;//真实的adapter
    public View footerView;
    public boolean loadMoreEnabled;

    public LoadMoreAdapter(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Must be called before the list first asks for the item count, because getItemCount reads
     * wrappedAdapter with no null check.
     */
    public void setWrappedAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * 监听原来Adapter的数据变化，并更新包装Adapter
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        // A move is sent on as a full data-set change, not as a move.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    /**
     * 是否有更多的数据可以加载
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The list is told at once, so the footer row appears or disappears with the count.
        this.loadMoreEnabled = loadMoreEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 10 wrapped items and load-more on, the count is 11 and position 10 is the footer.
        // Wrapped positions need no shifting because the footer comes last.
        int count = wrappedAdapter.getItemCount();
        if (loadMoreEnabled) {
            count++;//加载更多
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled && position == getItemCount() - 1) {
            return FOOTER_VIEW_TYPE;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is not bound; its view is shown as it is.
        if (getItemViewType(position) != FOOTER_VIEW_TYPE) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            // Each footer holder wraps the same footerView instance.
            return new RecyclerView.ViewHolder(footerView){};
        } else {
            return wrappedAdapter.onCreateViewHolder(parent,viewType);
        }
    }
}

package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.List;

/**
 * A list that loads its next page at its end: it shows the inner adapter's rows and, below them, a
 * footer row - the loading view while more may come (showing it asks the listener for the next page,
 * once per page), the end view when no more come. setLoadMoreState(hasMore, showFooter) says which.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final BaseRecyclerAdapter inner;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean hasMore;
    private boolean showFooter;
    private boolean requested;
    private int loadingLayout;
    private int endLayout;

    public LoadMoreAdapter(BaseRecyclerAdapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    /** The layouts of the footer: while loading, and at the end. */
    public void setFooterLayouts(int loadingLayout, int endLayout) {
        this.loadingLayout = loadingLayout;
        this.endLayout = endLayout;
    }

    /** hasMore: a next page may come (the footer loads it); showFooter: the footer row is there at all. */
    public void setLoadMoreState(boolean hasMore, boolean showFooter) {
        this.hasMore = hasMore;
        this.showFooter = showFooter;
        this.requested = false;
        notifyDataSetChanged();
    }

    /** A next page is being loaded (the footer asks for no other meanwhile), or not. */
    public void setLoadingMore(boolean loading) {
        this.requested = loading;
    }

    public void setData(List<? extends BaseItemData> rows) {
        requested = false;
        inner.setData(rows);
    }

    private boolean footerShown() {
        return loadMoreEnabled && showFooter && (hasMore ? loadingLayout != 0 : endLayout != 0);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new android.widget.FrameLayout(parent.getContext())) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            inner.onBindViewHolder((BaseViewHolder<BaseItemData>) holder, position);
            return;
        }
        ViewGroup footer = (ViewGroup) holder.itemView;
        footer.removeAllViews();
        View content = LayoutInflater.from(footer.getContext()).inflate(hasMore ? loadingLayout : endLayout, footer, false);
        footer.addView(content);
        if (hasMore && !requested && onLoadMoreListener != null) {
            requested = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}

package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads its next page at its end: it shows the inner adapter's rows and, below them, a
 * footer row - the loading view while more may come (showing it asks the listener for the next page,
 * once per page), the end view when no more come. setLoadMoreState(hasMore, showFooter) says which.
 * Header rows (holders the page made itself, addHeader) go above the rows.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /** Header i has the view type TYPE_HEADER + i. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 2;

    /** The status of a page being loaded: the footer asks for no other meanwhile. */
    public static final int STATUS_LOADING = 5;

    private final List<BaseViewHolder> headers = new ArrayList<>();
    private final List<Object> headerData = new ArrayList<>();
    private boolean endVisible;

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
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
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

    /** The loading footer shows: a next page may come (the footer asks for it). */
    public void setLoadingVisible(boolean visible) {
        setLoadMoreState(visible, visible || endVisible);
    }

    /** The end footer shows once no next page comes. */
    public void setLoadEndVisible(boolean visible) {
        endVisible = visible;
        setLoadMoreState(hasMore, hasMore || visible);
    }

    /** The page's loading status: while STATUS_LOADING the footer asks for no other page. */
    public void setStatus(int status) {
        requested = status == STATUS_LOADING;
    }

    /** Adds a header row above the rows; returns its view type, the key of its data (setHeaderData). */
    public int addHeader(BaseViewHolder header) {
        headers.add(header);
        headerData.add(null);
        notifyDataSetChanged();
        return TYPE_HEADER + headers.size() - 1;
    }

    /** The header of that type shows data. */
    public void setHeaderData(int type, Object data) {
        headerData.set(type - TYPE_HEADER, data);
        notifyItemChanged(type - TYPE_HEADER);
    }

    public int getHeaderCount() {
        return headers.size();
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
        return headers.size() + inner.getItemCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        position -= headers.size();
        if (position >= inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return headers.get(viewType - TYPE_HEADER);
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new android.widget.FrameLayout(parent.getContext())) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            if (headerData.get(position) != null) {
                ((BaseViewHolder<Object>) holder).bind(headerData.get(position));
            }
            return;
        }
        if (getItemViewType(position) != TYPE_FOOTER) {
            inner.onBindViewHolder((BaseViewHolder<BaseItemData>) holder, position - headers.size());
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

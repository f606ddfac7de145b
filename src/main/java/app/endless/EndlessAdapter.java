/*
 * Wraps another RecyclerView adapter and appends one footer row after its items while hasMore is
 * true and the inner list is non-empty. Other positions pass straight to the inner adapter for
 * view types, creation and binding. Attaching registers two things: a scroll listener that asks a
 * callback for the next page, and an observer on the inner adapter that clears the loading flag
 * and forwards each change with the footer row counted.
 */
package app.endless;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import annotation.NonNull;

import lab.com.commonview.endless.RecyclerViewFooterView;

public class EndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner adapters must not return Integer.MAX_VALUE as a view type, or their rows would be
     * created as footers and skipped when binding.
     */
    public static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE;

    /**
     * Change this through setHasMore so the footer row is added or dropped with a refresh.
     */
    public boolean hasMore = true;
    /**
     * One view shared by every footer holder; when null, a RecyclerViewFooterView is built on
     * attach or when a footer holder is created.
     */
    public View footerView;

    public LoadMoreScrollListener scrollListener;

    public RecyclerView.Adapter     innerAdapter;
    public RecyclerView             recyclerView;
    public boolean showFooterView=false;

    /**
     * Passes a null footer so the default one is built later; showFooterView is read only when
     * that footer is built.
     */
    public EndlessAdapter(RecyclerView.Adapter adapter, boolean showFooterView) {
        this(adapter, null);
        this.showFooterView = showFooterView;
    }

    public EndlessAdapter(RecyclerView.Adapter adapter, View footerView) {
        this.footerView = footerView;
        scrollListener = new LoadMoreScrollListener();
        setInnerAdapter(adapter);
    }

    public void setLoadMoreThreshold(int threshold) {
        scrollListener.setThreshold(threshold);
    }

    public void setLoadMoreListener(LoadMoreCallback listener) {
        scrollListener.setListener(listener);
    }

    public void toggleFooterLoading(boolean loading) {
        if (loading) {
            if (footerView instanceof EndlessFooter) {
                ((EndlessFooter) footerView).showLoading();
            }
        } else {
            if (footerView instanceof EndlessFooter) {
                ((EndlessFooter) footerView).hideLoading();
            }
        }
    }

    private void setInnerAdapter(RecyclerView.Adapter innerAdapter) {
        if (innerAdapter == null) {
            throw new NullPointerException("adapter can not be null!");
        }

        this.innerAdapter = innerAdapter;
    }


    /**
     * Every callback clears the loading flag first, so any inner data change lets the next idle
     * scroll at the end fire onLoadMore again.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            scrollListener.setLoading(false);
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            scrollListener.setLoading(false);
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Example: with hasMore true and an empty list, 10 items are inserted at 0; the inner
            // count 10 equals itemCount, so 11 insertions are reported.
            scrollListener.setLoading(false);
            // Items coming into an empty list bring the footer row after them.
            notifyItemRangeInserted(positionStart, shouldShowFooter() && innerAdapter.getItemCount() == itemCount ? itemCount + 1 : itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Example: removing the last 10 items with hasMore true reports 11 removals, including
            // the footer that was counted before.
            scrollListener.setLoading(false);
            // Removing the last items takes the footer row with them.
            notifyItemRangeRemoved(positionStart, hasMore && itemCount > 0 && innerAdapter.getItemCount() == 0 ? itemCount + 1 : itemCount);
        }
    };

    private boolean canScrollUp() {
        if (recyclerView == null) {
            throw new NullPointerException("mRecyclerView is null, you should setAdapter(recyclerAdapter);");
        }

        return ViewCompat.canScrollVertically(recyclerView, -1);
    }

    /**
     * An empty inner list shows no footer even while hasMore is true, so the wrapper then reports
     * zero rows.
     */
    private boolean shouldShowFooter() {
        return hasMore && innerAdapter.getItemCount() > 0;
    }

    /**
     * Example: 20 inner items with hasMore true gives 21, with the footer at position 20; with
     * hasMore false it gives 20.
     */
    @Override
    public int getItemCount() {
        int count = innerAdapter.getItemCount();

        if (shouldShowFooter()) {
            return count + 1;
        } else {
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (shouldShowFooter() && position == getItemCount() - 1) {
            return FOOTER_VIEW_TYPE;
        } else {
            return innerAdapter.getItemViewType(position);
        }
    }

    /**
     * Clears the flag without any data change, so the next idle scroll at the end can fire
     * onLoadMore again.
     */
    public void resetLoadMore() {
        scrollListener.setLoading(false);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        recyclerView = rv;
        // Both removed again in onDetachedFromRecyclerView.
        recyclerView.addOnScrollListener(scrollListener);
        innerAdapter.registerAdapterDataObserver(dataObserver);
        innerAdapter.onAttachedToRecyclerView(rv);

        // Built with the RecyclerView's context when the constructor got no footer view.
        if (footerView == null) {
            footerView = new RecyclerViewFooterView(rv.getContext());
            if(showFooterView){
                ((RecyclerViewFooterView) footerView).showFooter();
            }
        }

        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Kept so non-footer positions keep the span sizes already configured, with 1 as the
            // fallback.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();

            // The footer spans the whole row; other items keep the original span sizes
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with span count 3 the footer takes all 3 spans and sits alone on
                    // its row.
                    if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
                        return gridManager.getSpanCount();
                    }

                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }

                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound; its view keeps whatever state the footer calls left it
        // in.
        if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            return;
        }

        //noinspection unchecked
        innerAdapter.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            if (footerView == null) {
                footerView = new RecyclerViewFooterView(parent.getContext());
                if(showFooterView){
                    ((RecyclerViewFooterView) footerView).showFooter();
                }
            }
            return new FooterViewHolder(footerView);
        }

        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        // Removes what attach added, so the inner adapter stops driving this wrapper.
        rv.removeOnScrollListener(scrollListener);
        innerAdapter.unregisterAdapterDataObserver(dataObserver);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // noinspection unchecked
        innerAdapter.onViewAttachedToWindow(holder);

        // Staggered grids need full span set on the footer's params; grids rely on the span lookup
        // set on attach.
        int position = holder.getLayoutPosition();
        if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }


    /**
     * Does a full refresh, since toggling the flag can add or drop the footer row and change
     * getItemCount by one.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

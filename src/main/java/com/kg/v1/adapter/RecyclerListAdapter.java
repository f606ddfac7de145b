/*
 * The adapter shows a RecyclerView of cards, with an optional header at position 0 and an optional
 * footer at the last position. When a header exists, card positions shift by one. Card views come
 * from the injected card factory by card type, and each receives the shared list callback.
 * attachToRecyclerView installs the footer and a scroll listener. When scrolling stops on the last
 * position while the state is READY, that listener switches to LOADING and asks the load-more
 * listener for data. Callers must set the state back to READY before the next load can start. In a
 * grid, the header and footer take the whole row.
 */
package com.kg.v1.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.publish.R;

import annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import card.BaseCardAdapter;
import card.CardData;
import card.CardFactoryContract;

public class RecyclerListAdapter extends BaseCardAdapter {
    public List<CardData> items = new ArrayList<>();
    public Context context;

    public RecyclerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: 10 cards with both header and footer give 12 positions. Position 0 is the header,
     * 11 is the footer, and positions 1 to 10 map to cards 0 to 9.
     */
    @Override
    public int getItemCount() {
        int count = items.size();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * These are returned instead of a card type for the fixed rows. onCreateViewHolder checks them
     * before it asks the card factory.
     */
    public final int TYPE_HEADER = -1;
    public final int TYPE_FOOTER = -2;
    public BaseCardAdapter.HeaderViewHolder headerViewHolder;
    public BaseCardAdapter.FooterViewHolder footerViewHolder;

    @Override
    public int getItemViewType(int position) {
        // 超出列表范围，使用自定义的header和footer
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }

        // With no header and no cards, the count is 1 and position 0 is the footer.
        if (getItemCount() - 1 == position && footerView != null) {
            return TYPE_FOOTER;
        }

        // When a header exists, position is always above 0 here, because position 0 has already
        // returned the header type.
        int itemPosition = position;
        if (headerView != null && position > 0) {
            itemPosition = position - 1;
        }
        return items.get(itemPosition).cardType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound. Card holders use the same one-row header offset
        // as getItemViewType.
        if (holder instanceof BaseCardAdapter.CardViewHolder) {
            BaseCardAdapter.CardViewHolder cardViewHolder = (BaseCardAdapter.CardViewHolder) holder;
            int itemPosition = position;
            if (headerView != null) {
                itemPosition = position - 1;
            }
            cardViewHolder.getCardView().bindData(items.get(itemPosition));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //自定义的header和footer类型
        if (viewType == TYPE_HEADER) {
            // The adapter keeps the most recently created holders so that setLoadState can push
            // the state into the footer.
            headerViewHolder = new BaseCardAdapter.HeaderViewHolder(headerView);
            return headerViewHolder;
        }
        if (viewType == TYPE_FOOTER) {
            footerViewHolder = new BaseCardAdapter.FooterViewHolder(footerView);
            return footerViewHolder;
        }
        // cardFactory must be set before the first layout, because calling it while null throws.
        // baseListener is passed on even if it is null.
        CardFactoryContract.CardView cardView = cardFactory.createCardView(parent.getContext(), viewType);
        // 设置监听
        cardView.setBaseListImpl(baseListener);
        return new BaseCardAdapter.CardViewHolder(cardView);
    }

    @Override
    public void setData(List<CardData> items) {
        // The caller's list is stored as it is, so changing that list later without a notify call
        // leaves the adapter out of step. A null list would make getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    public CardFactoryContract.CardFactory cardFactory;

    @Override
    public void setCardFactory(CardFactoryContract.CardFactory cardFactory) {
        this.cardFactory = cardFactory;
    }

    public View headerView;

    public View footerView;

    /**
     * Returns true for the header row at 0 or the footer row at the last index. The grid span
     * lookups use it.
     */
    private boolean isFixedPosition(int position) {
        return (position == 0 && headerView != null)
                || position == getItemCount() - 1 && footerView != null;
    }

    /**
     * The adapter is not notified here. In a grid, fixed rows take the full span count; for
     * example, with 3 columns the header spans 3.
     */
    public void setHeaderView(RecyclerView.LayoutManager layoutManager, View view) {
        headerView = view;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * The footer is the given view, or otherwise the default footer layout. setOnScrollListener
     * replaces any scroll listener set earlier through that method.
     */
    public void attachToRecyclerView(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView, View footer) {
        if (footer != null) {
            footerView = footer;
        } else {
            footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: 10 cards plus the footer give 11 positions, so going idle with
                // lastVisiblePosition 10 starts one load. LOADING then blocks repeats until the
                // state returns to READY.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == getItemCount()
                        && loadState == ELoadState.READY) {
                    // 加载更多后置为loading状态
                    setLoadState(ELoadState.LOADING);

                    // 拉取更多数据
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only a LinearLayoutManager, which includes a GridLayoutManager, updates
                // lastVisiblePosition. With other managers it stays 0.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public CardFactoryContract.ListPageCallback baseListener;

    public void setBaseListener(CardFactoryContract.ListPageCallback baseListener) {
        this.baseListener = baseListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener loadMoreListener;
    /**
     * Only READY lets the scroll listener start a load. LOADING, EMPTY and GONE block it.
     */
    public RecyclerListAdapter.ELoadState loadState = ELoadState.READY;
    public int lastVisiblePosition = 0;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public enum ELoadState {
        READY, LOADING, EMPTY, GONE
    }

    /**
     * Until the footer row has been created, footerViewHolder is null and the state is only
     * stored.
     */
    public void setLoadState(ELoadState state) {
        this.loadState = state;

        if (footerViewHolder != null) {
            footerViewHolder.updateLoadState(loadState);
        }
    }
}

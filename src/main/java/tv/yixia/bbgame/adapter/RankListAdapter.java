/*
 * Feeds a ranking list to a RecyclerView, optionally led by one header view supplied by the
 * caller. When hasHeader is set, getItemCount adds one row and position 0 reports TYPE_HEADER.
 * onCreateViewHolder then wraps headerView for that type, and item positions are shifted back by
 * one before data is read. Item rows show rank, nickname, count label, avatar, an optional VIP
 * badge and an optional prize. The last row gets the bottom rank shape and the header gets the top
 * rank shape.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.image2.ImageLoaderHolder;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.PrizeData;
import tv.yixia.bbgame.model.RankData;
import tv.yixia.bbgame.widget.RankValueTextView;

public class RankListAdapter extends BaseListAdapter<RankData, RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Must be set before the header row is created while hasHeader is true, because
     * onCreateViewHolder passes it straight into HeaderViewHolder.
     */
    public View headerView;
    /**
     * Drives both the extra row in getItemCount and the index shift in bindItemViewHolder.
     * setHasHeader does not notify the RecyclerView, so a data refresh has to follow a change.
     */
    public boolean hasHeader;

    public RankListAdapter(Context context) {
        super(context);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Example: three ranks with a header give four rows, at positions 0 to 3.
        return hasHeader ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every position, including 0, is an item row.
        return (hasHeader && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        if (viewType == TYPE_ITEM) {
            bindItemViewHolder((ViewHolder) holder, position);
        } else if (viewType == TYPE_HEADER) {
            // The header holder only gets its background here; its content is whatever the
            // supplied view already holds.
            holder.itemView.setBackgroundResource(R.drawable.bg_top_rank_shape);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_rank_list_item_view, parent, false));
        }
        return null;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    private void bindItemViewHolder(ViewHolder holder, int position) {
        // The header occupies position 0, so data positions are shifted by one
        RankData item = getItem(hasHeader ? position - 1 : position);
        holder.mRankValueTextView.setRankValue(item.getRank());
        holder.mRankNickNameTextView.setText(item.getNick_name());
        // Label and count are joined by one space, e.g. label "Score" and count 120 give "Score
        // 120".
        holder.mRankCountTextView.setText(String.format("%s %s", item.getLabel(), item.getCount()));
        ImageLoaderHolder.getDelegate().load(context, holder.mRankFaceImageView, item.getFace_img());
        // Both branches set visibility because holders are recycled; otherwise a badge shown for
        // an earlier VIP row would stay on a non-VIP row.
        if (item.getVip_level() > 0) {
            holder.mRankVipLevelTextView.setSelected(true);
            holder.mRankVipLevelTextView.setVisibility(View.VISIBLE);
            // e.g. vip_level 3 shows "VIP 3".
            holder.mRankVipLevelTextView.setText(String.format("VIP %d", item.getVip_level()));
        } else {
            holder.mRankVipLevelTextView.setVisibility(View.GONE);
        }

        PrizeData prize = item.getPrize();
        if (prize != null) {
            holder.mPrizeTitleTextView.setVisibility(View.VISIBLE);
            holder.mPrizeIconImageView.setVisibility(View.VISIBLE);
            holder.mPrizeTitleTextView.setText(prize.getTitle());
            ImageLoaderHolder.getDelegate().load(context, holder.mPrizeIconImageView, item.getPrize().getIcon());
        } else {
            // INVISIBLE keeps the prize views' space in the layout, unlike the GONE used for the
            // VIP badge.
            holder.mPrizeTitleTextView.setVisibility(View.INVISIBLE);
            holder.mPrizeIconImageView.setVisibility(View.INVISIBLE);
        }

        // position includes any header, so it is compared with the count that includes the header;
        // with a header and three ranks, position 3 is the last row.
        if (position == getItemCount() - 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_bottom_rank_shape);
        } else {
            // Resetting to white removes the bottom shape from a recycled holder that was
            // previously the last row.
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_value_tx)
        public RankValueTextView mRankValueTextView;

        @BindView(R.id.rank_face_image)
        public ImageView mRankFaceImageView;

        @BindView(R.id.rank_nick_name)
        public TextView mRankNickNameTextView;

        @BindView(R.id.rank_vip_level)
        public TextView mRankVipLevelTextView;

        @BindView(R.id.rank_count_label)
        public TextView mRankCountTextView;

        @BindView(R.id.prize_icon_image)
        public ImageView mPrizeIconImageView;

        @BindView(R.id.prize_title_tx)
        public TextView mPrizeTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the supplied headerView as is, with no bound fields.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

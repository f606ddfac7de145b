/*
 * Supplies recommended games as one linear section of a LayoutHelper-based layout. Each row shows
 * a title, a brief, a reason tag, an icon, an optional player count and a bottom bar colored from
 * the item's color string. Taps go through one shared click listener, which reads the row's
 * position back from the view tag and passes it with the item to the IndexView.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.widget.RecommendTagView;

import cache.IndexView;

import app.util6.AppUtils2;

public class RecommendListAdapter extends BaseAdapter<RecommendGameData, RecommendListAdapter.ViewHolder> {

    /**
     * May be null, in which case taps are ignored.
     */
    public IndexView listener;

    public RecommendListAdapter(Context context, IndexView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, int viewType) {
        RecommendGameData item = getItem(position);

        // The tag carries the position to the shared itemClickListener, so it is set on every bind
        // so that recycled rows report their new position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);

        holder.mTitleTextView.setText(item.getTitle());
        holder.mDescTextView.setText(item.getBrief());

        holder.mTagView.setReason(item.getReason());
        AppUtils2.loadImage(item.getIcon(), holder.mCoverImageView);
        // A null or empty player string hides the count; otherwise the count shows with the
        // play-count icon on its left.
        if (TextUtils.isEmpty(item.getPlayer())) {
            holder.mCountTextView.setVisibility(View.GONE);
        } else {
            holder.mCountTextView.setVisibility(View.VISIBLE);
            holder.mCountTextView.setText(item.getPlayer());
            holder.mCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_play_count, 0, 0, 0);
        }

        // An unparsable color hides the bottom bar
        try {
            // On success, the same color fills the bottom bar and the cover's background.
            int color = Color.parseColor(item.getColor());
            holder.mBottomView.setBackgroundColor(color);
            holder.mCoverImageView.setBackgroundColor(color);
            holder.mBottomView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            holder.mBottomView.setVisibility(View.GONE);
            // Resetting the cover background clears a color left by an earlier item on a recycled
            // holder.
            holder.mCoverImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * One listener instance serves every row and depends on the position tag set in
     * onBindViewHolder.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds an Integer, so toString followed by parseInt returns the same
                // value, e.g. tag 2 gives position 2.
                int position = Integer.parseInt(v.getTag().toString());
                listener.onRecommendGameClick(position, getItem(position));
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_bb_index_recommend_item_view, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_cover_imageView)
        public ImageView mCoverImageView;

        @BindView(R.id.id_title_textView)
        public TextView mTitleTextView;

        @BindView(R.id.id_brief_textView)
        public TextView mDescTextView;

        @BindView(R.id.id_count_textView)
        public TextView mCountTextView;

        @BindView(R.id.id_bottom_itemView)
        public View mBottomView;

        @BindView(R.id.id_container_view)
        public RecommendTagView mTagView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

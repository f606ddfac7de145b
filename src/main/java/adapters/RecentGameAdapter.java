/*
 * Lays out recently played games in a four-column vlayout grid. Each cell reuses the index game
 * item layout with its red dot hidden and shows the game's icon and title. The bound item is
 * stored as the cell's tag, and this adapter is the one click listener for every cell. A click
 * reads the tag and passes it to the IndexView given at construction.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import app.image2.ImageLoaderHolder;
import base.BaseAdapter;
import cache.IndexView;
import tv.yixia.bbgame.model.MiniGameData;

/**
 * The games played lately on the game centre's index ("recent-play"), a row of icons; a click
 * goes to the page (IndexView.onRecentGameClick).
 */
public class RecentGameAdapter extends BaseAdapter<MiniGameData.RecentGameItem, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Four cells per row, so six recent games fill one full row and then a row of two.
     */
    public static final int SPAN_COUNT = 4;

    public final IndexView listener;

    public RecentGameAdapter(Context context, IndexView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new GridLayoutHelper(SPAN_COUNT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(tv.yixia.bbgame.R.layout.adapter_index_game_item_view, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        MiniGameData.RecentGameItem item = getItem(position);
        ImageView coverView = (ImageView) holder.itemView.findViewById(tv.yixia.bbgame.R.id.id_cover_imageView);
        TextView titleView = (TextView) holder.itemView.findViewById(tv.yixia.bbgame.R.id.id_title_textView);
        // The shared layout's red dot never applies to recent games, so it is hidden on every
        // bind.
        holder.itemView.findViewById(tv.yixia.bbgame.R.id.id_reddot_imageView).setVisibility(View.GONE);
        ImageLoaderHolder.getDelegate().load(context, coverView, item.icon);
        titleView.setText(item.title);
        // The tag is replaced on each bind, so a recycled cell reports the game it currently
        // shows.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null IndexView turns clicks into no-ops.
        if (listener != null) {
            listener.onRecentGameClick((MiniGameData.RecentGameItem) v.getTag());
        }
    }
}

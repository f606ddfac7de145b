/*
 * Shows app entries as a five-column vlayout grid, each cell with a cover, a title and an optional
 * red dot. Every cell has the same view type. Taps reach the IndexView listener with the cell's
 * position and entry, read back from a tag set during binding. setRedDotKeys supplies a key list
 * that, when non-empty, decides every dot instead of each entry's own flag.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import imageloader.ImageLoader2;

import java.util.List;

import cache.IndexView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.AppItemData;

import base.BaseAdapter;

public class GameItemAdapter extends BaseAdapter<AppItemData, GameItemAdapter.ViewHolder> {

    public static final int SPAN_COUNT = 5;
    public static final int TYPE_ITEM = 257;
    /**
     * Receives onAppItemClick. A null listener makes taps do nothing.
     */
    public IndexView listener;
    /**
     * When null or empty, each entry's own isRed_dot flag is used. Otherwise only membership of
     * the entry's key in this list counts.
     */
    public List<String> redDotKeys;

    public GameItemAdapter(Context context, IndexView listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Only the reference is stored, so the new keys affect cells as they are next bound.
     */
    public void setRedDotKeys(List<String> keys) {
        redDotKeys = keys;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layout = new GridLayoutHelper(SPAN_COUNT);
        // Unlike CategoryGameAdapter, this counts through getItemCount(). For example, 4 entries
        // turns auto-expand on and 5 turns it off.
        layout.setAutoExpand(getItemCount() < SPAN_COUNT);
        return layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int position, int type) {
        AppItemData data = getItem(position);
        // The position is stored as the tag, so the shared clickListener can recover which entry
        // was tapped.
        h.itemView.setTag(position);
        h.itemView.setOnClickListener(clickListener);

        h.mTitleTextView.setText(data.getText());
        ImageLoader2.getInstance().load(context, h.mCoverImageView, data.getIcon(), R.drawable.color_placeholder_drawable);

        boolean redDot = data.isRed_dot();
        if (redDotKeys != null && redDotKeys.size() > 0) {
            // A non-empty key list overrides the entry's flag both ways. For example, with keys
            // ["a"], an entry keyed "b" whose flag is true shows no dot.
            redDot = redDotKeys.contains(data.getKey());
        }
        h.mRedDotImageView.setVisibility(redDot ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int type) {
        View view = layoutInflater.inflate(R.layout.adapter_index_game_item_view, parent, false);
        return new ViewHolder(view);
    }
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener == null)
                return;

            // The tag set in onBindViewHolder is converted back to an int and used to fetch the
            // entry passed to the listener.
            int position = Integer.parseInt(view.getTag().toString());
            listener.onAppItemClick(position,getItem(position));
        }
    };

    /**
     * Holder for one grid cell. Its three views are bound in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_cover_imageView)
        public ImageView mCoverImageView;

        @BindView(R.id.id_title_textView)
        public TextView mTitleTextView;

        @BindView(R.id.id_reddot_imageView)
        public ImageView mRedDotImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

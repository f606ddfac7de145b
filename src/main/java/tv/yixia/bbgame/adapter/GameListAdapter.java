/*
 * Feeds game entries into a three-column grid section of a vlayout list. onCreateViewHolder
 * inflates a row, and its ViewHolder binds the child views. onBindViewHolder fills the title,
 * brief, tags, cover image and colours from one GameData, and onCreateLayoutHelper supplies the
 * grid layout. Each row stores its position as its tag, and the shared itemClickListener reads
 * that tag back to pass the position and item to the IndexView listener.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import app.util6.AppUtils2;

import cache.IndexView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.widget.UIGameTagView;

import base.BaseAdapter;

public class GameListAdapter extends BaseAdapter<GameData, RecyclerView.ViewHolder> {

    /**
     * May be null; clicks are then ignored.
     */
    public IndexView listener;

    public GameListAdapter(Context context, IndexView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.adapter_game_list_item_view, root,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int offset) {
        // The cast holds because getItemViewType returns one type and onCreateViewHolder only ever
        // creates this ViewHolder.
        final ViewHolder myHolder = (ViewHolder) viewHolder;
        GameData data = getItem(position);

        // The position tag is what itemClickListener parses on a click, so it must be set again on
        // every bind of a recycled row.
        myHolder.itemView.setTag(position);
        myHolder.itemView.setOnClickListener(itemClickListener);

        myHolder.mTitleTextView.setText(data.getTitle());
        myHolder.mCountTextView.setText(data.getBrief());
        myHolder.mGameTagView.setGameTags(data.getTags());

        AppUtils2.loadImage(data.getImg(), myHolder.mCoverImageView);

        // The color string comes from the data. If it is null or cannot be parsed, the bottom bar
        // and cover backgrounds are cleared to transparent.
        try {
            int color = Color.parseColor(data.getColor());
            myHolder.mBottomView.setBackgroundColor(color);
            myHolder.mCoverImageView.setBackgroundColor(color);
        } catch (Exception e) {
            myHolder.mBottomView.setBackgroundColor(Color.TRANSPARENT);
            myHolder.mCoverImageView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns with auto-expand off, so a short last row keeps the column width: seven
        // games give rows of 3, 3 and 1, and the last item stays one third wide.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setAutoExpand(false);
        helper.setHGap(dpToPx(5));
        helper.setVGap(dpToPx(5));
        // Margins are left, top, right, bottom: dpToPx(5) on the sides, dpToPx(20) above the grid
        // and none below.
        helper.setMargin(dpToPx(5), dpToPx(20), dpToPx(5), 0);
        return helper;
    }

    public static final int ITEM_VIEW_TYPE = 0x103;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The tag holds the Integer set at the last bind, and it is turned back into that
                // row's position here.
                int position = Integer.valueOf(view.getTag().toString());
                listener.onClickCountDown(position, getItem(position));
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_tag_itemView)
        public UIGameTagView mGameTagView;
        @BindView(R.id.id_brief_textView)
        public TextView mCountTextView;
        @BindView(R.id.id_title_textView)
        public TextView mTitleTextView;
        @BindView(R.id.id_coin_count_textView)
        public TextView mCoinCountTextView;
        @BindView(R.id.id_cover_imageView)
        public ImageView mCoverImageView;
        @BindView(R.id.id_bottom_itemView)
        public View mBottomView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

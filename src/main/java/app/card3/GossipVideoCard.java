/*
 * Renders a feed card of a user's activity on a set of videos: avatar, name, time, an action label
 * chosen by bagua type, and a five-column grid of video covers. GossipInnerAdapter builds each
 * grid cell, stores its position as a tag on the cover and sets this card as the cover's click
 * listener, so onClick2 can turn a cover tap into JumpDetails with that position. Avatar and name
 * clicks dispatch ShowUserInfo with position -1. The adapter is created on the first bind and gets
 * the new video list on each bind.
 */
package app.card3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.List;

import app.activity.FeedContent;
import app.activity.MediaDetail;
import app.card.click.CardViewData;
import app.image4.ImageOptions;
import app.prefs.BoboConfig;
import app.activity.BaguaItem;
import app.statistics.StatisticsReporter;

public class GossipVideoCard extends AbsCardItemViewForMain {
    public CircleImageView userIconView;
    public TextView nameView;
    public TextView line2View;
    public TextView tipView;
    public GridView dataGrid;
    public GossipBaseAdapter<MediaDetail> adapter;

    public GossipVideoCard(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.gossip_name_txt) {
            CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
            cardViewData.setPosition(-1);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(v.getId() == R.id.user_icon_img ? 1 : 4);
        } else if (v.getTag(R.id.gossip_inner_adapter_item_tag) instanceof Integer) {
            int pos = (Integer) v.getTag(R.id.gossip_inner_adapter_item_tag);
            CardViewData cardViewData = new CardViewData(CardEvent.JumpDetails);
            cardViewData.setPosition(pos);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(2);
        }
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        BaguaItem baguaItem = dataItem.getBaguaItem();
        FeedContent feedContent = baguaItem == null ? null : baguaItem.getContent();
        BbMediaUser user = baguaItem == null ? null : baguaItem.getUserInfo();
        String userIcon = user == null ? "" : user.getUserIcon();
        ImageLoader2.getInstance().displayImage(getContext(), userIconView, userIcon,
                R.drawable.item_user_icon_placeholder_color);
        nameView.setText(user == null ? null : user.getNickName());
        line2View.setText(baguaItem == null ? "" : baguaItem.getAddTime());
        // Only bagua types 1050 and 1021 set the tip text; other types clear it.
        if(baguaItem != null && baguaItem.getBaguaType() == 1050) {
            tipView.setText("赞了");
        }else if(baguaItem != null && baguaItem.getBaguaType() == 1021){
            tipView.setText("发布了");
        }else {
            tipView.setText("");
        }
        // Created once per card; later binds reuse it, and setItems refreshes it before it is set
        // on the grid again.
        if (adapter == null)
            adapter = new GossipInnerAdapter();
        adapter.setItems(feedContent == null ? null : feedContent.getVideoList());
        dataGrid.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        nameView = (TextView) findViewById(R.id.gossip_name_txt);
        tipView = (TextView) findViewById(R.id.gossip_tip_txt);
        line2View = (TextView) findViewById(R.id.gossip_line2_txt);
        dataGrid = (GridView) findViewById(R.id.gossip_data_item);
        userIconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        // The grid always shows five covers per row.
        dataGrid.setNumColumns(5);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gossip_card_item_video_view;
    }

    public class GossipInnerAdapter extends GossipBaseAdapter<MediaDetail> {

        public GossipInnerAdapter() {
            super();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_cover_layout, parent, false);
            }
            GossipCoverHolder holder = null;
            if (convertView.getTag() instanceof GossipCoverHolder)
                holder = (GossipCoverHolder) convertView.getTag(R.id.item_img);
            if (holder == null) {
                holder = new GossipCoverHolder(convertView);
                // Each new holder routes its cover's clicks to the enclosing card's onClick2.
                holder.coverView.setOnClickListener(GossipVideoCard.this);
            }
            convertView.setTag(R.id.item_img, holder);
            // Entries may be null; a null entry gets the default cover and no play icon.
            MediaDetail item = items.get(position);
            String cover = "";
            if (item != null && item.getVideo() != null)
                cover = item.getVideo().getLogo();
            // Falls back to the configured default cover when the entry, its video or its logo is
            // missing.
            if (TextUtils.isEmpty(cover))
                cover = BoboConfig.getInstance().getString("bb_message_default_cover_url", "");
            // Overwritten on every bind so a recycled cell reports its current position, which
            // onClick2 reads back.
            holder.coverView.setTag(R.id.gossip_inner_adapter_item_tag, position);
            ImageLoader2.getInstance().displayImage(getContext(), holder.coverView, cover, ImageOptions.getPlaceholder());
            // The play icon shows only for a video that reports itself playable.
            holder.playIconView.setVisibility((item != null && null != item.getVideo() && item.getVideo().isPlayable()) ? VISIBLE : GONE);

            return convertView;
        }
    }

    /**
     * Keeps the cover and play-icon views found in one grid cell.
     */
    public static class GossipCoverHolder {
        public ImageView coverView;
        public ImageView playIconView;

        public GossipCoverHolder(View convertView) {
            coverView = (ImageView) convertView.findViewById(R.id.message_cover_view);
            playIconView = (ImageView) convertView.findViewById(R.id.message_cover_play_icon_view);
        }
    }

    /**
     * Minimal adapter around a list reference; a null list yields a count of zero, and item ids
     * are simply positions.
     */
    public abstract class GossipBaseAdapter<T> extends BaseAdapter {
        public List<T> items;

        public GossipBaseAdapter() {
        }

        /**
         * Replaces the list reference and calls notifyDataSetChanged so an attached grid rebuilds
         * its cells.
         */
        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}

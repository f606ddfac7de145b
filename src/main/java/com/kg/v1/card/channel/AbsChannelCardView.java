package com.kg.v1.card.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.card.click.CardViewData;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * What the channel cards share: a channel (topic) item shown by its cover, title and video count;
 * a tap opens the channel's video page. A card that has no item shows the card's own title.
 */
public abstract class AbsChannelCardView extends AbsCardItemViewForMain {

    public ImageView coverView;
    public TextView titleView;
    public TextView infoView;

    public AbsChannelCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        coverView = (ImageView) findViewById(R.id.channel_cover_img);
        titleView = (TextView) findViewById(R.id.channel_title_tx);
        infoView = (TextView) findViewById(R.id.channel_info_tx);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        BbMediaItem item = card.getMediaItem();
        titleView.setText(item == null ? card.getTitle() : item.getTitle());
        if (infoView != null) {
            String count = item == null || item.getBbMediaStat() == null ? null : item.getBbMediaStat().getParticipationNum();
            infoView.setText(TextUtils.isEmpty(count) ? "" : count + "视频");
        }
        if (coverView != null) {
            ImageLoader2.getInstance().loadImage(getContext(), coverView, item == null ? "" : item.getLogo(), ImageOptions.getPlaceholder());
        }
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem == null || cardDataItem.getMediaItem() == null) {
            return;
        }
        // the handler opens the channel by the item's topic id, the tag says where it came from
        CardViewData data = new CardViewData(CardEvent.CardEvent_enter_user_channel_Page);
        data.setTag(String.valueOf(cardDataItem.getStatisticFromSource()));
        dispatchEvent(data);
    }
}

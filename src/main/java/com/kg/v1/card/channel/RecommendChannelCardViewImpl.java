/*
 * Adds a subscribe button to the shared channel card. The button's label and selected state follow
 * the item's relation. initViews adds the button after the base views and sends its taps into
 * onClick2. onClick2 uses the view id to tell a button tap from a tap elsewhere: the button
 * dispatches a subscribe event, and any other tap falls back to the parent's channel-open event.
 */
package com.kg.v1.card.channel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.card.click.CardViewData;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A recommended channel with a subscribe button; the button subscribes or unsubscribes, the rest
 * of the card opens the channel.
 */
public class RecommendChannelCardViewImpl extends AbsChannelCardView {

    public TextView subscribeView;

    public RecommendChannelCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        subscribeView = (TextView) findViewById(R.id.channel_subscribe_tx);
        subscribeView.setOnClickListener(this);
    }

    /**
     * A missing item or a missing relation counts as not subscribed, so an empty card never shows
     * the subscribed state.
     */
    public boolean isSubscribed(BbMediaItem item) {
        return item != null && item.getBbMediaRelation() != null && item.getBbMediaRelation().isSubscribed();
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        super.bindData(card);
        BbMediaItem item = card.getMediaItem();
        // With no media item there is nothing to subscribe to, so the button is hidden;
        // super.bindData has already set the title, info and cover.
        subscribeView.setVisibility(item == null ? GONE : VISIBLE);
        subscribeView.setSelected(isSubscribed(item));
        subscribeView.setText(isSubscribed(item) ? R.string.channel_subscribed : R.string.channel_subscribe);
    }

    @Override
    public void onClick2(View v) {
        BbMediaItem item = cardDataItem == null ? null : cardDataItem.getMediaItem();
        if (v.getId() == R.id.channel_subscribe_tx && item != null) {
            // topic id as tag; position 1 subscribes, 0 unsubscribes
            CardViewData data = new CardViewData(CardEvent.CardEvent_subscribe_user_channel);
            data.setTag(item.getTopicId());
            // The request is the opposite of the current state, so a subscribed item sends 0.
            // Nothing here changes the item, so the label keeps its old text until the card is
            // bound again.
            data.setPosition(isSubscribed(item) ? 0 : 1);
            dispatchEvent(data);
        } else {
            super.onClick2(v);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_recommend_channel;
    }
}

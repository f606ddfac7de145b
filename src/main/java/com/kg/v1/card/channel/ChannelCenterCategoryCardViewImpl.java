/*
 * Shows one group title row in the channel center: initViews finds the title view, bindData copies
 * the card's own title into it, and a tap does nothing.
 */
package com.kg.v1.card.channel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The title row between the groups of the channel center ("推荐频道", ...).
 */
public class ChannelCenterCategoryCardViewImpl extends AbsCardItemViewForMain {

    public TextView titleView;

    public ChannelCenterCategoryCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.channel_category_title_tx);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        titleView.setText(card.getTitle());
    }

    /**
     * Dispatches no event, so tapping a title row has no effect.
     */
    @Override
    public void onClick2(View v) {
    }

    @Override
    public int getLayoutResourceId() {
        // The layout must contain channel_category_title_tx, because initViews looks it up and
        // bindData writes to it.
        return R.layout.kg_v1_card_item_channel_category;
    }
}

package com.kg.v1.card.channel;

import android.content.Context;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 我的频道里的一个频道: cover, title and video count; a tap opens the channel.
 */
public class MineChannelCardViewImpl extends AbsChannelCardView {

    public MineChannelCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_mine_channel;
    }
}

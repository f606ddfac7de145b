package com.kg.v1.card.channel;

import android.content.Context;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 我的频道的大图卡片: cover, title and video count; a tap opens the channel.
 */
public class MineChannelBigPicCardImpl extends AbsChannelCardView {

    public MineChannelBigPicCardImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_mine_channel_big_pic;
    }
}

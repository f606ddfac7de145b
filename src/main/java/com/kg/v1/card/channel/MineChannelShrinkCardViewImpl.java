package com.kg.v1.card.channel;

import android.content.Context;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 我的频道（收起的小卡片）: cover, title and video count; a tap opens the channel.
 */
public class MineChannelShrinkCardViewImpl extends AbsChannelCardView {

    public MineChannelShrinkCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_mine_channel_shrink;
    }
}

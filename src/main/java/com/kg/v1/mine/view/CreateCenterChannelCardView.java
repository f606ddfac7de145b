package com.kg.v1.mine.view;

import android.content.Context;

import com.kg.v1.card.channel.AbsChannelCardView;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A channel in the creator-center strip of the "me" page: cover, title and video count; a tap
 * opens the channel.
 */
public class CreateCenterChannelCardView extends AbsChannelCardView {

    public CreateCenterChannelCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.create_center_channel_card_view;
    }
}

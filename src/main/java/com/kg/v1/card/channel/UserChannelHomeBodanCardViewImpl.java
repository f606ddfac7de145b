package com.kg.v1.card.channel;

import android.content.Context;
import android.view.View;

import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A play list (bodan) on a user's channel home: cover, title and count; a tap opens the list.
 */
public class UserChannelHomeBodanCardViewImpl extends AbsChannelCardView {

    public UserChannelHomeBodanCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
            dispatchEvent(CardEvent.CardEvent_Feed_Click_bodan);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_user_channel_home_bodan;
    }
}

package channel.card;

import android.content.Context;

import com.kg.v1.card.channel.AbsChannelCardView;

import video.yixia.tv.bbfeedplayer.R;

/**
 * One channel in the list of all of a user's channels: cover, title and video count; a tap
 * opens the channel.
 */
public class UserChannelAllCardView extends AbsChannelCardView {

    public UserChannelAllCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.user_channel_all_card_view;
    }
}

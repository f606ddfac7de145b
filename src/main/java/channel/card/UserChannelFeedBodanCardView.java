package channel.card;

import android.content.Context;

/**
 * A user-channel feed card whose item belongs to a play list (bodan): the feed card shows the
 * list's title, cover and episode count, and its header opens the list's channel.
 */
public class UserChannelFeedBodanCardView extends UserChannelFeedCardView {

    public UserChannelFeedBodanCardView(Context context) {
        super(context);
    }
}

package app.card3;

import android.content.Context;

import com.lanveto.player.R;

import app.activity.BaguaItem;

/**
 * Card for a video a user published: the one-video card, always saying "发布了".
 */
public class GossipPublishVideoCardView extends GossipOneVideoCardView {

    public GossipPublishVideoCardView(Context context) {
        super(context);
    }

    @Override
    public String tipOf(BaguaItem baguaItem) {
        return "发布了";
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gossip_card_item_publish_video_view;
    }
}

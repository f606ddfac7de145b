/*
 * Binds a bagua item to a card: the acting user's icon, nickname and add time, a tip for the
 * action, and the video's cover and title. A tap on the icon or name dispatches a ShowUserInfo
 * event, and a tap on the cover a JumpDetails event; each is also reported with a click type.
 * Subclasses change the tip, the extra views and the layout through tipOf, bindData, initViews and
 * getLayoutResourceId.
 */
package app.card3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import de.hdodenhof.circleimageview.CircleImageView;
import imageloader.ImageLoader2;

import app.activity.BaguaItem;
import app.activity.FeedContent;
import app.card.click.CardViewData;
import app.image4.ImageOptions;
import app.statistics.StatisticsReporter;

/**
 * Card for a user's action on one video: the user, what was done (liked, published), and the
 * video's cover and title.
 */
public class GossipOneVideoCardView extends AbsCardItemViewForMain {
    public CircleImageView userIconView;
    public TextView nameView;
    public TextView line2View;
    public TextView tipView;
    public ImageView coverView;
    public TextView titleView;

    public GossipOneVideoCardView(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        // icon and name open the card's user (position -1), the cover the video (position 0),
        // reported as the other gossip cards report them
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.gossip_name_txt) {
            CardViewData cardViewData = new CardViewData(CardEvent.ShowUserInfo);
            cardViewData.setPosition(-1);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(v.getId() == R.id.user_icon_img ? 1 : 4);
        } else if (v.getId() == R.id.gossip_video_cover_img) {
            CardViewData cardViewData = new CardViewData(CardEvent.JumpDetails);
            cardViewData.setPosition(0);
            dispatchEvent(cardViewData);
            StatisticsReporter.getInstance().reportMessageClickType(2);
        }
    }

    /** The video the card shows: the content's video, or the first of its list. */
    public BbMediaItem videoOf(FeedContent content) {
        if (content == null) {
            return null;
        }
        // A direct video wins over the list: when both are set, the list is never read.
        if (content.getVideo() != null) {
            return content.getVideo();
        }
        // This branch needs a non-null, non-empty list whose first element is non-null; that
        // element's own video may still be null, and it is returned as is.
        if (content.getVideoList() != null && !content.getVideoList().isEmpty() && content.getVideoList().get(0) != null) {
            return content.getVideoList().get(0).getVideo();
        }
        return null;
    }

    /** What the user did, by bagua type: 1050 liked, 1021 published. */
    public String tipOf(BaguaItem baguaItem) {
        // Any other type, or no item at all, gives an empty tip.
        if (baguaItem != null && baguaItem.getBaguaType() == 1050) {
            return "赞了";
        } else if (baguaItem != null && baguaItem.getBaguaType() == 1021) {
            return "发布了";
        }
        return "";
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        BaguaItem baguaItem = dataItem.getBaguaItem();
        BbMediaUser user = baguaItem == null ? null : baguaItem.getUserInfo();
        // Without a user, an empty URL goes to the loader with the user-icon placeholder.
        ImageLoader2.getInstance().displayImage(getContext(), userIconView, user == null ? "" : user.getUserIcon(),
                R.drawable.item_user_icon_placeholder_color);
        // Unlike the other text fields, a missing user sets null rather than an empty string;
        // TextView shows null as empty text.
        nameView.setText(user == null ? null : user.getNickName());
        line2View.setText(baguaItem == null ? "" : baguaItem.getAddTime());
        // Calls the overridable tipOf, so a subclass such as the comment card supplies its own
        // wording.
        tipView.setText(tipOf(baguaItem));
        // A null bagua item passes null content, which videoOf turns into no video, so both the
        // title and the cover URL are left empty.
        BbMediaItem video = videoOf(baguaItem == null ? null : baguaItem.getContent());
        titleView.setText(video == null ? "" : video.getTitle());
        ImageLoader2.getInstance().displayImage(getContext(), coverView, video == null ? "" : video.getLogo(), ImageOptions.getPlaceholder());
    }

    @Override
    public void initViews() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon_img);
        nameView = (TextView) findViewById(R.id.gossip_name_txt);
        tipView = (TextView) findViewById(R.id.gossip_tip_txt);
        line2View = (TextView) findViewById(R.id.gossip_line2_txt);
        coverView = (ImageView) findViewById(R.id.gossip_video_cover_img);
        titleView = (TextView) findViewById(R.id.gossip_video_title_txt);
        // The three tappable views share this card as their listener; the tip, time and title
        // views get no listener here.
        userIconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gossip_card_item_one_video_view;
    }
}

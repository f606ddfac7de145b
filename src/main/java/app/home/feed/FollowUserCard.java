/*
 * Shows one recommended user in the home feed as an avatar, a nickname and a follow button, and
 * turns taps into card events for the card's listeners. bindData sets the item's subscribed flag
 * from a shared follow cache, then styles the button from that flag. While attached, the card
 * listens on the default EventBus, so a login that arrives while pendingFollow is true replays the
 * follow click once, with a flag.
 */
package app.home.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import imageloader.ImageLoader2;

import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.index.follow.BaseSubCateBaseUIImplV1;
import de.hdodenhof.circleimageview.CircleImageView;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class FollowUserCard extends AbsCardItemViewForMain {
    public TextView followButton;
    public TextView titleText;
    public CircleImageView userLogo;
    /**
     * Only read and cleared in onUserLogin; while it is true, the next login event replays one
     * follow click.
     */
    public boolean pendingFollow = false;
    public FollowUserCard(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        userLogo = this.findViewById(R.id.user_logo_img);
        titleText = this.findViewById(R.id.title_txt);
        followButton = this.findViewById(R.id.add_follow_btn);
        // The button and the card share this listener, and onClick2 tells them apart by view id.
        followButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_home_no_follow_recom_useritem_new;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach can happen more than once, and EventBus refuses to register a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops login events from reaching a detached card.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserLogin(UserLoginEvent2 event) {
        if (event.getState() == UserLoginEvent2.TYPE_LOGIN) {
            if (pendingFollow) {
                // The flag is cleared before dispatching, so a repeated login event cannot follow
                // twice.
                pendingFollow = false;
                dispatchEventWithFlag(CardEvent.CLICK_FOLLOW_USER, true);
            }
        }
    }

    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.add_follow_btn) {
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            dispatchEvent(CardEvent.ShowUserInfo);
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
    	BbMediaUser user=cardDataItemForMain.getMediaUser();
        ImageLoader2.getInstance().loadImage(getContext(),userLogo,user.getUserIcon(),R.drawable.item_user_icon_placeholder_color);
        titleText.setText(StringUtils.maskNull(user.getNickName()));
        followButton.setVisibility(cardDataItemForMain.isFollowButtonHidden() ? View.GONE : View.VISIBLE);
        // The cache can only turn the flag on; a user missing from it keeps whatever subscribed
        // value the item already had.
        if (BaseSubCateBaseUIImplV1.FollowCache.getInstance()
                .isFollowed(user.getUserId())) {
            cardDataItemForMain.setSubscribed(true);
        }
        followButton.setSelected(cardDataItemForMain.isSubscribed());
        followButton.setText(cardDataItemForMain.isSubscribed() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        userLogo.setImageDrawable(null);
        // Dropping the drawable and the loader's hold on the view keeps a reused card from showing
        // the previous user's avatar.
        ImageLoader2.getInstance().clear(userLogo);
    }
}

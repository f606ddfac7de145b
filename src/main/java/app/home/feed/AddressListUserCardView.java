/*
 * Shows one user row with an avatar, a nickname and a follow button, built from the bound item's
 * friend relation. A tap on the follow button dispatches CardEvent.CLICK_FOLLOW_USER; a tap
 * anywhere else first reports a follow-tab click with the item's user id and then dispatches
 * CardEvent.ShowUserInfo. The follow button is redrawn from the inherited cardDataItem field on
 * bind and when extra event 6 delivers a new item, which replaces that field.
 */
package app.home.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import api.FriendRelation;
import api.UserDetail;
import imageloader.ImageLoader2;
import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class AddressListUserCardView extends AbsCardItemViewForMain {

    public CircleImageView logoImage;
    public TextView titleText;
    public TextView followButton;


    public AddressListUserCardView(Context context) {
        super(context);
    }


    @Override
    public void onClick2(View v) {
        // Any other id, such as the card root registered in initViews, takes the report-then-show
        // path; the report is sent before the event is dispatched.
        if (v.getId() == R.id.add_follow_btn) {
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            //点击卡片上报后展示用户信息
            StatisticsReporter.getInstance().reportFollowTabClick("3", null,
                    getCardDataItem().getUser().getUserId(), "1");
            dispatchEvent(CardEvent.ShowUserInfo);
        }
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        FriendRelation relation = data.getFriendRelation();
        BbMediaUser userInfo = null == relation ? null : relation.getUserInfo();
        UserDetail userDetail = null == relation ? null : relation.getUserFriend();

        // A null user info passes an empty icon URL together with the placeholder drawable.
        ImageLoader2.getInstance().loadImage(getContext(), logoImage, null == userInfo ? "" : userInfo.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        titleText.setText(null == userDetail ? "" : StringUtils.maskNull(userDetail.getNickName()));

        // Reads the inherited cardDataItem field, not the data argument, so the button reflects
        // whatever item that field holds at this point.
        updateFollowState();
    }

    @Override
    public void initViews() {
        logoImage = (CircleImageView) findViewById(R.id.user_logo_img);
        titleText = (TextView) findViewById(R.id.title_txt);
        followButton = (TextView) findViewById(R.id.add_follow_btn);
        followButton.setOnClickListener(this);

        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_home_no_follow_recom_useritem_new;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object onExtraEvent(int eventType, Object... params) {
        switch (eventType) {
            case 6:
                // The refresh runs only when the first parameter is a CardDataItemForMain; the
                // event is passed on to super in every case.
                if (extractCardItem(params)) {
                    updateFollowState(params);
                }
                break;
        }
        return super.onExtraEvent(eventType, params);
    }

    @SuppressWarnings("unchecked")
    private boolean extractCardItem(Object... params) {
        if (null != params && params.length > 0) {
            if (params[0] instanceof CardDataItemForMain) {
                // Replaces the view's bound item, so later clicks and follow-state reads use this
                // object.
                cardDataItem = (CardDataItemForMain) params[0];
                return true;
            }
        }
        return false;
    }

    private void updateFollowState(Object... params) {
        // The button is hidden on the user's own row; a followed item makes it selected and shows
        // the already-subscribed string, otherwise the subscribe string. The varargs are ignored.
        followButton.setVisibility(cardDataItem.isSelf() ? View.GONE : View.VISIBLE);
        followButton.setSelected(cardDataItem.isFollowed());
        followButton.setText(cardDataItem.isFollowed() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }
}

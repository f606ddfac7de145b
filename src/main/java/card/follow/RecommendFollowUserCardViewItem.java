/*
 * One recommended-user card in the horizontal strip: it fills avatar, name and signature from the
 * item's FriendRelation and draws the follow button from the follow state. Taps become card
 * events, either a follow toggle or user info, for the owning click handler. After a follow
 * change, the container calls onExtraEvent with type 6 and the card item, which stores it and
 * redraws the button.
 */
package card.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import api.FriendRelation;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import app.statistics.StatisticsReporter;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

public class RecommendFollowUserCardViewItem extends AbsCardItemViewForMain {

    public static final String TAG = "RecommendFollowUserCardViewItemImpl";

    public TextView nameView;
    public CircleImageView avatarView;
    public TextView describeView;
    public LeftDrawableCenteredView followButton;

    public RecommendFollowUserCardViewItem(Context context) {
        super(context);
    }


    /**
     * Takes only the first argument, and only if it is a CardDataItemForMain; otherwise
     * cardDataItem keeps its old value and false is returned.
     */
    private boolean setCardData(Object... params){
        boolean isSuccess = false;
        if (null != params && params.length > 0 && params[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) params[0];
            isSuccess = true;
        }
        return isSuccess;
    }

    private void updateFollowState(){
        FriendRelation friendRelation = cardDataItem.getFriendRelation();
        // Followed if either the item flag or the relation says so, so both must be false to show
        // the unfollowed button.
        boolean isFollow = cardDataItem.isFollowed()||(null != friendRelation && null != friendRelation.getRelation() && friendRelation.getRelation().getFollow());
        followButton.setSelected(isFollow);
        // The add icon appears only while not followed; a followed button has no left drawable.
        Drawable mDrawable = isFollow ? null : ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow);
        followButton.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
        followButton.setText(isFollow? getContext().getString(R.string.play_list_subscribe_already):getContext().getString(R.string.play_list_subscribe));
    }


    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        FriendRelation relation = cardDataItemForMain.getFriendRelation();
        // With no relation or user info, the text and avatar views keep whatever they held before,
        // and only the follow state is redrawn.
        BbMediaUserDetails userDetails = null == relation ? null : relation.getUserInfo();
        if (null != userDetails) {
            ImageLoader2.getInstance().loadImage(getContext(), avatarView, userDetails.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            nameView.setText(userDetails.getNickName());
            describeView.setText(userDetails.getSignature());
        }
        // Reads the cardDataItem field rather than the argument.
        updateFollowState();
    }

    @Override
    public void initViews() {
        setBackgroundResource(R.drawable.kg_v1_follow_recommend_card_bg_dmodel);
        avatarView = (CircleImageView) findViewById(R.id.recommend_follow_portrait_img);
        nameView = (TextView) findViewById(R.id.recommend_follow_name_txt);
        describeView = (TextView) findViewById(R.id.recommend_follow_describe_txt);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.recommend_follow_add_follow_btn);
        // A tap on the card body shows user info; the button and its container both map to the
        // follow toggle.
        setOnClickListener(this);
        findViewById(R.id.recommend_follow_add_follow_btn_ly).setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_feed_item;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.recommend_follow_add_follow_btn || v.getId() == R.id.recommend_follow_add_follow_btn_ly) {
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            dispatchEvent(CardEvent.ShowUserInfo);
            FriendRelation relation = cardDataItem.getFriendRelation();
            BbMediaUser userDetails= null==relation?null:relation.getUserInfo();
            // The click is reported only when user info is present.
            if(null!=userDetails){
                StatisticsReporter.getInstance().reportFollowTabClick("7",null,userDetails.getUserId(),"1");
            }
        }
    }

    @Override
    public Object onExtraEvent(int eventType, Object... obj) {
        // Event type 6 with a card item argument is the one that triggers a redraw; anything else
        // is ignored and null is returned.
        if(eventType==6&&setCardData(obj)) {
            updateFollowState();
        }
        return null;
    }
}

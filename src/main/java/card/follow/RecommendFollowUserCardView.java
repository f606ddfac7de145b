/*
 * Shows a fixed-size card that recommends one user to follow. bindData fills the avatar, name and
 * signature from the user in the card's FriendRelation, then sets the follow button from
 * cardDataItem. The card itself and the button wrapper share one click listener, which dispatches
 * either CLICK_FOLLOW_USER or ShowUserInfo. Extra command 6 swaps in new card data and refreshes
 * only the button.
 */
package card.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.FriendRelation;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import org.solvetra.qskinloader.SkinManager;

import app.statistics.StatisticsReporter;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

public class RecommendFollowUserCardView extends AbsCardItemViewForMain {

    public static final String TAG = "RecommendFollowUserCardViewItemImpl";

    public CircleImageView portraitImage;
    public TextView nameText;
    public TextView describeText;
    public LeftDrawableCenteredView followButton;

    public RecommendFollowUserCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_item;
    }

    @Override
    public void bindData(CardDataItemForMain mainData) {
        FriendRelation friendRelation = mainData.getFriendRelation();
        // A missing relation or a missing user leaves the text and image views as they were bound
        // before.
        BbMediaUserDetails user = friendRelation == null ? null : friendRelation.getUserInfo();
        if (user != null) {
            ImageLoader2.getInstance().loadImage(getContext(), portraitImage,
                    user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
            nameText.setText(user.getNickName());
            describeText.setText(user.getSignature());
        }
        // Runs even when there is no user. It reads cardDataItem, not mainData, so cardDataItem
        // must already be set before bindData is called.
        updateFollowButton();
    }

    @Override
    public void initViews() {
        SkinManager.with(this).setViewAttrs("background",R.drawable.kg_v1_follow_recommend_card_bg_dmodel).applySkin(false);
        portraitImage = (CircleImageView) findViewById(R.id.recommend_follow_portrait_img);
        nameText = (TextView) findViewById(R.id.recommend_follow_name_txt);
        describeText = (TextView) findViewById(R.id.recommend_follow_describe_txt);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.recommend_follow_add_follow_btn);

        // The card and the button wrapper share this listener, and onClick2 tells them apart by
        // view id.
        setOnClickListener(this);
        findViewById(R.id.recommend_follow_add_follow_btn_ly).setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the width and height from the margin_139 and margin_185 dimensions on every
        // attach, replacing whatever size the parent assigned. getLayoutParams must be non-null at
        // this point.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.margin_139);
        params.height = (int) getResources().getDimension(R.dimen.margin_185);
        setLayoutParams(params);
    }

    @Override
    public void onClick2(View view) {
        if (view.getId() == R.id.recommend_follow_add_follow_btn
                || view.getId() == R.id.recommend_follow_add_follow_btn_ly) {
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            // The event is dispatched whether or not a user is present, but the statistics report
            // is sent only when the relation has a user.
            dispatchEvent(CardEvent.ShowUserInfo);
            FriendRelation friendRelation = cardDataItem.getFriendRelation();
            BbMediaUser user = friendRelation == null ? null : friendRelation.getUserInfo();
            if (user != null) {
                StatisticsReporter.getInstance().reportFollowTabClick("6", null, user.getUserId(), "1");
            }
        }
    }

    @Override
    public Object onExtraCommand(int function, Object... args) {
        // Command 6 expects a replacement CardDataItemForMain in args[0]. Any other command, or an
        // argument of the wrong type, leaves the state untouched, and null is always returned.
        if (function == 6) {
            if (parseCardData(args)) {
                updateFollowButton();
            }
        }
        return null;
    }

    private boolean parseCardData(Object... args) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof CardDataItemForMain) {
                cardDataItem = (CardDataItemForMain) args[0];
                return true;
            }
        }
        return false;
    }

    private void updateFollowButton() {
        boolean isFollowing = cardDataItem.isFollowed();
        followButton.setSelected(isFollowing);
        Drawable dlt = null;
        // When the user is not followed, the add icon is shown to the left of the text. When the
        // user is followed, the icon is cleared and the button is marked selected, with the
        // matching label set below.
        if (!isFollowing) {
            dlt = ContextCompat.getDrawable(getContext(), R.mipmap.kg_add_user_follow);
        }
        followButton.setCompoundDrawablesWithIntrinsicBounds(dlt, null, null, null);
        followButton.setText(isFollowing ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }
}

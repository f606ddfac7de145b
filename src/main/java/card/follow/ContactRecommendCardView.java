/*
 * Shows a contact entry inside the recommended-follow card layout. It fills the parent's avatar,
 * name and description views from the card's user details, using a fixed phone-share icon as the
 * avatar. The second click handler turns into a SHOW_CONTACT event.
 */
package card.follow;

import android.content.Context;
import android.view.View;

import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;

public class ContactRecommendCardView extends RecommendFollowUserCardViewItem{

    public ContactRecommendCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_recommend_follow_user_feed_item;
    }

    @Override
    public void onClick2(View view) {
        dispatchEvent(CardEvent.SHOW_CONTACT);
    }

    @Override
    public void bindData(CardDataItemForMain mainData) {
        BbMediaUserDetails user = mainData.getUserDetails();
        if (user != null) {
            // The avatar comes from a local resource rather than the user's icon, so no image is
            // loaded. When the user details are null, nothing is rebound and the previous text
            // stays in place.
            avatarView.setImageResource(R.mipmap.kg_v1_phone_share);
            nameView.setText(user.getNickName());
            describeView.setText(user.getSignature());
            followButton.setText("查看");
        }
    }

    @Override
    public Object onExtraCommand(int function, Object... args) {
        // No extra command is handled here, and every call returns null.
        return null;
    }

}

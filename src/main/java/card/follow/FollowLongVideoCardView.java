/*
 * A long-video friend card that can host a recommended-contact card below the video. After the
 * parent binds the video, card data that carries recommend info gets a fresh
 * RecommendFollowContactCardViewItem, which is added to the frame container and bound with the
 * same data. Without recommend info, the container is emptied and hidden.
 */
package card.follow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.friends.FriendsLongVideoCardViewImpl;

import video.yixia.tv.bbfeedplayer.R;

public class FollowLongVideoCardView extends FriendsLongVideoCardViewImpl{

    public FrameLayout userInfoContainer;

    public FollowLongVideoCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        // initViews must run before bindData, because bindData uses this container without a null
        // check.
        userInfoContainer = (FrameLayout)findViewById(R.id.user_info_recommend_list_view_container);
    }

    @Override
    public void bindData(CardDataItemForMain mainData) {
        super.bindData(mainData);
        if (mainData.getRecommendInfo() != null) {
            userInfoContainer.setVisibility(View.VISIBLE);
            // Clearing the container first stops a recycled card from gaining an extra child on
            // every bind.
            userInfoContainer.removeAllViews();
            RecommendFollowContactCardViewItem recommendFollowCardView
                    = new RecommendFollowContactCardViewItem(getContext());
            userInfoContainer.addView(recommendFollowCardView.getView());
            recommendFollowCardView.bindData(mainData);
        } else {
            userInfoContainer.removeAllViews();
            userInfoContainer.setVisibility(GONE);
        }
    }

}

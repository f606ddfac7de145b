/*
 * A square player card with its own layout that can host a recommended-contact card in a frame
 * container. After the parent binds the player data, card data that carries recommend info gets a
 * newly built RecommendFollowContactCardViewItem, which is added and bound with the same data.
 * Otherwise the container is emptied and hidden.
 */
package card.follow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;

import video.yixia.tv.bbfeedplayer.R;

public class FollowSquareCardView extends KgPlaySquareCardViewImplSimplify1{

    public FrameLayout userInfoContainer;

    public FollowSquareCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The container id has to exist in the layout returned by getLayoutResourceId, because
        // bindData needs this field to be non-null.
        userInfoContainer = (FrameLayout)findViewById(R.id.user_info_recommend_list_view_container);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v2;
    }

    @Override
    public void bindData(CardDataItemForMain mainData) {
        super.bindData(mainData);
        if (mainData.getRecommendInfo() != null) {
            userInfoContainer.setVisibility(View.VISIBLE);
            // A new child view is built on every bind that has recommend info, and removing the
            // old children first keeps exactly one.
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

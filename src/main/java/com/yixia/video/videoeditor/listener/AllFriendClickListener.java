package com.yixia.video.videoeditor.listener;

import android.view.View;

import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.router.YxRouter;

/**
 * The "all friends" button beside the recommended users: opens the discover-users screen and tells
 * the page.
 */
public class AllFriendClickListener implements View.OnClickListener {

    private RecommendListener recommendListener;

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    @Override
    public void onClick(View v) {
        if (recommendListener != null) {
            recommendListener.onAllFriendClick();
        }
        new YxRouter().createRouterService(v.getContext(), DiscoveryInfoFragmentRouter.class)
                .gotoDiscoveryUserActivity();
    }
}

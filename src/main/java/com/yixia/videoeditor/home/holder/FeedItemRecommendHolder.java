/*
 * Hosts a recommended-friends view that renders a RecommendFriendBean and forwards the listener
 * given through setRecommendListener.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.listener.RecommendListener;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.video.videoeditor.view.RecommendFriendView;

/**
 * 推荐更多好友
 *
 */
public class FeedItemRecommendHolder extends BaseViewHolder {
    private RecommendFriendView friendView;
    /**
     * Stored, but the view is handed the same listener directly.
     */
    private RecommendListener recommendListener;

    public FeedItemRecommendHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.layout_item_home_recommend);
    }

    @Override
    public void bindData(Object data) {
        bindFriend((RecommendFriendBean) data);
    }

    @Override
    protected void initView() {
        friendView = (RecommendFriendView) findViewById(R.id.feed_item_recommend_friend_view);
    }

    public void bindFriend(RecommendFriendBean friendBean) {
        friendView.setData(friendBean);
    }

    /**
     * Needs initView to have run, because friendView is used here.
     */
    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
        friendView.setRecommendListener(recommendListener);
        friendView.setSource(1);
    }
}

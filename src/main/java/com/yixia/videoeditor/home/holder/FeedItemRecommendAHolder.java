/*
 * Shows one recommended user: avatar, nickname, optional description and a follow button. Follow
 * state and the item's click target are re-bound on every bindUser call.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.utils.FollowHelper;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.FeedUserListener;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

public class FeedItemRecommendAHolder extends BaseViewHolder {
    private MpImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView followView;

    /**
     * Supplied by the constructor and passed to FollowHelper.bindRelation on each bind.
     */
    private FollowHelper.FollowListener followListener;
    private FeedUserListener itemClickListener;

    private FeedPageConfig feedListener;

    /**
     * followListener is passed to FollowHelper.bindRelation on every bind.
     */
    public FeedItemRecommendAHolder(View itemView, FeedPageConfig feedFragmentListener, FollowHelper.FollowListener followListener) {
        super((ViewGroup) itemView, R.layout.posts_item_liked_layout);
        this.feedListener = feedFragmentListener;
        this.followListener = followListener;
    }

    @Override
    public void bindData(Object data) {
        bindUser((RecommendUserBean) data);
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.posts_item_user_icon_iv);
        followView = (TextView) findViewById(R.id.posts_item_follow_tv);
        nameView = (TextView) findViewById(R.id.posts_item_name);
        descView = (TextView) findViewById(R.id.posts_item_desc);
        // One listener per holder, created here and re-pointed at the current user in each
        // bindUser.
        itemClickListener = new FeedUserListener();
        itemView.setOnClickListener(itemClickListener);
    }

    public void bindUser(RecommendUserBean user) {
        // Uses the adapter position together with the user's suid, relation and avatar to set up
        // the follow button.
        FollowHelper.bindRelation(getContext(),
                getAdapterPosition(), followListener, followView, user.suid,
                user.relation, user.avatar);
        ErrorReporter.loadImage(avatarView, user.avatar);
        nameView.setText(user.nick);
        // A null or empty description hides the line, so a recycled row shows no stale text.
        if (StringUtils.isNotEmpty(user.desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(user.desc);
        } else {
            descView.setVisibility(View.GONE);
        }
        itemClickListener.bind(getContext(), feedListener, user.suid, null);
    }
}

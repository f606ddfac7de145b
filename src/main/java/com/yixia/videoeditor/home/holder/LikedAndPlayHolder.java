/*
 * Binds one liked-user row: the follow button state through FollowHelper, the avatar, nickname,
 * optional description and verified icon, plus a tap handler on the whole row. One
 * FeedUserListener is made in initView and rebound to the user's suid on every bind, so recycled
 * rows reuse it instead of getting a new listener.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.mpfeed.R;
import com.yixia.utils.FollowHelper;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.FeedUserListener;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

public class LikedAndPlayHolder extends BaseViewHolder {

    private MpImageView avatar;
    private TextView nameText, followText, descText;
    private ImageView sinaVerifyIcon;

    private FollowHelper.FollowListener callback;

    private FeedPageConfig owner;

    private FeedUserListener clickListener;


    @Override
    public void bindData(Object data) {
        updateLikedItem((PostsLikedBean.PostsLikedList) data);
    }

    public LikedAndPlayHolder(View parent, FeedPageConfig owner, FollowHelper.FollowListener callback) {
        super((ViewGroup) parent, R.layout.posts_item_liked_layout);

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void initView() {
        avatar = (MpImageView) findViewById(R.id.posts_item_user_icon_iv);
        followText = (TextView) findViewById(R.id.posts_item_follow_tv);
        nameText = (TextView) findViewById(R.id.posts_item_name);
        descText = (TextView) findViewById(R.id.posts_item_desc);

        sinaVerifyIcon = (ImageView) findViewById(R.id.liked_icon_sina_v);

        clickListener = new FeedUserListener();

        itemView.setOnClickListener(clickListener);
    }

    public void updateLikedItem(PostsLikedBean.PostsLikedList list) {


        // The adapter position is read at bind time and passed with the follow callback, so it
        // reflects the row's place when it was bound.
        FollowHelper.bindRelation(getContext(),getAdapterPosition(), callback, followText, list.getSuid(), list.getRelation(), list.getAvatar());

        //头像
        ErrorReporter.loadImage(avatar, list.getAvatar());

        //姓名
        nameText.setText(list.getNick());

        //描述
        if (StringUtils.isNotEmpty(list.getDesc())) {
            // Both branches set visibility because a recycled row may still show a previous user's
            // description; a desc that isNotEmpty rejects hides the text.
            descText.setVisibility(View.VISIBLE);
            descText.setText(list.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }



        // Points the shared listener at this row's user, so a tap opens the user bound last.
        clickListener.bind(getContext(),owner,list.getSuid(),null);

        ViewUtils2.setVerifiedIcon(sinaVerifyIcon, list.getV());
    }


}

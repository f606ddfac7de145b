/*
 * Shows a card for users who follow no one, whose button is handled by a FindFriendClickListener.
 * initView attaches the listener once, and every bindData re-initialises it with the current
 * fragment host and 0 while ignoring the bound data, so setFragmentHost must be called before
 * binding.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.FindFriendClickListener;

public class FeedItemNoFollowBHolder extends BaseViewHolder {

    private View noFollowButton;
    private FindFriendClickListener followListener;
    private BaseFragment fragmentHost;

    public FeedItemNoFollowBHolder(View itemView) {
        super(((ViewGroup) itemView), R.layout.feed_item_no_follow_layout);
    }

    public void setFragmentHost(BaseFragment fragmentHost){
        this.fragmentHost = fragmentHost;
    }

    @Override
    protected void initView() {
        followListener = new FindFriendClickListener();
        noFollowButton = findViewById(R.id.no_follow_btn);
        noFollowButton.setOnClickListener(followListener);
    }

    @Override
    public void bindData(Object data) {
        followListener.init(fragmentHost,0);
    }
}

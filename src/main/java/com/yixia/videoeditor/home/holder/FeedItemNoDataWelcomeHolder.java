/*
 * Shows a welcome card when the feed has no data, greeting the user with the app name and offering
 * a find-friend button. initView attaches one FindFriendClickListener to that button, and each
 * bind re-initialises it with the current fragment host and 0, so setFragmentHost must be called
 * before binding.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedItemWelcomeBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.FindFriendClickListener;

/**
 * 欢迎界面
 * <p>
 * 无数据时候的,欢迎信息
 */
public class FeedItemNoDataWelcomeHolder extends BaseViewHolder{

    private BaseFragment fragmentHost;

    private TextView welcomeText;
    private FindFriendClickListener findFriendListener;

    @Override
    public void bindData(Object data) {
        bindWelcome((FeedItemWelcomeBean)data);
    }

    /**
     * The view is cast to ViewGroup, so any other kind of view throws ClassCastException.
     */
    public FeedItemNoDataWelcomeHolder(View itemView) {
        super(((ViewGroup) itemView), R.layout.layout_feed_home_bang);
    }

    public void setFragmentHost(BaseFragment fragmentHost){
        this.fragmentHost = fragmentHost;
    }

    @Override
    protected void initView() {
        welcomeText = (TextView) itemView.findViewById(R.id.un_login_welcome_tv);
        View findFriend = itemView.findViewById(R.id.un_login_welcome_find_friend_tv);
        findFriendListener = new FindFriendClickListener();
        findFriend.setOnClickListener(findFriendListener);
    }

    /**
     * The bean's content is not read; the text comes only from the "app_name" string looked up
     * through BackgroundChecker.
     */
    public void bindWelcome(FeedItemWelcomeBean welcomeBean){
        findFriendListener.init(fragmentHost,0);
        String appName = BackgroundChecker.getString("app_name");
        welcomeText.setText("欢迎加入" + appName);
    }

}

/*
 * Shows a login prompt card whose button is handled by a LoginClickListener. initView attaches the
 * listener once, and every bindData re-initialises it with the holder's context while ignoring the
 * bound data.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.listener.LoginClickListener;

/**
 * 如果未登录
 */
public class FeedItemNoLoginBHolder extends BaseViewHolder{

    private View noLoginButton;
    private LoginClickListener loginListener;

    public FeedItemNoLoginBHolder(View itemView) {
        super(((ViewGroup) itemView), R.layout.feed_item_no_login_layout);
    }

    @Override
    protected void initView() {
        noLoginButton = findViewById(R.id.no_login_btn);
        loginListener = new LoginClickListener();
        noLoginButton.setOnClickListener(loginListener);
    }

    @Override
    public void bindData(Object data) {
        loginListener.init(this.getContext());
    }
}

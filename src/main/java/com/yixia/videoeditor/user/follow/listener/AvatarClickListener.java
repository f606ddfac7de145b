package com.yixia.videoeditor.user.follow.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bean.follow.CommonUserBean;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;

/**
 * A tap on a row's avatar opens the bound user's page; a row rebinds it with each user it shows.
 */
public class AvatarClickListener implements View.OnClickListener {

    private Context context;
    private CommonUserBean user;
    private FollowCallback callback;

    public void bind(Context context, CommonUserBean user, FollowCallback callback) {
        this.context = context;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (user != null) {
            FollowPages.openUser(context, user.getSuid(), user, callback);
        }
    }
}

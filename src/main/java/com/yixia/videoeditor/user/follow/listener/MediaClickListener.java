package com.yixia.videoeditor.user.follow.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;

/**
 * A tap on a row's picture opens the bound video's page; nothing with no video bound.
 */
public class MediaClickListener implements View.OnClickListener {

    private Context context;
    private FollowMediaBean media;
    private FollowCallback callback;

    public void bindMedia(Context context, FollowMediaBean media, FollowCallback callback) {
        this.context = context;
        this.media = media;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (media != null) {
            FollowPages.openMedia(context, media.getSmid(), media, callback);
        }
    }
}

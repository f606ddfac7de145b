/*
 * Likes the bound post once through the server and copies the server's liked flag and count back
 * onto that post; bind must come before like, which does nothing without a post.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.content.Context;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.videoeditor.user.login.core.PhoneValidator;

import io.rong.imkit.FeedLikedApi;

/**
 * A discovery row's double-tap like: a signed-in user likes the row's post (once); the server's like
 * state and count go onto the post.
 */
public class FindLikeController {

    private Context context;
    private FeedBean feed;

    public void bind(Context context, FeedBean feed) {
        this.context = context;
        this.feed = feed;
    }

    public void like() {
        // Skips when nothing is bound, when the post is already liked (liked == 1), or when the
        // user is not signed in; checkLogin is asked only for an unliked post.
        if (feed == null || feed.getLiked() == 1 || !PhoneValidator.getInstance().checkLogin(context)) {
            return;
        }
        // Held apart from the field so that a rebind while the request is out does not move the
        // answer onto another post.
        final FeedBean target = feed;
        ApiManager.getInstance().create(FeedLikedApi.class).postMediaLike(target.getSmid())
                .enqueue(new RequestCallback<MediaLikeBean>() {
                    @Override
                    public void onComplete(MediaLikeBean result) {
                        target.setLiked(result.getLiked());
                        target.setLikes_count((int) result.getLikes_count());
                    }
                });
    }
}

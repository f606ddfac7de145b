/*
 * Sends like and unlike requests for the bound post and copies the server's answer back. A button
 * tap and onLike both go through send, which checks the login and picks the request. The callback
 * writes the returned like state and count onto the post, and the icon too while the row still
 * shows that post.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.holder.FeedItemViews;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

import io.rong.imkit.FeedLikedApi;

/**
 * A row's like button: a signed-in user's tap likes the post, or takes the like back; a double tap on
 * the media (onLike) only likes. The server's like state and count go onto the post and the button.
 */
public class FeedLikeListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private ImageView likeView;
    private FeedPageConfig pageConfig;

    public void bind(Context context, FeedBean feed, ImageView likeView, FeedItemViews views, FeedPageContext pageContext,
                     FeedPageConfig pageConfig, BridgeCallback bridgeCallback, int position) {
        this.context = context;
        this.feed = feed;
        this.likeView = likeView;
        this.pageConfig = pageConfig;
    }

    @Override
    public void onClick(View v) {
        // The tap chooses a like when the post's liked value is not 1 and an unlike when it is;
        // with no post bound it passes false, but send then returns at its own null check.
        send(feed != null && feed.getLiked() != 1);
    }

    /**
     * Unlike a tap, this never unlikes: on a post whose liked value is 1 it sends nothing.
     */
    public void onLike() {
        if (feed != null && feed.getLiked() != 1) {
            send(true);
        }
    }

    private void send(boolean like) {
        if (feed == null || pageConfig == null || !pageConfig.mLoginService.checkLogin(context)) {
            return;
        }
        // Capturing the post lets a late answer update the right bean after the row has been
        // rebound to another post.
        final FeedBean target = feed;
        FeedLikedApi api = ApiManager.getInstance().create(FeedLikedApi.class);
        ApiRequest<MediaLikeBean> request = like ? api.postMediaLike(target.getSmid()) : api.postMediakDisLike(target.getSmid());
        request.enqueue(new RequestCallback<MediaLikeBean>() {
            @Override
            public void onComplete(MediaLikeBean result) {
                // The server's values replace the local ones rather than adding to them, so the
                // count is whatever the server reports; it is narrowed to int for the bean.
                target.setLiked(result.getLiked());
                target.setLikes_count((int) result.getLikes_count());
                if (target == feed) {
                    // The icon follows the returned state, not the requested one: a liked value of
                    // 1 shows feed_liked_p and anything else shows feed_select_liked.
                    likeView.setImageResource(result.getLiked() == 1 ? R.drawable.feed_liked_p : R.drawable.feed_select_liked);
                }
            }
        });
    }
}

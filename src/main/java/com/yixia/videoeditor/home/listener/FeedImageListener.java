package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

/**
 * A row's media (its picture, or the part over it): a tap opens the post's detail page; the row's player,
 * when it has one, stops first. release drops what the listener holds.
 */
public class FeedImageListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private VideoPlayer player;

    public void bind(Context context, FeedBean feed, int adapterPosition, FeedPageConfig pageConfig, VideoPlayer player,
                     int source, FeedPageConfig host, FeedPageContext pageContext, BridgeCallback bridgeCallback, boolean overlay) {
        this.context = context;
        this.feed = feed;
        this.player = player;
    }

    public void release() {
        context = null;
        feed = null;
        player = null;
    }

    @Override
    public void onClick(View v) {
        if (feed == null) {
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause(true);
        }
        FollowPages.openMedia(context, feed.getSmid(), null, null);
    }
}

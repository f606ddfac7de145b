/*
 * Binds one bar of a discovery row. The footer shows the post's text and its like count. The
 * header shows the author's nick and round avatar, and a tap on it opens the author, pausing a
 * playing video first.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.miaopai.faxian.ui.ui.PlayCompleteListener;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

/**
 * The part of a discovery row above its media (the author: avatar and nick, a tap opens the author, the
 * video pausing first) or under it (the post's text and its likes).
 */
public class FindItemBar {

    private final View view;

    public FindItemBar(View view) {
        this.view = view;
    }

    public void bind(final Context context, final FeedBean feed, int position, MpImageView actionImage, final VideoPlayer player,
                     int statsMode, PlayCompleteListener playCompleteListener, FeedPageContext pageContext,
                     BridgeCallback cardView, boolean footer) {
        // The footer returns early and never gets a click listener, so a footer bar does not react
        // to taps here.
        if (footer) {
            ((TextView) view.findViewById(R.id.find_item_text)).setText(feed.getDescription());
            ((TextView) view.findViewById(R.id.find_item_likes)).setText(feed.getLikes_count() + "次赞");
            return;
        }
        ((TextView) view.findViewById(R.id.find_item_nick)).setText(feed.getUser() == null ? "" : feed.getUser().getNick());
        // With no user the avatar address is empty and the nick is blank.
        ErrorReporter.loadImage((MpImageView) view.findViewById(R.id.find_item_avatar),
                feed.getUser() == null ? "" : feed.getUser().getAvatar(), ErrorReporter.TYPE_CIRCLE);
        // Each bind replaces the previous listener, so a recycled header opens the author of the
        // post it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps the video from playing on behind the author's page; with no
                // user the tap only pauses.
                if (player != null && player.isPlaying()) {
                    player.pause(true);
                }
                if (feed.getUser() != null) {
                    FollowPages.openUser(context, feed.getUser().getSuid(), null, null);
                }
            }
        });
    }
}

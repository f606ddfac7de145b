/*
 * Opens the comment screen for the bound post. bind stores the context and the post for each row,
 * and a tap builds the intent from them. The screen's arguments are nested in a Bundle under the
 * "RouterBundle" extra, not put directly on the intent.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.videoeditor.comment.FeedCommentActivity;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

/**
 * A row's comment button and comment count: a tap opens the post's comments (the screen of the router
 * path "yx:miaopai/FeedCommentActivity", with its "smid").
 */
public class FeedCommentListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private FeedPageConfig pageConfig;
    private BridgeCallback bridgeCallback;

    public void bind(Context context, FeedBean feed, FeedPageConfig pageConfig, BridgeCallback bridgeCallback) {
        this.context = context;
        this.feed = feed;
        this.pageConfig = pageConfig;
        this.bridgeCallback = bridgeCallback;
    }

    @Override
    public void onClick(View v) {
        // A tap before bind, or after bind with a null post, does nothing.
        if (feed == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("smid", feed.getSmid());
        // The context is used to start the activity, so bind must have set it whenever the post is
        // non-null.
        Intent intent = new Intent(context, FeedCommentActivity.class);
        intent.putExtra("RouterBundle", bundle);
        context.startActivity(intent);
    }
}

/*
 * Opens the author of the bound post through FollowPages, using the context and post stored by
 * bind.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

/**
 * The user button of a row in edit mode: a tap opens the post's author.
 */
public class FeedMoreListener implements View.OnClickListener {

    private FeedPageConfig pageConfig;
    private FeedBean feed;
    private Context context;

    public void bind(FeedPageConfig pageConfig, FeedBean feed, Context context) {
        this.pageConfig = pageConfig;
        this.feed = feed;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing until a post with a user is bound.
        if (feed != null && feed.getUser() != null) {
            FollowPages.openUser(context, feed.getUser().getSuid(), null, null);
        }
    }
}

/*
 * Shares the bound post's description as plain text through the system chooser, using the context
 * stored by bind.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

/**
 * A row's share button: a tap hands the post's text to the system's share chooser.
 */
public class FeedShareListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;

    public void bind(Context context, FeedBean feed, FeedPageConfig pageConfig, BridgeCallback bridgeCallback) {
        this.context = context;
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        if (feed == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // A missing description is sent as an empty string, so the extra is never null.
        send.putExtra(Intent.EXTRA_TEXT, feed.getDescription() == null ? "" : feed.getDescription());
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // Activity; the null chooser title leaves the system default.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

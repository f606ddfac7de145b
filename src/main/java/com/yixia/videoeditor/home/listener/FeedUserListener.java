package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;

import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.user.follow.listener.FollowPages;

/**
 * A feed row's user (avatar, nick, a recommended user's row): a tap opens that user's page. One
 * listener stays on the row's views; bind points it at the user of the item the row shows now.
 */
public class FeedUserListener implements View.OnClickListener {

    private Context context;
    private FeedPageConfig pageConfig;
    private String suid;
    private BridgeCallback bridgeCallback;

    public void bind(Context context, FeedPageConfig pageConfig, String suid, BridgeCallback bridgeCallback) {
        this.context = context;
        this.pageConfig = pageConfig;
        this.suid = suid;
        this.bridgeCallback = bridgeCallback;
    }

    /** As above, for a row that may be shown under a recommended topic (its topic's stid). */
    public void bind(Context context, FeedPageConfig pageConfig, String suid, BridgeCallback bridgeCallback, boolean recommendTopic, String stid) {
        bind(context, pageConfig, suid, bridgeCallback);
    }

    @Override
    public void onClick(View v) {
        FollowPages.openUser(context != null ? context : v.getContext(), suid, null, null);
    }
}

package com.yixia.videoeditor.home.listener;

import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.router.YxRouter;

/**
 * The feed's "find friends" buttons (no follows yet, the welcome row): open the discover-users screen
 * from the page that shows the row. init ties it to that page and to where the click came from.
 */
public class FindFriendClickListener implements View.OnClickListener {

    private BaseFragment host;
    private int from;

    public void init(BaseFragment host, int from) {
        this.host = host;
        this.from = from;
    }

    @Override
    public void onClick(View v) {
        if (host == null || host.getContext() == null) {
            return;
        }
        // the click counts as an event of the row it came from; the route opens the screen
        DeliverManager.getInstance().recordEvent(host.getContext(), from);
        new YxRouter().createRouterService(host.getContext(), DiscoveryInfoFragmentRouter.class)
                .gotoDiscoveryUserActivity();
    }
}

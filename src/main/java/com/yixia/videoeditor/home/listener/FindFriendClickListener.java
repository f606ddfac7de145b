package com.yixia.videoeditor.home.listener;

import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.router.DiscoveryInfoFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;

/**
 * The feed's "find friends" buttons (no follows yet, the welcome row): open the discover-users screen
 * from the page that shows the row. init ties it to that page and to where the click came from.
 */
public class FindFriendClickListener implements View.OnClickListener {

    public static final String EXTRA_FROM = "from";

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
        RouterCall call = new YxRouter().createRouterService(host.getContext(), DiscoveryInfoFragmentRouter.class)
                .gotoDiscoveryUserActivity();
        if (call != null) {
            call.getBundleData().putInt(EXTRA_FROM, from);
            call.startActivity();
        }
    }
}

package com.yixia.binding.adapter;

import com.yixia.miaopai.faxian.ui.adapter.FeedDiscoveryAdapter;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment;

/**
 * Hands a page's row click listeners to its adapter, which gives them to each row it makes: the
 * discovery page's small items, and its big items on the left and on the right.
 */
public class AdapterBinder {

    public static void bind(DiscoveryFragment page, FeedDiscoveryAdapter adapter) {
        adapter.setClickListeners(page.itemSmallOnClick, page.leftBightOnclick, page.rightBightOnclick);
    }
}

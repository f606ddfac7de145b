/*
 * Shared tab-strip click listener that reports a subscribe-list click statistic with 0 when the
 * first tab is tapped; other positions do nothing.
 */
package com.kg.v1.publish.view;

import com.pelteno.viewpager.PagerSlidingTabStripNew;
import com.kg.v1.publish.SubscribeStatistic;

/**
 * Tab点击监听器
 */
public final class TabClickListener implements PagerSlidingTabStripNew.OnTabClickListener {
    public static final TabClickListener INSTANCE = new TabClickListener();

    @Override
    public final void onTabClick(int position) {
        if (position == 0) {
            SubscribeStatistic.Companion.getInstance().reportSubscribeListClick(0);
        }

    }

}

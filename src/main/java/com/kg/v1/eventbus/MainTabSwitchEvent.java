package com.kg.v1.eventbus;

/**
 * 切换主页面标签: the tab index to show (-1: none), and whether it refreshes on arrival.
 */
public class MainTabSwitchEvent {
    public final int index;
    public final boolean needAutoRefresh;

    public MainTabSwitchEvent(int index) {
        this(index, false);
    }

    public MainTabSwitchEvent(int index, boolean needAutoRefresh) {
        this.index = index;
        this.needAutoRefresh = needAutoRefresh;
    }
}

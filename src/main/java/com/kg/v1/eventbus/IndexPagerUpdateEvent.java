package com.kg.v1.eventbus;

/**
 * 首页频道已更新: the channel to select (-1000: keep) and whether the pages rebuild anyway.
 */
public class IndexPagerUpdateEvent {
    public int mSelectedId = -1000;
    public boolean mForceUpdate;
}

package com.kg.v1.index.base;

/**
 * Told when a view at the top of the feed (the task banner, the network tips bar) changes its
 * height, so that a float player laid over the list can keep its place.
 */
public interface FeedTopInnerViewListener {

    void onTaskBannerLayoutSizeChange(float layoutSize);

    void onNetworkTipsLayoutSizeChange(float visibleHeight);
}

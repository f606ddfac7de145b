package com.kg.v1.eventbus;

/**
 * Show the follow feed of uid, refreshing it when asked.
 */
public class ShowFollowFeedEvent {
    public String uid;
    public boolean isRefreshData;
}

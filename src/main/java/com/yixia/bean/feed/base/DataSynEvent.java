package com.yixia.bean.feed.base;

/**
 * EventBus event: a post was liked (liked true) or unliked, so that every list showing it updates
 * its FeedBean.
 */
public class DataSynEvent {

    private final String smid;

    private final boolean liked;

    public DataSynEvent(String smid, boolean liked) {
        this.smid = smid;
        this.liked = liked;
    }

    public String getSmid() {
        return smid;
    }

    public boolean isLiked() {
        return liked;
    }
}

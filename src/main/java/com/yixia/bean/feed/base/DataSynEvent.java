package com.yixia.bean.feed.base;

/**
 * EventBus event: a post was liked (b true) or unliked, so that every list showing it updates its
 * FeedBean.
 */
public class DataSynEvent {

    private final String smid;

    private final boolean b;

    public DataSynEvent(String smid, boolean b) {
        this.smid = smid;
        this.b = b;
    }

    public String getSmid() {
        return smid;
    }

    public boolean isB() {
        return b;
    }
}

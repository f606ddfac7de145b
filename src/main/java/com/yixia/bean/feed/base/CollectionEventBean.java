package com.yixia.bean.feed.base;

/**
 * EventBus event: a post was added to (b true) or removed from the user's collection.
 */
public class CollectionEventBean {

    private final String smid;

    private final boolean b;

    public CollectionEventBean(String smid, boolean b) {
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

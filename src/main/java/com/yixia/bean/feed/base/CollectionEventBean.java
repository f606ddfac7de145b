package com.yixia.bean.feed.base;

/**
 * EventBus event: a post was added to (collected true) or removed from the user's collection.
 */
public class CollectionEventBean {

    private final String smid;

    private final boolean collected;

    public CollectionEventBean(String smid, boolean collected) {
        this.smid = smid;
        this.collected = collected;
    }

    public String getSmid() {
        return smid;
    }

    public boolean isCollected() {
        return collected;
    }
}

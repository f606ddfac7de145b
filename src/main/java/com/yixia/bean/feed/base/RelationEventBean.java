package com.yixia.bean.feed.base;

/**
 * EventBus event: the signed-in user followed (b true) or unfollowed the user suid.
 */
public class RelationEventBean {

    private final String suid;

    private final boolean b;

    public RelationEventBean(String suid, boolean b) {
        this.suid = suid;
        this.b = b;
    }

    public String getSuid() {
        return suid;
    }

    public boolean isB() {
        return b;
    }
}

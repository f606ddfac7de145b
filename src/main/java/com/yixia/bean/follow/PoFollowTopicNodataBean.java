package com.yixia.bean.follow;

/**
 * The row shown when a followed-topics list is empty; my own list and another user's list say different
 * things.
 */
public class PoFollowTopicNodataBean {
    private boolean my;

    public PoFollowTopicNodataBean(boolean my) {
        this.my = my;
    }

    public boolean isMy() {
        return my;
    }
}

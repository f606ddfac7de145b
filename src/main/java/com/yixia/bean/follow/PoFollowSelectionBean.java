package com.yixia.bean.follow;

/**
 * A section title row of the follow lists: its text (what toString gives) and whether a divider goes
 * above it.
 */
public class PoFollowSelectionBean {
    private String title;
    private boolean topDivider;

    public PoFollowSelectionBean(String title, boolean topDivider) {
        this.title = title;
        this.topDivider = topDivider;
    }

    public boolean isTopDivider() {
        return topDivider;
    }

    @Override
    public String toString() {
        return title;
    }
}

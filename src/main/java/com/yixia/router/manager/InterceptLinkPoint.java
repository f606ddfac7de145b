package com.yixia.router.manager;

/**
 * An interceptor's link name with the priority it has for one route.
 */
public class InterceptLinkPoint {

    private String link;

    private int priority;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

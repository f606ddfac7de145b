package com.yixia.router.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * A route of the router table: its full path ("yx:miaopai/..."), the screen or page class it opens,
 * the interceptors (by link name, with a priority) that may stop it, and its extras value.
 */
public class Address {

    private final String path;

    private final Class<?> clazz;

    private int extras;

    private final List<String> interceptLinks = new ArrayList<>();

    private final List<Integer> interceptPriorities = new ArrayList<>();

    public Address(String path, Class<?> clazz) {
        this.path = path;
        this.clazz = clazz;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getExtras() {
        return extras;
    }

    public void setExtras(int extras) {
        this.extras = extras;
    }

    /** A negative priority takes the interceptor's own. */
    public void addInterceptLink(String link, int priority) {
        interceptLinks.add(link);
        interceptPriorities.add(priority);
    }

    public List<String> getInterceptLinks() {
        return interceptLinks;
    }

    public List<Integer> getInterceptPriorities() {
        return interceptPriorities;
    }
}

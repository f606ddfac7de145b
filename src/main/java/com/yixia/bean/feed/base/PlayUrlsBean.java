package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A video's play addresses by quality: l low, m medium, n normal.
 */
public class PlayUrlsBean implements Serializable {

    private String l;
    private String m;
    private String n;

    public String getL() {
        return l;
    }

    public String getM() {
        return m;
    }

    public String getN() {
        return n;
    }

}

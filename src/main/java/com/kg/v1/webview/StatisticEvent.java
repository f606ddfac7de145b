package com.kg.v1.webview;

import java.io.Serializable;

/**
 * A statistics event a page reports when it opens (handed to it in an intent's extras): its key and value.
 */
public class StatisticEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;

    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

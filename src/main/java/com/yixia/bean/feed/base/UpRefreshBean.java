package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

/**
 * The feed refresh being reported: where it came from, which page, how it was triggered, and how it
 * ended (status 0 success, 1 failure, with the error message). One instance is shared by the screens that
 * refresh the feed.
 */
public class UpRefreshBean implements DontObs {

    private static final UpRefreshBean INSTANCE = new UpRefreshBean();

    private int source;
    private int page;
    private int function;
    private int status;
    private String msg = "";

    public static UpRefreshBean getInstance() {
        return INSTANCE;
    }

    public void setRefreshBean(int source, int page, int function) {
        this.source = source;
        this.page = page;
        this.function = function;
    }

    public void setRefreshStatusBea(int status, String msg) {
        this.status = status;
        this.msg = msg == null ? "" : msg;
    }

    public int getSource() {
        return source;
    }

    public int getPage() {
        return page;
    }

    public int getFunction() {
        return function;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;

/**
 * The share being made, as the statistics report it: where it was started from (source, -1 for none)
 * and how it ended (status 0 success, 1 failure). One instance follows the current share; a screen that
 * shares passes it in its intent.
 */
public class UpMediaShareBean implements DontObs {

    private static final UpMediaShareBean INSTANCE = new UpMediaShareBean();

    public int source = -1;

    public int status = -1;

    public static UpMediaShareBean getInstance() {
        return INSTANCE;
    }

    /** Forgets the share: no source, no status. */
    public void reSet() {
        source = -1;
        status = -1;
    }
}

package com.yixia.deliver.core;

import com.yixia.deliver.manager.DeliverManager;

/**
 * Records the app's launch once per process, at the first screen's start.
 */
public class AppLaunchReporter {

    /** 启动事件 */
    public static final int EVENT_LAUNCH = 0;

    private static boolean sReported;

    public void report() {
        if (!sReported) {
            sReported = true;
            DeliverManager.getInstance().recordEvent(EVENT_LAUNCH);
        }
    }
}

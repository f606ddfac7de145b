package com.kg.v1.eventbus;

/**
 * 曝光统计开关: the page (fromSource) whose card client-show counting starts (true) or stops (false).
 */
public class ClientShowEvent {
    public final int fromSource;
    public final boolean startCalculateClientShow;

    public ClientShowEvent(int fromSource, boolean startCalculateClientShow) {
        this.fromSource = fromSource;
        this.startCalculateClientShow = startCalculateClientShow;
    }
}

package com.kg.v1.eventbus;

/**
 * 网络可用 (true) or lost (false).
 */
public class NetworkChangedEvent {
    public final boolean enable;

    public NetworkChangedEvent(boolean enable) {
        this.enable = enable;
    }
}

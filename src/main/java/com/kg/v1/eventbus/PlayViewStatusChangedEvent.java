package com.kg.v1.eventbus;

/**
 * A player view changed state (status, e.g. 2 full screen) on the page it came from.
 */
public class PlayViewStatusChangedEvent {
    public final int from;
    public final int status;

    public PlayViewStatusChangedEvent(int from, int status) {
        this.from = from;
        this.status = status;
    }

    public int getFrom() {
        return from;
    }

    public int getStatus() {
        return status;
    }
}

package com.kg.v1.eventbus;

/**
 * The user came back from an outside browser opened by an ad.
 */
public class BackBrowserEvent {
    public final long time = System.currentTimeMillis();

    @Override
    public String toString() {
        return "BackBrowserEvent{time=" + time + "}";
    }
}

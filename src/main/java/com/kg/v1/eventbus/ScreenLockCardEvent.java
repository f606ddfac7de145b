package com.kg.v1.eventbus;

/**
 * An action on a lock-screen card (type 1: open the app).
 */
public class ScreenLockCardEvent {
    public final int type;

    public ScreenLockCardEvent(int type) {
        this.type = type;
    }
}

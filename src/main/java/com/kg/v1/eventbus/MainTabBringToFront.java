package com.kg.v1.eventbus;

/**
 * A page over the main tabs opened (true) or closed (false).
 */
public class MainTabBringToFront {
    public final boolean bringToFront;

    public MainTabBringToFront(boolean bringToFront) {
        this.bringToFront = bringToFront;
    }
}

package com.kg.v1.publish.event;

/**
 * Asks the subscribe header to reload its author list; refresh true keeps its scroll place.
 */
public class SubscribeHeaderRefreshEvent {

    public final boolean refresh;

    public SubscribeHeaderRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}

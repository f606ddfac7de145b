/*
 * Event signalling that a feed refresh has finished, with the int source it came from.
 */
package com.kg.v1.eventbus;

public class FeedRefreshCompleteEvent {
    public int fromSource;

    public FeedRefreshCompleteEvent(int fromSource) {
        this.fromSource = fromSource;
    }

    public int getFromSource() {
        return fromSource;
    }
}

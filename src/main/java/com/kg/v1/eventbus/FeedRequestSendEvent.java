package com.kg.v1.eventbus;

/**
 * A feed request went out; eventId names which ("1" the first feed request).
 */
public class FeedRequestSendEvent {
    public final String eventId;

    public FeedRequestSendEvent(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "FeedRequestSendEvent{eventId=" + eventId + "}";
    }
}

/*
 * Event asking for more feed playlist data in a given request direction, which is stored as a
 * string and can be changed.
 */
package com.kg.v1.eventbus;

public class FeedPlayListRequestEvent {
    public String requestDirection;

    public FeedPlayListRequestEvent(String requestDirection) {
        this.requestDirection = requestDirection;
    }

    public String getRequestDirection() {
        return requestDirection;
    }

    public void setRequestDirection(String requestDirection) {
        this.requestDirection = requestDirection;
    }
}

/*
 * Event carrying one int origin code, from.
 */
package com.kg.v1.eventbus;

public class FriendVideoPlayTipEvent {

    public int from;

    public FriendVideoPlayTipEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}

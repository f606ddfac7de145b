/*
 * Event carrying message and gossip counts for a dot badge. getDotCount picks the badge value: (2,
 * 5) gives 2, (0, 3) gives 0, and (0, 0) gives -1. Negative counts count as none.
 */
package com.kg.v1.eventbus;

public class MessageRetDotEvent {

    public int messageCount = 0;
    public int gossipCount = 0;

    public int getDotCount() {
        if (messageCount > 0) {
            return messageCount;
        } else if (gossipCount > 0) {
            return 0;
        }
        return -1;
    }

    public int getGossipCount() {
        return gossipCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public boolean hasMessage() {
        return messageCount > 0 || gossipCount > 0;
    }

    public MessageRetDotEvent(int messageCount, int gossipCount) {
        this.messageCount = messageCount;
        this.gossipCount = gossipCount;
    }
}

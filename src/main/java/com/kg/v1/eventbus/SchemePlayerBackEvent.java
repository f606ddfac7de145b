package com.kg.v1.eventbus;

/**
 * Back from a player opened by a scheme: the channel to return to.
 */
public class SchemePlayerBackEvent {
    public final String channelId;

    public SchemePlayerBackEvent(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}

package com.kg.v1.eventbus;

/**
 * The user channel header was scrolled; the channel list scrolls with it.
 */
public class UserChannelScrollEvent {
}

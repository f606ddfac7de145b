package com.kg.v1.eventbus;

/**
 * The user channel header has its data.
 */
public class UserChannelHomeHeadDataEvent {
}

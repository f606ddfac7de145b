package com.kg.v1.eventbus;

/**
 * Switch the user home page to its friend tab.
 */
public class ShowFriendTabEvent {
}

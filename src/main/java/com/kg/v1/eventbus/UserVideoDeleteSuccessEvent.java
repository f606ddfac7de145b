package com.kg.v1.eventbus;

/**
 * The user deleted one of their videos.
 */
public class UserVideoDeleteSuccessEvent {
}

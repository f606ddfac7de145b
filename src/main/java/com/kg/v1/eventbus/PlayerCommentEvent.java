/*
 * Enum posted as an event to signal that player comments should CLOSE or OPEN.
 */
package com.kg.v1.eventbus;

public enum PlayerCommentEvent {
    CLOSE,
    OPEN
}

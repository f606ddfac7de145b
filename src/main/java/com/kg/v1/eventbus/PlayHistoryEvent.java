/*
 * Two-value enum posted as an event to signal that play history was added to or deleted from.
 */
package com.kg.v1.eventbus;

public enum  PlayHistoryEvent {
    AddPlayHistory,
    DelPlayHistory
}

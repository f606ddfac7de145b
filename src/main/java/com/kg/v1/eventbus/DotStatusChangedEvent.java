/*
 * Event that carries one flag, isEnter, set at construction.
 */
package com.kg.v1.eventbus;

public class DotStatusChangedEvent {

    public boolean isEnter;

    public DotStatusChangedEvent(boolean isEnter) {
        this.isEnter = isEnter;
    }
}

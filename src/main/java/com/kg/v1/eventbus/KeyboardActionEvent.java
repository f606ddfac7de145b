/*
 * Two-state value for keyboard visibility.
 */
package com.kg.v1.eventbus;

public enum KeyboardActionEvent {
    HIDE,
    SHOW,
}

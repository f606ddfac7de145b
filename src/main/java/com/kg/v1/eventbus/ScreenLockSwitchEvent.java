/*
 * Event carrying one flag, isBackgroundPlay; MainActivity receives it on the main thread.
 */
package com.kg.v1.eventbus;

public class ScreenLockSwitchEvent {

    public boolean isBackgroundPlay = false;

    public ScreenLockSwitchEvent(boolean isBackgroundPlay) {
        this.isBackgroundPlay = isBackgroundPlay;
    }
}

/*
 * Event reporting that a mark switch was turned on or off. from names which mark type changed.
 */
package com.kg.v1.eventbus;

public class DotSwitchChangeEvent {

    /**
     * Values intended for from: text 1, audio 2, picture 3.
     */
    public static final int textMark = 1;
    public static final int audioMark = 2;
    public static final int pictureMark = 3;

    public boolean isOpen;

    public int from;

    public DotSwitchChangeEvent(boolean isOpen, int from) {
        this.isOpen = isOpen;
        this.from = from;
    }
}

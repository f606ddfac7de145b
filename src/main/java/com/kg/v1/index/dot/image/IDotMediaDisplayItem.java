package com.kg.v1.index.dot.image;

/**
 * A view that shows one mark (image or video) over the cover while the video plays. The cover
 * drives it from the player's progress, play state and size.
 */
public interface IDotMediaDisplayItem {

    /** Shows the mark after delay ms (negative: the mark's start is delay ms in the past). */
    void managerShowTime(int delay);

    void release();

    void dismiss(String reason);

    DotMediaBean getDotImageBean();

    /** Lays the content out again from the bean's position and size. */
    void resetLayout();

    /** The cover's size changed. */
    void updateSize(int width, int height);

    void setSize(int width, int height);

    void onPlayChange(boolean play);

    void onTogglePlayInTurboStatus();

    void pauseTurboPlay();

    void startTurboPlay();
}

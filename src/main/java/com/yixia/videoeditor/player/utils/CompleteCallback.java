package com.yixia.videoeditor.player.utils;

/**
 * Told by MPVideoPlayer when a list-mode video has played to its end (the list decides what plays
 * next), and when its first frame is drawn.
 */
public interface CompleteCallback {

    void onComplete();

    /** The first frame is on screen; listeners that only follow completion leave it as it is. */
    default void onRenderStart() {
    }
}

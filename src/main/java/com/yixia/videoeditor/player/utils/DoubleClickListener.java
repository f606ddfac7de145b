package com.yixia.videoeditor.player.utils;

/** Told when the player's controls see a double tap on the video (the feeds show the like animation). */
public interface DoubleClickListener {

    void onDoubleClick();
}

package com.yixia.videoeditor.player.utils;

import android.app.Activity;

import com.yixia.bean.player.POPlayer;

/**
 * A list row with a video player in it, as the list's play control drives it: start playing, the video
 * it holds, going full screen (quickly, or through the full-screen page; false when the row cannot),
 * and stopping, which gives back the position reached (milliseconds) so that play can go on from it.
 */
public interface VideoPlayable {

    void startVideo();

    POPlayer getPlayer();

    boolean quickFullscreen(Activity activity);

    boolean fullscreen(Activity activity);

    long release();
}

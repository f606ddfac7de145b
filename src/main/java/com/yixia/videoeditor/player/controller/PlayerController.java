package com.yixia.videoeditor.player.controller;

import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.DoubleClickListener;

/**
 * The controls laid over an online player (a View that MPVideoPlayer adds over its picture): the player
 * tells them its state (MPVideoPlayer's STATE_* numbers) and events, they show cover, loading, sound and
 * time and drive the player back.
 */
public interface PlayerController {

    void setVideoPlayer(VideoPlayer player);

    void setData(POPlayer playerObject);

    void setControllerState(int state);

    void startCountdown();

    void onPlayPrepared();

    void onVideoReady();

    void showControls(boolean show);

    void setSoundChangerState();

    void setDoubleClickListener(DoubleClickListener listener);

    void setFullscreenBackVisible(int visible);

    void onInfo(String msg);

    /** The first frame is drawn: the cover gives way to the video. */
    default void onRenderStart() {
        onVideoReady();
    }

    /** A seek ended: the time left counts down again from the new position. */
    default void onSeekComplete() {
        startCountdown();
    }

    /** Playing again after a pause or from the start. */
    default void setPlaying(boolean playing) {
        setControllerState(playing ? 3 : 4);
    }

    /** The user's own pause stays: the controls show the paused state. */
    default void showPaused() {
        setControllerState(8);
    }

    default void showText(String text) {
        onInfo(text);
    }
}

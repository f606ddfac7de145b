package com.yixia.videoeditor.player;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.player.POPlayer;

import java.util.Map;

/**
 * A video player view as PlayerBuilder makes it (MPVideoPlayer for online videos, MPLocalVideoPlayer
 * for files): setUp gives the source, start opens and plays it, pause/restart stop and resume it,
 * release frees the engine.
 */
public interface VideoPlayer {

    void setUp(POPlayer videoData, Map<String, String> headers, int playType);

    /** Opens the source and plays it. The online player writes start, the local one play: each calls the other. */
    default void start() {
        play();
    }

    default void play() {
        start();
    }

    void restart(boolean useSeek);

    void pause(boolean manualPause);

    void seekTo(long position);

    boolean isPreparing();

    boolean isPrepared();

    boolean isPlaying();

    boolean isError();

    boolean isCompleted();

    long getDuration();

    long getCurrentPosition();

    int getState();

    void release();

    void setAudioEnable(boolean enable);

    /** Pauses; a manual pause is one the user made. */
    default void setPaused(boolean manualPause) {
        pause(manualPause);
    }

    /** Resumes a paused video (with useSeek also a finished one). */
    default void setPlaying(boolean useSeek) {
        restart(useSeek);
    }

    /** Sizes the player's view (the players are views) to width x height pixels. */
    default void setSize(int width, int height) {
        View view = (View) this;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}

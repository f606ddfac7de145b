package com.yixia.videoeditor.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.player.POPlayer;
import com.yixia.widget.toast.ToastUtil;

import java.util.Map;

/**
 * A video player view as PlayerBuilder makes it (MPVideoPlayer for online videos, MPLocalVideoPlayer
 * for files): setUp gives the source, start opens and plays it, pause/restart stop and resume it,
 * release frees the engine. States as MPVideoPlayer numbers them (0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5/6 buffering, 7 completed, 8 paused by the user, -1 error). The two players
 * write different halves of it: each default below hands on to the member the other one writes.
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

    /** Opens the source given by setUp. */
    default void open() {
        start();
    }

    /** A source given by its path alone. */
    default void setDataSourcePath(String path) {
        setUp(new POPlayer(path, path, 0, 0), null, 0);
    }

    /** Plays a finished video again from its start. */
    default void replay() {
        play();
    }

    /** Plays again after an error: a fresh engine opens the source. */
    default void retry() {
        release();
        start();
    }

    void restart(boolean useSeek);

    void pause(boolean manualPause);

    void seekTo(long position);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isPlaying();

    boolean isError();

    boolean isCompleted();

    default boolean isBuffering() {
        return getState() == 5 || getState() == 6;
    }

    default boolean isStopped() {
        return isIdle();
    }

    /** A video with a known length can be moved in. */
    default boolean isSeekable() {
        return getDuration() > 0;
    }

    default boolean canSeekBackward() {
        return isSeekable();
    }

    default boolean canSeekForward() {
        return isSeekable();
    }

    /** false pauses as the user does (a long press); true goes on. */
    default void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            restart(false);
        } else {
            pause(true);
        }
    }

    long getDuration();

    long getCurrentPosition();

    int getState();

    void release();

    void setAudioEnable(boolean enable);

    /** The online player's play modes (full screen, list); a player without modes is in neither. */
    default boolean isSingleMode() {
        return false;
    }

    default boolean isListMode() {
        return false;
    }

    /** Sizes the picture (the texture view) to width x height pixels. */
    default void setVideoSize(int width, int height) {
        resizeTexture(width, height);
    }

    default void resizeTexture(int width, int height) {
        setVideoSize(width, height);
    }

    /** The player taken out of its row over the whole activity. */
    default boolean enterFullscreen(Activity activity) {
        return canAttachToActivity(activity)
                && attachToActivity(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    default boolean canAttachToActivity(Activity activity) {
        return activity != null;
    }

    default boolean attachToActivity(Activity activity, ViewGroup container) {
        return enterFullscreen(activity);
    }

    /** Back into its row (container); true when it is there. */
    default boolean exitFullscreen(Activity activity, ViewGroup container) {
        return ((View) this).getParent() == container;
    }

    /** Full screen in place: a full-screen player goes back to its row, a row's player goes full screen. */
    default boolean enterQuickFullscreen(Activity activity, ViewGroup container) {
        return ((View) this).getParent() == container
                ? enterFullscreen(activity)
                : exitFullscreen(activity, container);
    }

    /** A line over the video (the debug builds show the source); a player without controls toasts it. */
    default void showText(String text) {
        ToastUtil.show(((View) this).getContext(), text);
    }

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

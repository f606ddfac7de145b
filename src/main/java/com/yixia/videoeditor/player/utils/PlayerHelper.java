package com.yixia.videoeditor.player.utils;

import android.content.Context;

import com.yixia.videoeditor.player.VideoPlayer;

/**
 * One video plays at a time: the player that starts attaches itself here, and the one attached before
 * it is released. A screen that closes detaches its player.
 */
public class PlayerHelper {

    private static final PlayerHelper INSTANCE = new PlayerHelper();

    private VideoPlayer current;
    private Context context;

    public static PlayerHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Context context, VideoPlayer player) {
        VideoPlayer old = current;
        current = null;
        this.context = null;
        if (old != null && old != player) {
            old.release();
        }
        current = player;
        this.context = context;
    }

    public void attach(VideoPlayer player) {
        attach(player instanceof android.view.View ? ((android.view.View) player).getContext() : null, player);
    }

    /** Forgets the player attached on that screen. */
    public synchronized void detach(Context context) {
        if (this.context == context) {
            current = null;
            this.context = null;
        }
    }

    /** Releases the player attached now. */
    public void release() {
        VideoPlayer player;
        synchronized (this) {
            player = current;
            current = null;
            context = null;
        }
        if (player != null) {
            player.release();
        }
    }
}

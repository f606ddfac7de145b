package com.yixia.miaopai.faxian.ui.callback;

import com.yixia.bean.feed.base.FeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists that play on after the full-screen player (PlayCallback), registered when their view is
 * made; continuePlay hands the post the player ended on to each of them.
 */
public class PlayCallbackManager {

    private static final PlayCallbackManager INSTANCE = new PlayCallbackManager();

    private final List<PlayCallback> callbacks = new ArrayList<>();

    public static PlayCallbackManager getInstance() {
        return INSTANCE;
    }

    /** A list registered twice is kept once. */
    public synchronized void register(PlayCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void continuePlay(long position, FeedBean feedBean) {
        for (PlayCallback callback : new ArrayList<>(callbacks)) {
            callback.continuePlay(position, feedBean);
        }
    }
}

package app.dot.listener;

import com.mirovex.v3.model.media.BbMediaMark;

import tq.e_2;

/**
 * 全屏与 Turbo 状态监听器
 */
public interface TurboStatusListener {

    void onMarkLoaded(@e_2 BbMediaMark mark);

    void onFullScreenChanged(boolean isFull);

    /**
     * Called on entering turbo state, with the current full-screen flag.
     */
    void onEnterTurboStatus(boolean isFull);

}

/*
 * Receives the loaded mark, possibly null, and changes to full-screen state and entry into turbo
 * mode.
 */
package app.dot.listener;

import android.support.annotation.Nullable;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * 全屏与 Turbo 状态监听器
 */
public interface TurboStatusListener {

    void onMarkLoaded(@Nullable BbMediaMark mark);

    void onFullScreenChanged(boolean isFull);

    void onEnterTurboStatus(boolean isFull);

}

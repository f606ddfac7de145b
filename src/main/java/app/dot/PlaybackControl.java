/*
 * Player controls for seeking, pausing, setting a start time and release, plus access to a
 * position listener.
 */
package app.dot;

import android.support.annotation.NonNull;

public interface PlaybackControl {
    void seekTo(long timeMs);
    void pause();
    void setStartTime(long timeMs);
    void release(); // 释放播放器

    @NonNull
    PositionListener getPositionListener();
}

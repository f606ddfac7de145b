package app.dot;

public interface PlaybackControl {
    /**
     * Both seekTo and setStartTime take times in milliseconds.
     */
    void seekTo(long timeMs);
    void pause();
    void setStartTime(long timeMs);
    void release(); // 释放播放器

    @tq.d_2
    PositionListener getPositionListener();
}

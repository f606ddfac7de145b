/*
 * Holds a now-playing action string and a fixed notification id.
 */
package app.audio.playback;

import annotation.NotNull;

public final class NowPlayingConstants {
    @NotNull
    public static final String NOW_PLAYING_ACTION = "com.yixia.daily.media.NOW_PLAYING";

    public static final int NOTIFICATION_ID = 45881;
}

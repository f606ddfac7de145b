/*
 * Shared constants and the basic playback contract that the other player interfaces extend: event
 * codes, play and state modes, decode modes, local ports and scale modes, plus transport calls
 * (start, pause, seek) and queries for position, duration, buffering and playing state.
 */
package app.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerBase {

    String TAG = "corePlayLogic";

    /**
     * Loopback IPv4 address; it is stored as text, not as a resolved address.
     */
    String LOCAL_HOST = "127.0.0.1";

    // <editor-fold desc="player state.">
    int CODE_BASE = 0x100;

    /**
     * Event codes start above CODE_BASE, so EVENT_PREPARED is 0x100 + 1 = 0x101 (257) and
     * EVENT_EXTRA is 0x109 (265). No event code equals any mode, state, decode or scale value in
     * this interface, since all of those are below 0x10.
     */
    int EVENT_PREPARED = CODE_BASE + 1;
    int EVENT_COMPLETED = CODE_BASE + 2;
    int EVENT_ERROR = CODE_BASE + 3;
    int EVENT_INFO = CODE_BASE + 4;
    int EVENT_SEEK_COMPLETE = CODE_BASE + 5;
    int EVENT_BUFFERING_UPDATE = CODE_BASE + 6;
    int EVENT_VIDEO_SIZE_CHANGED = CODE_BASE + 7;
    int EVENT_DO_PREPARE_ASYNC = CODE_BASE + 8;
    int EVENT_EXTRA = CODE_BASE + 9;
    // </editor-fold>

    // <editor-fold desc="state mode.">
    int MODE_IDLE = 0x00;
    /**
     * Modes use 0x00 to 0x02 and the states below use 0x06 to 0x08, so one int can hold either
     * kind without two names sharing a value.
     */
    int MODE_PLAYING = 0x01;
    int MODE_PAUSED = 0x02;

    int STATE_BUFFERING = 0x06;
    int STATE_SEEKING = 0x07;
    int STATE_STOPPED = 0x08;
    /**
     * -1 lies outside every mode and state range here, so it cannot be mistaken for a real mode or
     * state.
     */
    int NO_VALUE = -1;
    // </editor-fold>


    // <editor-fold desc="decode mode.">
    int DECODE_SOFT = 0x01;
    int DECODE_HARD = 0x02;
    int DECODE_AUTO = 0x03;
    int DECODE_SYSTEM = 0x04;
    int DECODE_EXTERNAL = 0x05;
    // </editor-fold>

    int PORT_LOCAL_PRIMARY = 22201;
    int PORT_LOCAL_SECONDARY = 22202;

    int SCALE_FIT = 0;
    int SCALE_CROP = 1;
    int SCALE_STRETCH = 2;
    int SCALE_ORIGINAL = 3;
    int SCALE_16_9 = 4;
    int SCALE_4_3 = 5;

    int sendCommand(int eventId, final Object data);

    void setScreenOn(boolean screenOn);

    void setMuted(boolean muted);

    // <editor-fold> ------------------------------------------------------------------------------
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
    }

    boolean isLooping();

    boolean isCompleted();

    int getBufferPercentage();

    int getCurrentPosition();

    /**
     * With source-only retention the marker is dropped when compiling and cannot be read at
     * runtime; it also lists no allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DecodeMode {
    }

    int getDecodeType();

    int getDuration();

    boolean isPlaying();

    void pause();

    void seekTo(int msec);

    void setHardWareFlag(boolean hasNeonFlag);

    void start();

    // </editor-fold> ------------------------------------------------------------------------------
}

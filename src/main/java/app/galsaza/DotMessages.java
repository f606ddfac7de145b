/*
 * Int "what" codes for Handler messages about finished MP3, PCM data and finished WAV.
 */
package app.galsaza;

public final class DotMessages {
    public static final int MSG_MP3_DONE = 0x1001;
    public static final int MSG_PCM_DATA = 0x1002;
    public static final int MSG_WAV_DONE = 0x1003;
}

/*
 * Contract for reporting playback state changes, data updates and resets.
 */
package app.audio.mark;

public interface PlayCallback {

    void onStateChanged(boolean isPlaying, int status, int leftDuration);

    void onDataUpdated(String UUID, String lastUUID);

    void onReset();
}

/*
 * Adds what a caller needs to begin playback on top of the base contract: a listener set, a path,
 * optional headers and options, and queries for the stopped state and video size.
 */
package app.player;

import android.os.Bundle;

import annotation.Nullable;

import java.util.Map;

public interface PlayerCallback extends PlayerBase {

    void startPlay(PlayerListeners playerListeners,
                   String videoPath, @Nullable Map<String, String> headers, @Nullable Bundle option);

    boolean isStopped();

    // <editor-fold desc="stage : prepared.">
    int getVideoHeight();

    int getVideoWidth();
    // </editor-fold>
}

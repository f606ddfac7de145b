/*
 * Callbacks that a play-mode handler sends to its owner; PlayerController acts on onStartResult
 * and onPostExecute.
 */
package app.playback;

import com.daldevik.player.PerVideoData;

public interface PlayerListener {
    void onStart(PerVideoData data);

    void onStartResult(PerVideoData data, PlayResult result);

    void onPreExecute(PerVideoData data);

    void onPostExecute(PerVideoData data, PlayResult result);
}

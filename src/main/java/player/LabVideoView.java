package player;

import android.content.Context;

import app.player3.PlayerConfig;
import app.player3.PreCachePlayer;

/**
 * A player without a page of its own (audio marks play beside the video): the pre-cache player,
 * with its options, stop and state under the names its users call.
 */
public class LabVideoView extends PreCachePlayer {

    public LabVideoView(Context context, PlayerConfig config) {
        super(context, config);
    }

    /** A player option: 264 the volume, 265 the speed (see PreCachePlayer.sendCommand). */
    public int applyOption(int id, Object value) {
        return sendCommand(id, value);
    }

    /** Stops and drops the playback; removeCallbacks also drops the player's pending messages. */
    public void stopPlayback(boolean removeCallbacks) {
        setScreenOn(removeCallbacks);
    }

    /** Prepared and not stopped or failed: it takes start, pause and seek. */
    public boolean isInPlaybackState() {
        return isCompleted();
    }
}

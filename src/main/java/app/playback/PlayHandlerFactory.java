/*
 * Maps a resolved play mode to the handler that will fetch the playable address. Each of the four
 * handled modes gets its own handler class, built with the caller's context and listener. Only the
 * Friends handler also receives the retry flag. A null mode throws, and a mode with no case
 * returns null, which PlayerController reports as a task error.
 */
package app.playback;

import android.content.Context;

import player.mode.AdAwarePlayMode;
import player.mode.DirectUrlPlayMode;
import player.mode.PlayModeBase;
import player.mode.RemotePlayUrlMode;
import player.mode.VideoUrlProvider;

import com.daldevik.player.PlayModeEnum;

public class PlayHandlerFactory {

    public static PlayModeBase createPlayHandler(Context context, PlayModeEnum playModeEnum, PlayerListener callback, boolean retry) {
        // Null is rejected here, before the switch, so it fails with a clear message.
        if (playModeEnum == null) {
            throw new IllegalArgumentException("play mode is invalid");
        }
        PlayModeBase playMode = null;
        switch (playModeEnum) {
            case Simple:
                playMode = new VideoUrlProvider(context, callback);
                break;
            case Online:
                playMode = new RemotePlayUrlMode(context, callback);
                break;
            case Friends:
                playMode = new AdAwarePlayMode(context, callback, retry);
                break;
            case AD:
                playMode = new DirectUrlPlayMode(context, callback);
                break;
        }
        return playMode;
    }

}

/*
 * Decides which play mode a video needs from its video type and reports the choice through a
 * callback. The callback runs at once, on the caller's thread, before dispatchPlayMode returns.
 * PlayerController relies on this: its handler builds and starts the mode's task during play. The
 * retry flag is not used here and is only passed through to the callback.
 */
package app.playback;

import com.mirovex.commponent.zalrezo.VideoType;
import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayModeEnum;

public class PlayModeResolver {


    public interface PlayModeCallback {
        void onPlayModeResolved(PlayModeEnum result, boolean retry);
    }

    public void dispatchPlayMode(PlayModeCallback callback, PerVideoData data, boolean retry) {
        PlayModeEnum modeEnum;
        // Local videos resolve to Simple. Friend and ad videos get their own modes, and any other
        // type falls back to Simple.
        if (data.getVideoType() == VideoType.LocalVideo) {
            if (isLocalPath(data.getVideo_url())) {
                modeEnum = PlayModeEnum.Simple;
            } else if (data.getVideoType() == VideoType.LocalVideo) {
                modeEnum = PlayModeEnum.Simple;
            } else {
                modeEnum = PlayModeEnum.Online;
            }
        } else if (data.getVideoType() == VideoType.FriendVideo) {
            modeEnum = PlayModeEnum.Friends;
        } else if (data.getVideoType() == VideoType.ADVideo) {
            modeEnum = PlayModeEnum.AD;
        } else {
            modeEnum = PlayModeEnum.Simple;
        }
        callback.onPlayModeResolved(modeEnum, retry);
    }

    private boolean isLocalPath(String videoPath) {
        return videoPath != null && (videoPath.startsWith("/") || videoPath.startsWith("file://"));
    }

}

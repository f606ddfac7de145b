package app.player2;

import android.content.Context;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.zalrezo.VideoType;

import app.zalrezo.PlayDataCenter;
import video.yixia.tv.lab.system.CommonTools;

/**
 * The player's UI logic hub between the play facade and the UI layers: it answers what the
 * content now playing is (an ad plays on its own right, a portrait friend video is shown scaled)
 * and how a play is counted in the statistics (watch type).
 */
public class PlayerUiLogicManager {

    /** Watch types of the play statistics. */
    public static final int WATCH_TYPE_PAGE = 1;
    public static final int WATCH_TYPE_FULL_SCREEN = 2;
    public static final int WATCH_TYPE_LIST = 3;
    public static final int WATCH_TYPE_FLOAT = 4;
    public static final int WATCH_TYPE_REMOTE = 5;

    private static VideoModel activeVideo(PlayDataCenter dataCenter) {
        return dataCenter == null ? null : dataCenter.getActiveVideo();
    }

    /** A video of the app's own (local or friend video), not an ad. */
    public static boolean isNormalContent(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() != VideoType.ADVideo;
    }

    /** An ad plays on its own right: it is not paused for other ads and runs to its end. */
    public static boolean hasAutoPlayRight(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() == VideoType.ADVideo;
    }

    /** A friend video higher than wide: the player shows it scaled, without the title. */
    public static boolean isSpecialContent(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() == VideoType.FriendVideo
                && video.getVideoHeight() > video.getVideoWidth();
    }

    /**
     * The watch type of a play: the player page (full screen when the screen is turned), the
     * floating window, remote (audio) playback, or a list that plays in place.
     */
    public static int resolvePlayType(Context context, PlayStyle playStyle, int pageDef) {
        if (playStyle == PlayStyle.Float) {
            return WATCH_TYPE_FLOAT;
        }
        if (playStyle == PlayStyle.Remote) {
            return WATCH_TYPE_REMOTE;
        }
        if (context != null && CommonTools.isLandscape(context)) {
            return WATCH_TYPE_FULL_SCREEN;
        }
        return playStyle == PlayStyle.Default ? WATCH_TYPE_PAGE : WATCH_TYPE_LIST;
    }
}

package app.playback;

import static org.junit.Assert.assertEquals;

import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayModeEnum;
import com.mirovex.commponent.zalrezo.VideoType;

import org.junit.Test;

/**
 * How a play request gets its play URL: a local video plays its own path or id directly, a friend
 * video asks the backend (ad aware), an ad plays its URL as given; the retry flag passes through.
 */
public class PlayModeResolverTest {

    private static PlayModeEnum resolve(VideoType type, String url, boolean retry) {
        PerVideoData data = new PerVideoData();
        data.setVideoType(type);
        data.setVideo_url(url);
        final PlayModeEnum[] mode = new PlayModeEnum[1];
        final boolean[] passed = new boolean[1];
        new PlayModeResolver().dispatchPlayMode((result, r) -> {
            mode[0] = result;
            passed[0] = r;
        }, data, retry);
        assertEquals(retry, passed[0]);
        return mode[0];
    }

    @Test
    public void eachKindOfVideoGetsItsPlayMode() {
        assertEquals(PlayModeEnum.Simple, resolve(VideoType.LocalVideo, "/sdcard/bobo/v1.mp4", false));
        assertEquals(PlayModeEnum.Simple, resolve(VideoType.LocalVideo, "v1", false));
        assertEquals(PlayModeEnum.Friends, resolve(VideoType.FriendVideo, "http://127.0.0.1/v2.mp4", true));
        assertEquals(PlayModeEnum.AD, resolve(VideoType.ADVideo, "http://127.0.0.1/ad.mp4", false));
        assertEquals(PlayModeEnum.Simple, resolve(null, "http://127.0.0.1/v3.mp4", false));
    }
}

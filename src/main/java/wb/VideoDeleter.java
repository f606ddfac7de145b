package wb;

import android.text.TextUtils;

import java.util.List;

import app.api2.WebUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;

/**
 * Puts videos on the watch-later list (add) or takes them off it, through the collect action.
 */
public final class VideoDeleter {

    private VideoDeleter() {
    }

    public static void deleteVideos(List<String> videoIds, StringCallback callback, boolean add) {
        NetGo.post(WebUrls.VideoApiPaths.collectAction)
                .requestType(2)
                .addParams("targetIds", TextUtils.join(",", videoIds))
                .addParams("action", "watchLater")
                .addParams("op", add ? "1" : "-1")
                .enqueue(callback);
    }
}

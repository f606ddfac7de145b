package cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the floating player keeps when the player page switches to float play: the active video,
 * its related items and the page's play list. While such data is held the floating play counts as
 * running; stop() ends it and drops the data. Float play needs the overlay permission: without it
 * the user is sent to the system page that grants it.
 */
public class AdCache {

    private static volatile AdCache instance;

    private Context context;
    private VideoModel floatVideo;
    private List<BbMediaItem> floatRelatedItems;
    private List<VideoModel> floatVideoList;

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized void saveFloatData(VideoModel activeVideo, List<BbMediaItem> relatedItems, List<VideoModel> videoList) {
        floatVideo = activeVideo;
        floatRelatedItems = relatedItems == null ? null : new ArrayList<>(relatedItems);
        floatVideoList = videoList == null ? null : new ArrayList<>(videoList);
    }

    public synchronized boolean isRunning() {
        return floatVideo != null;
    }

    public synchronized void stop() {
        floatVideo = null;
        floatRelatedItems = null;
        floatVideoList = null;
    }

    public static boolean isFloatPlayAllowed(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception ignored) {
                // no system page to grant it: float play stays off
            }
            return false;
        }
        return true;
    }
}

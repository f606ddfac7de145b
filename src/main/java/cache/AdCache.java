package cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * What the player leaves behind when it goes to the floating window: the video it played, its
 * related items and its list (saveFloatData), and, while the floating play is on, the feed's videos
 * tapped meanwhile, queued to play after it (addMedia / addMediaId) instead of opening a player.
 * The home page asks for the queue to be loaded (needPreload / preload) when it shows again.
 */
public class AdCache {

    private static final String TAG = "AdCache";
    private static final AdCache INSTANCE = new AdCache();

    private Context context;
    private boolean running;
    private boolean loaded;
    private Object activeVideo;
    private final List<BbMediaItem> relatedItems = new ArrayList<>();
    private final List<Object> videoList = new ArrayList<>();
    private final Set<String> queuedIds = new LinkedHashSet<>();
    private final List<BbMediaItem> queuedMedia = new ArrayList<>();
    private final List<BbMediaItem> preloaded = new ArrayList<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /** The floating window needs the draw-over-other-apps permission from Android 6 on. */
    public static boolean isFloatPlayAllowed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The player went to the floating window with this video, its related items and its list. */
    public synchronized void saveFloatData(Object activeVideo, List<BbMediaItem> related, List<?> list) {
        this.activeVideo = activeVideo;
        relatedItems.clear();
        if (related != null) {
            relatedItems.addAll(related);
        }
        videoList.clear();
        if (list != null) {
            videoList.addAll(list);
        }
        loaded = activeVideo != null;
        running = loaded;
        DebugLog.i(TAG, "float data saved, related=" + relatedItems.size() + " list=" + videoList.size());
    }

    /** Floating play is on: the feed's taps are queued here. */
    public synchronized boolean isEnabled() {
        return context != null && running;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void stop() {
        running = false;
    }

    /** Drops the floating play and what it kept. */
    public synchronized void clear() {
        running = false;
        loaded = false;
        activeVideo = null;
        relatedItems.clear();
        videoList.clear();
        queuedIds.clear();
        queuedMedia.clear();
        preloaded.clear();
    }

    public synchronized Object getActiveVideo() {
        return activeVideo;
    }

    public synchronized void addMediaId(String mediaId) {
        if (mediaId != null && !mediaId.isEmpty()) {
            queuedIds.add(mediaId);
        }
    }

    public synchronized void addMedia(BbMediaItem item) {
        if (item != null && !queuedMedia.contains(item)) {
            queuedMedia.add(item);
            if (item.getMediaId() != null) {
                queuedIds.add(item.getMediaId());
            }
        }
    }

    public synchronized boolean hasCachedAd() {
        return !queuedIds.isEmpty() || !queuedMedia.isEmpty();
    }

    public synchronized void clearCachedAd() {
        queuedIds.clear();
        queuedMedia.clear();
    }

    /** Queued videos wait to be taken into the floating play's list. */
    public synchronized boolean needPreload() {
        return !queuedMedia.isEmpty();
    }

    /** Takes the queued videos, in the order tapped, after the related items of the floating play. */
    public synchronized void preload() {
        for (BbMediaItem item : queuedMedia) {
            if (!relatedItems.contains(item)) {
                relatedItems.add(item);
            }
        }
        queuedMedia.clear();
    }
}

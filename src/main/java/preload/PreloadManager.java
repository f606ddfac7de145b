package preload;

import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;
import app.precache2.PreCacheManager;

/**
 * Starts the video pre-loading once the main page is up (after the decoder type is settled): the
 * local cache proxy the feed's videos are pre-cached through is warmed, and cache files left from
 * earlier runs are trimmed. Runs once per process, and not while pre-caching is switched off.
 */
public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private final AtomicBoolean started = new AtomicBoolean(false);

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!PreCacheManager.canPreCache() || AppContext.getContext() == null) {
            return;
        }
        if (started.compareAndSet(false, true)) {
            PreCacheManager.initProxy(AppContext.getContext());
            PreCacheManager.trimCacheFiles();
        }
    }
}

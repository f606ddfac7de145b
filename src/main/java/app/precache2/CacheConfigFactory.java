package app.precache2;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the caches beside the video proxy: the app proxy's (audio) and the article
 * cache's, both in the app's cache folder.
 */
public final class CacheConfigFactory {

    public static final String AUDIO_CACHE_DIR = "audio-cache";
    public static final String API_CACHE_DIR = "news-cache";

    private CacheConfigFactory() {
    }

    /** The app proxy's folder; cleared when the video proxy trims its files. */
    public static File getCachePath(Context context) {
        return new File(context.getCacheDir(), AUDIO_CACHE_DIR);
    }

    public static File getApiCacheDir(Context context) {
        return new File(context.getCacheDir(), API_CACHE_DIR);
    }
}

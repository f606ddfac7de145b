package app.precache2;

import android.content.Context;

import java.io.File;

/**
 * Where the video proxy keeps its cache files, and the address it serves on.
 */
public final class CacheFileResolver {

    public static final String VIDEO_CACHE_DIR = "video-cache";

    private CacheFileResolver() {
    }

    /** The video cache folder in the app's cache folder (external when there is one). */
    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, VIDEO_CACHE_DIR);
    }

    /** "127.0.0.1:port" of the running proxy, "" when none runs. */
    public static String getProxyAddress(Context context) {
        FollowerSelectListener proxy = PreCacheManager.proxy;
        return proxy != null ? proxy.getAddress() : "";
    }
}

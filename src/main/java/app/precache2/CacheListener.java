package app.precache2;

import java.io.File;

/**
 * Told how much of a url's cache file is there, in percent of the source length.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}

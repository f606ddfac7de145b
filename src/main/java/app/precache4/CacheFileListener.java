package app.precache4;

import app.precache2.CacheCallback;
import app.precache3.PreCacheModel;
import app.util6.Logger2;

/**
 * Told when the article cache has finished an article page: logs it.
 */
public class CacheFileListener implements CacheCallback {

    @Override
    public void onResult(String url, PreCacheModel model) {
        if (Logger2.isEnabled()) {
            Logger2.log("NewsPreCache", "NewsPreCacheQueueManager", "article cached " + url + ": " + model);
        }
    }
}

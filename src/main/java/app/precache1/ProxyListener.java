package app.precache1;

import app.precache2.CacheCallback;
import app.precache3.PreCacheModel;
import app.util6.Logger2;

/**
 * Told when the app proxy has finished an item: marks the model done and logs it.
 */
public class ProxyListener implements CacheCallback {

    /** PreCacheModel status of a finished item. */
    public static final int STATUS_FINISHED = 3;

    @Override
    public void onResult(String key, PreCacheModel model) {
        if (model != null) {
            model.setStatus(STATUS_FINISHED);
        }
        if (Logger2.isEnabled()) {
            Logger2.log("VideoCache", "watchPreCache", "app proxy finished " + key + ": " + model);
        }
    }
}

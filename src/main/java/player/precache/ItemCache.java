/*
 * Holds up to 20 ProxyCacheSession objects keyed by string in LRU order, and shuts down each
 * session that leaves through eviction or removal.
 */
package player.precache;

import android.support.v4.util.LruCache;

import app.precache2.ProxyCacheSession;

import java.util.Collection;

public class ItemCache extends LruCache<String, ProxyCacheSession> {

    public ItemCache() {
        super(20);
    }

    public Collection<ProxyCacheSession> values2() {
        return snapshot().values();
    }

    /**
     * 断开所有缓存
     */
    public void clear() {
        super.evictAll();
    }

    @Override
    public void entryRemoved(boolean evicted, String key, ProxyCacheSession oldValue,
            ProxyCacheSession newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // A put that replaces a key passes evicted false and a non-null newValue, so the replaced
        // session is not shut down here.
        if (evicted || newValue == null) {
            if (oldValue != null) {
                oldValue.shutdown();
            }
        }
    }
}

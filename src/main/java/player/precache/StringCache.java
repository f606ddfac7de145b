/*
 * Keeps a shared LRU map from string keys to string values, holding at most 10 entries.
 * getInstance returns the Holder's eagerly built instance and creates a replacement under a lock
 * only if that field has been set to null.
 */
package player.precache;

import android.support.v4.util.LruCache;

public class StringCache extends LruCache<String, String> {

    public static StringCache getInstance() {
        if(null == Holder.getInstance()) {
            synchronized (StringCache.class) {
                if(null == Holder.getInstance()) {
                    Holder.setInstance(new StringCache());
                }
            }
        }
        return Holder.getInstance();
    }

    public static class Holder {
        public static StringCache instance = new StringCache();

        public static StringCache getInstance() {
            return instance;
        }

        public static StringCache setInstance(StringCache t) {
            instance = t;
            return t;
        }
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        super.evictAll();
    }


    public StringCache() {
        // The capacity counts entries, not characters, so an 11th key evicts the least recently
        // used one.
        super(10);
    }
}

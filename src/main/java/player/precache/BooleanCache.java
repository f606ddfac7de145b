/*
 * Keeps a shared LRU map from string keys to Boolean values, holding at most 10 entries.
 * getInstance returns the instance in the nested Holder, which is built when the class loads, and
 * builds a new one under a lock only if that field has been set to null.
 */
package player.precache;

import android.support.v4.util.LruCache;

public class BooleanCache extends LruCache<String, Boolean> {
    public static BooleanCache getInstance() {
        if(null == Holder.getInstance()) {
            synchronized (BooleanCache.class) {
                if(null == Holder.getInstance()) {
                    Holder.setInstance(new BooleanCache());
                }
            }
        }
        return Holder.getInstance();
    }

    public static class Holder {
        public static BooleanCache instance = new BooleanCache();

        public static BooleanCache getInstance() {
            return instance;
        }

        public static BooleanCache setInstance(BooleanCache t) {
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


    /**
     * Capacity is counted in entries, so the 11th key pushes out the least recently used one.
     */
    public BooleanCache() {
        super(10);
    }
}

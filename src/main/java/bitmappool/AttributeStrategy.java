/*
 * Pools bitmaps keyed by exact width, height and config, so a lookup returns only a bitmap
 * matching all three. Keys are drawn from a reusable KeyPool and handed to GroupedLinkedMap, which
 * offers a key back to the pool when an equal key is already stored. removeLast pops from the
 * group at the tail of the list, discarding empty groups on the way. The string-key methods only
 * build text for logging and never touch the map.
 */
package bitmappool;

import android.graphics.Bitmap;

import annotation.Keep2;
import video.yixia.tv.lab.utils.BitmapUtils;

/**
 * A bitmap store strategy that uses the attributes of an {@link Bitmap} to determine the eviction
 * order.
 */
public class AttributeStrategy implements PoolStrategy {

    /**
     * Supplies reusable Key objects so each get or put does not need a new allocation; keys return
     * here through Key.offer.
     */
    public final KeyPool keyPool = new KeyPool();
    public final GroupedLinkedMap<Key,Bitmap> groupedMap = new GroupedLinkedMap<>();

    @Keep2
    public static class KeyPool extends BaseKeyPool<Key> {

        /**
         * Reuses a pooled key when one is available and overwrites all three fields, so no stale
         * values survive from earlier use.
         */
        public Key get(int width, int height, Bitmap.Config config) {
            Key result = acquire();
            result.init(width, height, config);

            return result;
        }

        @Override
        public Key create() {
            return new Key(this);
        }
    }

    @Keep2
    public static class Key implements Poolable {
        public final KeyPool pool;
        public int width;
        public int height;
        public Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        public void init(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        /**
         * Config is compared by reference, which is correct for enum values; a null config equals
         * only another null config.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                return width == other.width
                        && height == other.height
                        && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return createKey(width, height, config);
        }

        /**
         * GroupedLinkedMap calls this when the key duplicates a stored one, or when the key's
         * empty group is dropped.
         */
        @Override
        public void offer() {
            pool.offer(this);
        }
    }

    public static String keyOf(Bitmap bitmap) {
        return createKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public String getKey(int width, int height, Bitmap.Config config) {
        return createKey(width, height, config);
    }

    @Override
    public String getKey(Bitmap bitmap) {
        return keyOf(bitmap);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return BitmapUtils.getBitmapByteSize(bitmap);
    }

    /**
     * Example: width 100, height 50 and ARGB_8888 give "[100x50], ARGB_8888".
     */
    public static String createKey(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // The key's equality covers all three attributes, so only an exact match is returned; null
        // means no pooled bitmap fits.
        Key key = keyPool.get(width, height, config);
        return groupedMap.get(key);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public void put(Bitmap bitmap) {
        // Bitmaps with identical dimensions and config share one group.
        Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        groupedMap.put(key, bitmap);
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }
}

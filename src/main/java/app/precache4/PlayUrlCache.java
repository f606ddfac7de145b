/*
 * Keeps resolved CacheEntry objects keyed by video id, dropping the least recently used once full.
 */
package app.precache4;

import android.support.v4.util.LruCache;

import java.util.List;

/**
 * 使用LruCache来缓存视频播放 url
 */
public class PlayUrlCache extends LruCache<String, CacheEntry> {

    /**
     * sizeOf is not overridden, so LruCache counts each entry as 1 and this is a limit of 80
     * entries.
     */
    public static final int MAX_SIZE = 20 * 4;

    public PlayUrlCache() {
        super(MAX_SIZE);
    }

    /**
     * 
     * 将网络请求读取到的视频播放 url 放入 LruCache 中。
     */
    public void putEntries(List<CacheEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        for (CacheEntry entry : entries) {
            put(entry.getVideoId(), entry);
        }
    }

}

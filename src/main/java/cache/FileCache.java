/*
 * Finds the file Glide already holds on disk for an image address by running a download request
 * restricted to the cache and waiting for its result.
 */
package cache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.AppContext;

/**
 * 图片在 Glide 磁盘缓存里的文件: 只查缓存, 不下载; 没缓存过返回 null. 会阻塞, 在工作线程调用.
 */
public final class FileCache {

    private FileCache() {
    }

    public static File getCachedFile(String url) {
        // A miss makes the cache-only request fail, so get() throws and null comes back.
        try {
            return Glide.with(AppContext.getContext())
                    .downloadOnly()
                    .load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Runnable that caches one PreCacheModel's video. The constructor sets up a ResourceCache file and
 * a Downloader on the shared DownloadClients.httpClient. run downloads, stores the header content,
 * marks the cache complete on success and then notifies the CacheCallback.
 */
package download;

import annotation.NonNull;

import app.precache2.CacheCallback;
import app.precache2.DownloadClients;
import app.precache2.DownloadConfig;
import app.util6.Logger2;
import app.precache2.Preconditions;
import app.precache3.PreCacheModel;

import cache.ResourceCache;

public class DownloadTask implements Runnable {

    public ResourceCache cacheStore;
    public final CacheCallback callback;
    public PreCacheModel request;
    public Downloader downloader;

    public DownloadTask(@NonNull DownloadConfig cacheConfig, @NonNull PreCacheModel request, @NonNull CacheCallback callback) {
        this.request = Preconditions.requireNonNull(request);
        this.callback = Preconditions.requireNonNull(callback);
        // Any failure here is swallowed and leaves cacheStore null, which run treats as nothing to
        // download.
        try {
            cacheStore = new ResourceCache(cacheConfig.cacheFileFor(request.getVideoId()), cacheConfig.storage);
            downloader = new Downloader(DownloadClients.httpClient);
        } catch (Exception e) {
        }
    }

    private boolean download() {
        DownloadResult result = downloader.download(request.getVideoUri(), cacheStore.getCacheFile(), null);
        if (Logger2.isEnabled()) {
            Logger2.log("VideoCache", result + "");
        }
        if (result.getCode() == DownloadResult.CODE_SUCCESS) {
            cacheStore.saveHeaderContent(result.getHttpHeaderContent());
        }
        // Only CODE_SUCCESS counts; any other code returns false, so run skips complete.
        return result.getCode() == DownloadResult.CODE_SUCCESS;
    }

    @Override
    public void run() {
        try {
            if (cacheStore != null) {
                if (download()) {
                    cacheStore.complete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the callback runs once per run whether the download succeeded,
            // failed, threw or was skipped.
            callback.onResult(request.getVideoId(), request);
        }
    }

}

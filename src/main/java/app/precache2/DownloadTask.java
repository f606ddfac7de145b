/*
 * Downloads short audio items whole into a folder and serves them from disk. The constructor takes
 * the builder's naming and timeout settings but places files in the builder's folder. preCache
 * drops items without an id or uri, or already cached, and submits each remaining one to the
 * shared PreCacheExecutor. fetch downloads through DownloadClients into the ResourceCache's cache
 * file and marks the entry complete only on a successful answer. getVideoFile and saveToFile see
 * only complete entries.
 */
package app.precache2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import app.precache.PreCacheExecutor;
import app.precache3.PreCacheModel;
import app.util6.Logger2;
import cache.ResourceCache;
import video.yixia.tv.lab.file.FileUtils;

/**
 * The app proxy (PreCacheModel type 2, short audio): each queued item is fetched whole into the
 * cache folder under its id, so that it plays from disk and can be saved out.
 */
public class DownloadTask {

    private static final String TAG = "VideoCache";

    private final DownloadConfig config;
    private final CacheCallback listener;

    private DownloadTask(Builder builder) {
        // build() has filled cacheDir and config before this runs, so neither is null here.
        this.config = builder.config.withStorage(new app.storage.CacheStorage(builder.cacheDir));
        this.listener = builder.listener;
    }

    /** Fetches every item not cached yet, one after another. */
    public void preCache(List<PreCacheModel> models) {
        if (models == null) {
            return;
        }
        for (final PreCacheModel model : models) {
            // The cached check runs on the calling thread at queueing time, before any fetch has
            // started.
            if (model == null || TextUtils.isEmpty(model.getVideoId()) || TextUtils.isEmpty(model.getVideoUri())
                    || getVideoFile(model.getVideoId()) != null) {
                continue;
            }
            PreCacheExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    fetch(model);
                }
            });
        }
    }

    private void fetch(PreCacheModel model) {
        try {
            ResourceCache resource = resourceOf(model.getVideoId());
            // buildSourceUrl turns a local-proxy url back into the source url, so the body comes
            // from the server; the file is named by the id, not the url.
            String headerContent = DownloadClients.fetch(config.buildSourceUrl(model.getVideoUri()), resource.getCacheFile());
            // A null result means a non-success answer; the entry stays incomplete, so
            // getVideoFile keeps returning null for this id.
            if (headerContent != null) {
                resource.saveHeaderContent(headerContent);
                resource.complete();
            }
        } catch (Exception e) {
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, e);
            }
        } finally {
            // Called from finally, so the listener hears about success, a failed answer and an
            // exception alike, and must check the cache itself.
            if (listener != null) {
                listener.onResult(model.getVideoId(), model);
            }
        }
    }

    private ResourceCache resourceOf(String key) {
        return new ResourceCache(config.cacheFileFor(key), config.storage);
    }

    /** The cached file of the id, or null when it is not cached. */
    public File getVideoFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ResourceCache resource = resourceOf(key);
        // A partly written file left by a failed or interrupted fetch is never returned.
        return resource.isComplete() ? resource.getFile() : null;
    }

    /** Copies the cached file of the id to target; nothing happens when it is not cached. */
    public void saveToFile(String key, File target) {
        File cached = getVideoFile(key);
        if (cached != null && target != null) {
            FileUtils.copyFile(cached, target, true);
        }
    }

    public static class Builder {

        private final Context context;
        private File cacheDir;
        private DownloadConfig config;
        private CacheCallback listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheConfig(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setConfig(DownloadConfig config) {
            this.config = config;
            return this;
        }

        public Builder setListener(CacheCallback listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            if (cacheDir == null) {
                // Defaults to the audio-cache folder inside the app's cache folder.
                cacheDir = CacheConfigFactory.getCachePath(context);
            }
            if (config == null) {
                // The ProxyConfig default has MD5 names and a 15000 ms timeout but no storage; the
                // constructor adds the folder.
                config = app.precache1.ProxyConfig.getInstance().build();
            }
            return new DownloadTask(this);
        }
    }
}

package app.precache2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.file.Md5FileNameGenerator;
import app.precache.CacheConfig;
import app.precache.PreCacheExecutor;
import app.precache.PreCacheQueueManager;
import app.precache3.PreCacheModel;
import app.storage.CacheStorage;
import app.util6.Logger2;
import cache.ResourceCache;

/**
 * The article cache (PreCacheModel type 1): article pages are fetched whole, one after another,
 * into the cache folder under their article id, with the answer's eTag and expiry kept beside
 * them, so that the article screen can open the page from disk and ask the server only whether it
 * changed (If-None-Match).
 */
public class ApiResult {

    private static final String TAG = "NewsPreCache";

    private final CacheConfig config;
    private final CacheCallback listener;
    private final DownloadConfig downloadConfig;
    private final PreCacheQueueManager queueManager;

    private ApiResult(Builder builder) {
        this.config = builder.config;
        this.listener = builder.listener;
        this.downloadConfig = new DownloadConfig(new CacheStorage(builder.cacheDir), new Md5FileNameGenerator(), 0);
        this.queueManager = new PreCacheQueueManager(builder.config);
    }

    /** Queues the articles and starts fetching as many as the config allows at once. */
    public void preCache(List<PreCacheModel> models) {
        if (models == null || models.isEmpty() || !config.isPreCacheEnabled()) {
            return;
        }
        queueManager.addTasks(models);
        scheduleNext();
    }

    private synchronized void scheduleNext() {
        while (queueManager.hasFreeSlot()) {
            final PreCacheModel model = queueManager.pollTask();
            if (model == null) {
                return;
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
            if (!TextUtils.isEmpty(model.getVideoId()) && !TextUtils.isEmpty(model.getVideoUri())) {
                ResourceCache resource = resourceOf(model.getVideoId());
                String headerContent = DownloadClients.fetch(model.getVideoUri(), resource.getCacheFile());
                if (headerContent != null) {
                    resource.saveHeaderContent(headerContent);
                    resource.complete();
                }
            }
        } catch (Exception e) {
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, e);
            }
        } finally {
            queueManager.removeTask(model.getVideoId(), model);
            if (listener != null) {
                listener.onResult(model.getVideoUri(), model);
            }
            scheduleNext();
        }
    }

    private ResourceCache resourceOf(String id) {
        return new ResourceCache(downloadConfig.cacheFileFor(id), downloadConfig.storage);
    }

    /** The cached page of the article id, or null when it is not cached. */
    public File getTempFile(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ResourceCache resource = resourceOf(id);
        return resource.isComplete() ? resource.getFile() : null;
    }

    /**
     * With refresh the article is fetched again (its url changed) and the path of its cache file is
     * returned; without, the eTag of the cached page while it has not expired, else "".
     */
    public String buildVideoPath(PreCacheModel model, boolean refresh) {
        if (TextUtils.isEmpty(model.getVideoId())) {
            return "";
        }
        ResourceCache resource = resourceOf(model.getVideoId());
        if (refresh) {
            preCache(Collections.singletonList(model));
            return resource.getFile().getPath();
        }
        return resource.isComplete() ? resource.getValidETag(System.currentTimeMillis()) : "";
    }

    public static class Builder {

        private final Context context;
        private File cacheDir;
        private CacheConfig config;
        private CacheCallback listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setConfig(CacheConfig config) {
            this.config = config;
            return this;
        }

        public Builder setListener(CacheCallback listener) {
            this.listener = listener;
            return this;
        }

        public ApiResult build() {
            if (cacheDir == null) {
                cacheDir = CacheConfigFactory.getApiCacheDir(context);
            }
            return new ApiResult(this);
        }
    }
}

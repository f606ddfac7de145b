/*
 * Keeps process-wide precache state in static fields: a video proxy, an app download proxy and an
 * API response cache, each built lazily under a lock on this class. A shared error counter gates
 * precaching: recordError raises it, canPreCache refuses once it reaches MAX_ERROR_COUNT, and
 * getProxy then returns null. release tears down the video proxy, starts a background trim of
 * cached files, resets the counter and clears the string and boolean caches, so the next getProxy
 * call can build a fresh proxy.
 */
package app.precache2;

import android.content.Context;

import app.precache.VideoCacheConfig;
import app.precache1.ProxyConfig;
import app.precache1.ProxyListener;
import app.precache4.CacheFileLister;
import app.precache4.CacheFileListener;
import channel.ChannelManager;
import player.precache.BooleanCache;
import player.precache.PreCacheConfig;
import player.precache.StringCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;

public class PreCacheManager {
    public static FollowerSelectListener proxy;

    public static ApiResult cache;

    /**
     * Serves both as the error threshold that disables precaching and as the number of cached
     * files trimCacheFiles keeps.
     */
    public static final int MAX_ERROR_COUNT = 4;
    public static AtomicInteger errorCount = new AtomicInteger();

    public static File getCacheDir(Context context) {
        return CacheFileResolver.getCacheDir(context);
    }

    public static void initProxy(Context context) {
        getProxy(context);
    }

    /**
     * Builds a new proxy on every call without storing it; getProxy is the path that saves it in
     * proxy.
     */
    public static FollowerSelectListener createProxy(Context context) {
        return new FollowerSelectListener.Builder(context).setCacheDir(CacheFileResolver.getCacheDir(context)).setConfig(
                PreCacheConfig.getItemCacheSize()).build();
    }

    public static DownloadTask appProxy;

    public static DownloadTask getAppProxy(Context context){
        if(appProxy == null){
            // The second null check under the lock stops two threads that both saw null from
            // building two instances.
            synchronized (PreCacheManager.class){
                if(appProxy == null){
                    appProxy = new DownloadTask.Builder(context).setCacheConfig(
                            CacheConfigFactory.getCachePath(context)).setConfig(
                            ProxyConfig.getInstance().build()).setListener(new ProxyListener()).build();
                }
            }
        }
        return appProxy;
    }
    public static void trimCacheFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = getCacheDir(ChannelManager.getInstance().getContext());
                List<File> files = CacheFileLister.listFiles(dir);

                // With fewer than four files the loop bound is negative and nothing is deleted;
                // with seven files, indexes 0 to 2 are deleted and 3 to 6 stay.
                int count = files.size();
                // keep only the last four cached files
                for (int i = 0; i < count - MAX_ERROR_COUNT; i++) {
                    FileUtils.simpleDeleteFile(files.get(i));
                }
                // The download proxy's cache directory is then emptied completely, separately from
                // the trim above.
                FileUtils.clearDir(CacheConfigFactory.getCachePath(ChannelManager.getInstance()
                        .getContext()));
            }
        }).start();
    }

    public static void release() {
        if (proxy != null) {
            proxy.release();
            proxy = null;
            // The trim runs only when a proxy existed, so repeated release calls start no extra
            // threads.
            trimCacheFiles();
        }
        // Resetting the count lets canPreCache allow precaching again after errors disabled it.
        errorCount.getAndSet(0);
        StringCache.getInstance().clear();
        BooleanCache.getInstance().clear();
    }

    public static FollowerSelectListener getProxy(Context context) {
        // Callers must handle null: once four errors are recorded or the channel flag is off, no
        // proxy is built or returned.
        if (!canPreCache()) {
            return null;
        }

        if (proxy == null) {
            synchronized (PreCacheManager.class) {
                if (proxy == null) {
                    proxy = createProxy(context);
                }
            }
        }
        return proxy;
    }

    public static ApiResult getCache(Context context) {
        if (cache == null) {
            synchronized (PreCacheManager.class) {
                if (cache == null) {
                    cache = new ApiResult.Builder(context).setCacheDir(CacheConfigFactory
                            .getApiCacheDir(context)).setConfig(
                            VideoCacheConfig.getInstance()).setListener
                            (new CacheFileListener()).build();
                }
            }
        }
        return cache;
    }

    public static void recordError() {
        int count = errorCount.incrementAndGet();
        // Testing equality rather than >= makes the event fire once per counting cycle; later
        // errors only log.
        if (count == MAX_ERROR_COUNT) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("from", "1");
            map.put("proxy", CacheFileResolver.getProxyAddress(ChannelManager.getInstance()
                    .getContext()));
            ChannelManager.getInstance().onEvent("mp4PreCacheErr", map);
        }

        if (Logger2.isDebugEnabled()) {
            Logger2.debug("VideoCache", "watchPreCache", "error count = " + errorCount.get());
        }
    }

    public static boolean canPreCache() {
        if (errorCount.get() >= MAX_ERROR_COUNT) {
            return false;
        }
        return ChannelManager.getInstance().isFlagTwoEnabled();
    }

    public static String getCachedPath(String url) {
        // Copying to a local keeps a concurrent release, which nulls proxy, from causing a null
        // dereference between the check and the call.
        FollowerSelectListener current = proxy;
        if (current != null) {
            File file = current.getCachedFile(url);
            if (file != null) {
                return file.getPath();
            }
        }
        return null;
    }

}

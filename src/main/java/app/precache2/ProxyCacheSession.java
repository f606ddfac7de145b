/*
 * Each session serves one URL and lazily creates one ProxyCacheWorker, which is shared by proxied
 * socket requests and precache tasks. clientCount counts its users, and the last user to release
 * reports statistics and releases the worker. Every path that uses the worker calls
 * ensureProxyCache first and releaseProxyCache in a finally block. The session also gathers
 * per-URL statistics: hit counts via recordRequest, the error of the last request, and the
 * resolved host IP. getStatistics returns a snapshot of them and resets them.
 */
package app.precache2;

import android.net.Uri;
import android.text.TextUtils;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import channel.ChannelManager;
import app.precache3.PreCacheModel;
import app.source.HttpSource;
import player.precache.PreCacheExecutor;
import player.precache.StringCache;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import app.util6.Logger2;

public final class ProxyCacheSession implements NumberParser.CacheStatusListener {

    private static final String TAG = "VideoCache";

    public final CacheListener listener;
    public final DownloadConfig config;
    public final String url;
    public final String cacheKey;
    /**
     * Null until the first ensureProxyCache, and null again after the last release or shutdown.
     */
    public volatile ProxyCacheWorker proxyCache;
    public final AtomicInteger clientCount = new AtomicInteger(0);
    /**
     * Lets reportStatistics run at most once per collection period. getStatistics clears the flag.
     */
    public volatile boolean statisticsReported = false;
    /**
     * Set when a request fails with code 100, 101 or 102, and passed to every later handleRequest.
     * Nothing in this class sets it back to false.
     */
    public volatile boolean needRefresh = false;
    public volatile PreCacheModel sourceInfo;
    public String videoId;

    public AtomicInteger notHintCount;
    public AtomicInteger requestCount;
    public final ConcurrentHashMap<String, String> statistics;
    public String hostIp;

    public ProxyCacheSession(String url, DownloadConfig config) {
        this.url = Preconditions.requireNonNull(url);
        this.config = Preconditions.requireNonNull(config);
        this.listener = null;
        notHintCount = new AtomicInteger();
        requestCount = new AtomicInteger();
        statistics = new ConcurrentHashMap<>();
        // The key comes from StringUtils.calcMd5 over the full URL, so URLs that differ only in
        // their query get different keys.
        cacheKey = StringUtils.calcMd5(url);
        resolveHostAsync();
    }

    /**
     * The storage and namer come from config. The HttpSource reads from config.buildSourceUrl(url)
     * with config.timeout. The worker gets this session back for callbacks.
     */
    private ProxyCacheWorker createProxyCache() throws ProxyCacheException {
        String url = this.url;
        ProxyCache cache = ProxyCacheFactory.createProxyCacheWithStorageAndNamer(url, config.storage, config.namer);
        String sourceUrl = config.buildSourceUrl(url);
        HttpSource source = new HttpSource(sourceUrl, config.timeout);
        ProxyCacheWorker worker = new ProxyCacheWorker(this, cache, source, cacheKey);
        worker.setListener(listener);
        return worker;
    }

    /**
     * Holds one client slot while the worker runs start. The finally block gives the slot back
     * even if start throws.
     */
    private void startPreCache() throws ProxyCacheException, IOException {
        ensureProxyCache();
        try {
            proxyCache.start();
        } finally {
            releaseProxyCache();
        }
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Takes the IP cached in StringCache for the host. If there is none, the lookup runs on
     * PreCacheExecutor and stores the result in both hostIp and StringCache. Until then
     * getStatistics reports an empty videoUrlIp.
     */
    private void resolveHostAsync() {
        final String hostName = Uri.parse(url).getHost();
        hostIp = StringCache.getInstance().get(hostName);
        if (TextUtils.isEmpty(hostIp)) {
            PreCacheExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String hostName = Uri.parse(url).getHost();
                        long startTime = System.currentTimeMillis();
                        hostIp = InetAddress.getByName(hostName).getHostAddress();
                        if (Logger2.isEnabled()) {
                            Logger2.log(TAG, "preCacheStatistic", "url_ip = " + hostIp + "; " + (System.currentTimeMillis() - startTime) + "ms");
                        }
                        if (!TextUtils.isEmpty(hostIp)) {
                            StringCache.getInstance().put(hostName, hostIp);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Releases the worker whatever clientCount is, then resets the count to 0. A release still
     * pending after this is clamped by releaseProxyCache.
     */
    public void shutdown() {
        try {
            if (proxyCache != null) {
                proxyCache.setListener(null);
                proxyCache.release();
                proxyCache = null;
            }
        } catch (NullPointerException e) {
            // 容错恶心的空指针
        }
        clientCount.set(0);
        sourceInfo = null;
    }

    /**
     * Synchronized, so two concurrent first callers cannot each create a worker.
     */
    private synchronized void ensureProxyCache() throws ProxyCacheException {
        proxyCache = proxyCache == null ? createProxyCache() : proxyCache;
        clientCount.incrementAndGet();
    }

    private synchronized void releaseProxyCache() {
        // After shutdown has reset the count, a pending release would take it to -1. The count is
        // pulled back to 0 instead.
        if (clientCount.decrementAndGet() < 0) {
            clientCount.set(0);
        }
        // For example, two requests share one worker. The first release leaves the count at 1, and
        // the second reaches 0, reports statistics once and frees the worker.
        if (clientCount.get() <= 0 && proxyCache != null) {
            if (!statisticsReported) {
                statisticsReported = true;
                proxyCache.reportStatistics(statistics);
            }
            proxyCache.release();
            proxyCache = null;
        }
    }

    /**
     * videoId is filled in only if it is still empty. A positive length from the model is written
     * to storage with type "video/mp4" only when storage has no entry or one without a positive
     * length.
     */
    public void setSourceInfo(PreCacheModel sourceInfo) {
        this.sourceInfo = sourceInfo;
        if (TextUtils.isEmpty(videoId) && sourceInfo != null) {
            videoId = sourceInfo.getVideoId();
        }
        if (this.sourceInfo != null && this.sourceInfo.getLength() > 0) {
            SourceInfo info = config.storage.get(url);
            if (info == null || info.length <= 0) {
                config.storage.put(url, new SourceInfo(url, this.sourceInfo.getLength(), "video/mp4"));
            }
        }
    }

    public int getClientCount() {
        return clientCount.get();
    }

    /**
     * Each request holds a client slot for as long as the worker handles it.
     */
    public void processRequest(HttpRequest request, Socket socket, int socketKey) throws ProxyCacheException, IOException {
        ensureProxyCache();
        ProxyCacheException ex = null;
        try {
            proxyCache.handleRequest(request, socket, needRefresh, socketKey);
        } catch (ProxyCacheException e) {
            ex = e;
            // Every ProxyCacheException is rethrown, and only codes 100 to 102 also mark the
            // session for refresh.
            switch (ex.getErrorDef()) {
                case 100:
                case 101:
                case 102:
                    // 以下错误码时标记需要刷新
                    needRefresh = true;
                    break;
            }
            throw ex;
        } finally {
            //记录该url请求结果的错误码和错误信息
            statistics.put("errCode", ex != null ? String.valueOf(ex.getErrorDef()) : "0");
            statistics.put("errInfo", ex != null ? ex.toString() : "");
            releaseProxyCache();
        }
    }

    /**
     * 返回当前统计数据并清空计数
     */
    public Map<String, String> getStatistics(String videoId) {
        // The shared map goes to the worker's reportStatistics before it is copied. The extra
        // fields are then added, and counters, flag and map are reset for the next period.
        if (TextUtils.isEmpty(this.videoId)) {
            this.videoId = videoId;
        }
        if (!statisticsReported && proxyCache != null) {
            statisticsReported = true;
            proxyCache.reportStatistics(statistics);
        }
        Map<String, String> map = new HashMap<>();
        map.putAll(statistics);
        map.put("videoId", this.videoId == null ? "" : this.videoId);
        map.put("notHint", String.valueOf(notHintCount.get()));
        map.put("requestCount", String.valueOf(requestCount.get()));
        map.put("videoUrlIp", hostIp == null ? "" : hostIp);
        map.put("videoUrl", url);
        map.put("network", NetworkUtils.getNetWorkType(ChannelManager.getInstance().getContext()));
        notHintCount.getAndSet(0);
        requestCount.getAndSet(0);
        statisticsReported = false;
        statistics.clear();
        return map;
    }

    @Override
    public void recordRequest(boolean hinted) {
        if (!hinted) {
            notHintCount.incrementAndGet();
        }
        requestCount.incrementAndGet();
    }

    @Override
    public boolean isCacheComplete() {
        // Reads the session's sourceInfo field, not the one held by a PreCacheTask.
        return sourceInfo != null && sourceInfo.getStatus() == 4;
    }

    public void watchSocket(int socketKey) {
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, "watchPreCache", cacheKey + ": proxyCache alive = " + (proxyCache != null) + "; socketKey = " + socketKey);
        }
        // With no live worker the call only logs.
        if (proxyCache != null) {
            proxyCache.watch(socketKey);
        }
    }

    public PreCacheTask createPreCacheTask(PreCacheModel preCacheModel, CacheCallback cacheCallback) {
        return new PreCacheTask(preCacheModel, cacheCallback);
    }

    /**
     * An inner class, so run uses this session's cacheKey and startPreCache. Its own sourceInfo
     * field hides the session's field.
     */
    public class PreCacheTask implements Runnable {

        public CacheCallback callback;
        public PreCacheModel sourceInfo;

        public PreCacheTask(PreCacheModel preCacheModel, CacheCallback cacheCallback) {
            sourceInfo = preCacheModel;
            callback = cacheCallback;
        }

        @Override
        public void run() {
            String exception = null;
            // startTime and the "ok" status are set only when logging is on, because they are used
            // only in the log.
            long startTime = 0L;
            if (Logger2.isEnabled()) {
                startTime = System.currentTimeMillis();
                exception = "ok";
                Logger2.log(TAG, "watchPreCache", cacheKey + ": pre cache one file start");
            }
            try {
                startPreCache();
            } catch (Exception e) {
                e.printStackTrace();
                exception = e.getMessage();
            } finally {
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, "watchPreCache", cacheKey + ": pre cache one file finish use time = " + (System.currentTimeMillis() - startTime) + "ms : " + exception);
                }
                if (callback != null && sourceInfo != null) {
                    callback.onResult(sourceInfo.getVideoUri(), sourceInfo);
                }
                // Clearing the fields means running the same task again does not call the callback
                // a second time.
                sourceInfo = null;
                callback = null;
            }
        }
    }

    public void setListener(CacheListener listener) {
    }

    public void removeListener(CacheListener listener) {
    }

}

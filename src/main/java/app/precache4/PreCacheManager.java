/*
 * Resolves play URLs for a batch of video ids, answering from the LRU cache where it can and
 * fetching the rest with one POST whose videoIds parameter is a comma-joined list. preCache splits
 * the ids into cache hits and misses. With no misses, the hits go straight to deliverCached.
 * Otherwise a PreCacheCallback carries the hits and the full id list until the response arrives,
 * and parseResponse merges hits and parsed media items in input order, stores them and delivers
 * them as PreCacheModel objects. Every request carries VOLLEY_TAG so cancelRequests can drop them
 * together.
 */
package app.precache4;

import android.text.TextUtils;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;

import annotation.NonNull;
import annotation.Nullable;

import app.account.PlayerHelper;
import app.cards.CardFeedParser;
import app.precache3.PreCacheModel;

import app.api2.WebUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频预加载管理器。 发送Uri请求获取播放 Url，并进行缓存到 LruCache。 保证在 LruCache 中存在的 url 不会进行重复网络请求。
 */
public class PreCacheManager {

    public static final String TAG = "PreCacheTimeout";
    /**
     * Tags every request preCache sends, so cancelRequests can cancel them as one group.
     */
    public static final String VOLLEY_TAG = TAG + "_volley";

    /**
     * Receives the converted models; the list can be empty when every entry fails isValid.
     */
    public interface PreCacheListener {
        void onResult(List<PreCacheModel> result);
    }

    /**
     * Filled only by parseResponse and read by preCache and getCached, so entries persist across
     * batches until evicted or removed.
     */
    public PlayUrlCache cache = new PlayUrlCache();

    /**
     * The instance is built eagerly when the holder class loads; setInstance can swap in another
     * manager, or null.
     */
    public static class InstanceHolder {
        public static PreCacheManager instance = new PreCacheManager();

        public static PreCacheManager getInstance() {
            return instance;
        }

        public static PreCacheManager setInstance(PreCacheManager manager) {
            instance = manager;
            return manager;
        }
    }

    public static PreCacheManager getInstance() {
        // The holder starts filled, so the null check and the locked recheck only create a manager
        // after setInstance(null) cleared the slot.
        if (InstanceHolder.getInstance() == null) {
            synchronized (PreCacheManager.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new PreCacheManager());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    /**
     * Inner class so the response goes to parseResponse on the owning manager and its cache.
     */
    public class PreCacheCallback extends StringCallback {

        /**
         * The whole input list, hits included, which parseResponse walks to keep the caller's
         * order.
         */
        public List<String> requestedIds;
        public List<CacheEntry> cachedEntries;
        public PreCacheListener callback;

        public PreCacheCallback(@Nullable List<CacheEntry> cachedEntries,
                @NonNull List<String> requestedIds, @Nullable PreCacheListener callback) {
            this.requestedIds = requestedIds;
            this.cachedEntries = cachedEntries;
            this.callback = callback;
        }

        @Override
        public void onSuccess(NetResponse<String> netResponse) {
            parseResponse(cachedEntries, requestedIds, netResponse == null ? null : netResponse.getBody(),
                    callback);
        }

        /**
         * Left empty, so a failed request caches nothing and never calls the listener, not even
         * with the hits.
         */
        @Override
        public void onFailure(NetException exception) {

        }
    }

    public PreCacheManager() {
    }

    /**
     * 取消网络请求
     */
    public void cancelRequests() {
        // The 2 is the same value preCache passes to requestType.
        NetGo.cancel(VOLLEY_TAG, 2);
    }

    /**
     * 将 videoList 中的视频 ContentId 提交后台获取视频播放 Url。 如果 LruCache 中已经存在 id对应的ｕｒｌ则不需要网络请求，
     * 只将未在 LruCache 中的 id 做下一步处理。 将全部在 LruCache 中的数据通过
     * callback 返回。
     * 
     * @param videoList 需要请求播放 Url 的列表
     * @param callback 完成网络请求的回调
     */
    public void preCache(List<String> videoList, PreCacheListener callback) {

        // Returns without ever calling the listener when pre-caching is off or there are no ids.
        if (!PlayerHelper.isPreCacheEnabled() || videoList == null || videoList.isEmpty()) {
            return;
        }

        StringBuilder idsBuilder = new StringBuilder();
        boolean firstId = true;
        List<CacheEntry> cached = null;

        // Example: ["a", "", "b", "c"] with only "a" cached gives cached = [a] and ids = "b,c";
        // the empty string is skipped.
        for (String id : videoList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            // 判断url是否在 LruCache 中
            CacheEntry entry = cache.get(id);
            if (entry != null) {
                if (cached == null) {
                    cached = new ArrayList<>();
                }
                // 将已经在LruCache中的 id 放入列表
                cached.add(entry);
            } else {
                // 将未在LruCache的 id 放入下一步去获取播放Url
                if (firstId) {
                    idsBuilder.append(id);
                } else {
                    idsBuilder.append(",").append(id);
                }

                firstId = false;
            }
        }

        // 如果全部已经在 LruCache 中，则直接通过 callback 发送出去
        String ids = idsBuilder.toString();
        // ids is empty when every non-empty id was a hit, or when all ids were empty; in that case
        // cached is null and deliverCached delivers nothing.
        if (TextUtils.isEmpty(ids)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "all in LruCache");
            }
            deliverCached(cached, callback);
        } else { // 有部分不在 LruCache 中，需要网络请求获取
            if (DebugLog.isDebug()) {
                DebugLog.d(
                        TAG,
                        "in LruCache count = " + (cached == null ? 0 : cached.size())
                                + "; should request from sever = " + ids);
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("videoIds", ids);

            // 已经在 LruCache 的数据通过 cached 参数传递进去，网络回调时和未在 LruCache 的数据一起通过
            // callback 返回回去。
            PreCacheCallback callbackReq = new PreCacheCallback(cached, videoList, callback);
            NetGo.post(WebUrls.VideoApiPaths.videoInfos).addObjectParams(params).tag(VOLLEY_TAG)
                    .requestType(2).enqueue(callbackReq);

        }
    }

    /**
     * Empty ids are ignored; an id not in the cache leaves it unchanged.
     */
    public void removeFromCache(String videoId) {

        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        if (cache.get(videoId) != null) {
            cache.remove(videoId);
        }
    }

    private void deliverCached(List<CacheEntry> entries, PreCacheListener callback) {
        // Returns silently on a null or empty list or a missing listener.
        if (entries == null || entries.isEmpty() || callback == null) {
            return;
        }

        List<PreCacheModel> preCacheModel = new ArrayList<PreCacheModel>(entries.size());
        for (CacheEntry entry : entries) {
            // Entries failing isValid are skipped, so the list passed on can be shorter than the
            // input.
            if (!entry.isValid()) {
                continue;
            }
            BbVideoPlayUrl playUrl = entry.getVideoUrl();
            PreCacheModel model = new PreCacheModel(0);
            model.setLength(playUrl.getFileSize());
            model.setVideoUri(playUrl.getUrl());
            // Length, URI and id all come from the video play URL; the audio URL is not used here.
            model.setVideoId(playUrl.getMediaId());
            preCacheModel.add(model);
        }

        callback.onResult(preCacheModel);
    }

    // 从缓存中获取 Uri 对应的 Cache 内容
    public CacheEntry getCached(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        return cache != null ? cache.get(id) : null;
    }

    /**
     * 解析网络请求得到的json。
     * 
     * @param cached 在 LruCache 中包含的视频 ContentId 数据集
     * @param ids 视频列表中全部的 ContentId
     * @param json 获取播放 Url 的网络请求返回的 json
     * @param callback 预加载完成回调
     */
    private void parseResponse(List<CacheEntry> cached, List<String> ids, String json,
            PreCacheListener callback) {
        List<CacheEntry> entries = new ArrayList<CacheEntry>();

        CacheEntry cachedEntry = null;
        BbMediaItem bbMediaItem = null;
        // Parsed once up front; each id below scans this list linearly for a matching media id.
        List<BbMediaItem> mediaItems = CardFeedParser.parseMediaItems(json);
        try {
            for (String id : ids) {
                // Reset per id so a match from the previous id cannot carry over.
                cachedEntry = null;
                if (cached != null) {
                    for (CacheEntry entry : cached) {
                        if (TextUtils.equals(id, entry.getVideoId())) {
                            cachedEntry = entry;
                            break;
                        }
                    }
                }

                // LruCache 中已经存在的 Uri， 则直接放入到返回数据集中
                if (cachedEntry != null) {
                    entries.add(cachedEntry);
                    continue;
                }

                bbMediaItem = null;
                if (!(mediaItems == null || mediaItems.isEmpty())) {
                    for (BbMediaItem item : mediaItems) {
                        if (TextUtils.equals(item.getMediaId(), id)) {
                            bbMediaItem = item;
                            break;
                        }
                    }
                }

                // Ids the response omitted or marked not playable are dropped without a
                // placeholder.
                if (bbMediaItem == null || !bbMediaItem.isPlayValid()) {
                    continue;
                }

                // 将网络请求返回的Url 加入返回数据结果集中
                CacheEntry entry = new CacheEntry(id, bbMediaItem.getBbVideoPlayUrl(),
                        bbMediaItem.getBbAudioPlayUrl());
                // Example: a response item for "b" carrying only an audio URL still gives a valid
                // entry; one with neither URL is dropped.
                if (entry.isValid()) {
                    entries.add(entry);
                }
            }

        } catch (Exception e) {
            // Any exception stops the loop, but entries gathered so far are still cached and
            // delivered.
            e.printStackTrace();
        }

        // Hits are put back too, refreshing their recency; new entries beyond 80 evict the least
        // recently used.
        cache.putEntries(entries);
        deliverCached(entries, callback);
    }
}

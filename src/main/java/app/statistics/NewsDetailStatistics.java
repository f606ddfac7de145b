/*
 * Collects per-detail-page reading, loading and interaction figures and sends them as analytics
 * events. Objects are kept in the shared INSTANCES map keyed by an int id, created on the first
 * getByKey and dropped by enterPage. Each duration follows the same pattern: a start method stamps
 * the current time and the matching accumulate method adds the time since that stamp to a running
 * total. The report methods combine the collected fields with the given media item's identifiers
 * and hand the map to LoggerDeliver or StatisticsReporter.
 */
package app.statistics;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.Map;

import app.AppContext;
import app.log.deliver.LoggerDeliver;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * <p/>
 * 数据类，中转为阅读详情统计
 */
public class NewsDetailStatistics {

    /**
     * Guarded by synchronizing on the map itself in getByKey and enterPage; the fields of each
     * object have no locking.
     */
    public static final SparseArrayCompat<NewsDetailStatistics> INSTANCES = new SparseArrayCompat<>();

    public long readStartTime;
    public long readDuration;
    public float readCompletion;

    public boolean visible;

    public long stopStartTime;
    public long stopDuration;

    public long loadStartTime;
    public long loadDuration;

    public String loadUrl;

    /**
     * 加载状态
     */
    public int loadState;

    /**
     * 错误详情
     */
    public String errorInfo;

    /**
     * 预缓存状态
     */
    public int preCache = 0;

    // 进入统计
    public int enteredCount;
    // 评论数
    public int commentedCount;
    public int followedCount;
    // 点赞
    public int favouritedCount;
    // 反对
    public int dislikedCount;
    // 收藏
    public int collectedCount;
    //下载点击数
    public int downloadCount;
    //总图片数
    public int totalPic = 0;
    //阅读到图片数
    public int readPic = 0;
    public int deepPic = 0;
    public int normalPic = 0;

    /**
     * Returns the existing object for id or creates and stores one, so repeated calls with the
     * same id share counters until enterPage removes it.
     */
    public static NewsDetailStatistics getByKey(int id) {
        synchronized (INSTANCES) {
            NewsDetailStatistics ist = INSTANCES.get(id);
            if (ist == null) {
                ist = new NewsDetailStatistics();
                INSTANCES.put(id, ist);
            }
            return ist;
        }
    }

    /**
     * Only stamps while visible, and accumulateReadDuration also requires visible, so
     * setVisible(true) must come before the start and still hold at the accumulate.
     */
    public void markReadStart() {
        if (visible) {
            readStartTime = System.currentTimeMillis();
        }
    }

    public void setCompletion(float completion) {
        // Completion only grows and must lie in 0 to 1: with 0.4 stored, 0.3 and 1.2 are both
        // ignored and 0.7 replaces it.
        if (completion > readCompletion && completion >= 0 && completion <= 1) {
            readCompletion = completion;
        }
    }

    public void accumulateReadDuration() {
        // The start stamp is not cleared, so each accumulate needs a fresh markReadStart: starting
        // at 1000 ms and accumulating at 3000 and again at 4000 adds 2000 and then 3000.
        if (readStartTime != 0 && visible) {
            readDuration = System.currentTimeMillis() - readStartTime + readDuration;
        }
    }

    public void startLoad() {
        loadStartTime = System.currentTimeMillis();
    }

    public void accumulateLoadDuration() {
        if (loadStartTime != 0) {
            // Same accumulate pattern as read duration, measured from startLoad; a zero stamp
            // means startLoad was never called and nothing is added.
            loadDuration = System.currentTimeMillis() - loadStartTime + loadDuration;
        }
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public int getPreCache(){
        return preCache;
    }

    /**
     * Stamps stopStartTime, the start that accumulateStopDuration measures from.
     */
    public void startReading() {
        stopStartTime = System.currentTimeMillis();
    }

    public void accumulateStopDuration() {
        if (stopStartTime != 0) {
            stopDuration = System.currentTimeMillis() - stopStartTime + stopDuration;
        }
    }

    public void setEntered(int entered) {
        this.enteredCount = entered;
    }

    public void setCommented(int commented) {
        this.commentedCount = commented;
    }

    public void setFollowed(int followed) {
        this.followedCount = followed;
    }

    public void setFavourited(int favourited) {
        this.favouritedCount = favourited;
    }

    public void setDisliked(int disliked) {
        this.dislikedCount = disliked;
    }

    public void setCollected(int collected) {
        this.collectedCount = collected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 清除缓存的统计项
     */
    public void enterPage(int id) {
        // Removes the entry for the given id, which need not be this object; an id with no entry
        // leaves the map unchanged.
        synchronized (INSTANCES) {
            NewsDetailStatistics ist = INSTANCES.get(id);
            if (ist != null) {
                INSTANCES.remove(id);
            }
        }
    }

    /**
     * Sends news_detail_duration with the media identifiers, the read and stop durations,
     * completion and the interaction counts; mediaItem is dereferenced without a check and must be
     * non-null.
     */
    public void reportDurationStats(BbMediaItem mediaItem) {
        Map<String, String> params = new ArrayMap<>();

        params.put("mediaId", mediaItem.getMediaId());
        params.put("mediaType", String.valueOf(mediaItem.getMediaType()));
        params.put("cardType", String.valueOf(mediaItem.getCardUiType()));
        params.put("channelId", mediaItem.getChannelId());

        params.put("impressionId", mediaItem.getImpressionId());

        params.put("source", String.valueOf(mediaItem.getStatisticFromSource()));

        if (!TextUtils.isEmpty(mediaItem.getTopicIdList())){
            params.put("topicId", mediaItem.getTopicIdList());
        }
        params.put("readDuration", String.valueOf(readDuration));
        // Formatted with two decimals in the default locale, so 0.456 becomes 0.46 and the decimal
        // separator follows the device locale.
        params.put("completion", String.format("%.2f", readCompletion));
        params.put("stopDuration", String.valueOf(stopDuration));

        params.put("favourited", String.valueOf(favouritedCount));
        params.put("disliked", String.valueOf(dislikedCount));
        params.put("collected", String.valueOf(collectedCount));
        params.put("followed", String.valueOf(followedCount));
        params.put("commented", String.valueOf(commentedCount));
        params.put("entered", String.valueOf(enteredCount));
        params.put("download", String.valueOf(downloadCount));
        // The log line also shows loadDuration, which is not part of the sent map.
        DebugLog.w("onStatisticsNewsForDuration", "readTime : " + readDuration + " stopTime : " + stopDuration
                + " loadDuration : " + loadDuration + " readCompletion : " + readCompletion + " ： "
                + String.format("%.2f", readCompletion));
        LoggerDeliver.logEvent(1, "news_detail_duration", params);
    }


    public void incrementDownload(){
        downloadCount ++;
    }

    public void incrementDeepPic(){
        deepPic ++;
    }
    public void incrementNormalPic(){
        normalPic ++;
    }

    public void setTotalPic(int total){
        totalPic = total;
    }

    public void setReadPic(int read){
        readPic = read;
    }

    /**
     * Sends the same event name as reportDurationStats but with the picture counts instead of
     * durations; the caller's params are copied first, so the fixed keys below replace any caller
     * entry of the same name, and a null or empty params map is allowed.
     */
    public void reportPicStats(BbMediaItem mediaItem, Map<String, String> params) {
        Map<String, String> temp = new ArrayMap<>();
        if ( params != null && params.size() > 0){
            temp.putAll(params);
        }
        temp.put("mediaId", mediaItem.getMediaId());
        temp.put("mediaType", String.valueOf(mediaItem.getMediaType()));
        temp.put("cardType", String.valueOf(mediaItem.getCardUiType()));
        temp.put("channelId", mediaItem.getChannelId());

        temp.put("impressionId", mediaItem.getImpressionId());

        temp.put("source", String.valueOf(mediaItem.getStatisticFromSource()));

        if (!TextUtils.isEmpty(mediaItem.getTopicIdList())){
            temp.put("topicId", mediaItem.getTopicIdList());
        }

        temp.put("readPic", String.valueOf(readPic));
        temp.put("totalPic", String.valueOf(totalPic));
        temp.put("deepPic", String.valueOf(deepPic));
        temp.put("normalPic", String.valueOf(normalPic));



        temp.put("collected", String.valueOf(collectedCount));
        temp.put("followed", String.valueOf(followedCount));
        temp.put("commented", String.valueOf(commentedCount));
        temp.put("download", String.valueOf(downloadCount));
        DebugLog.w("onStatisticsNewsForDuration", "readTime : " + readDuration + " stopTime : " + stopDuration
                + " loadDuration : " + loadDuration + " readCompletion : " + readCompletion + " ： "
                + String.format("%.2f", readCompletion));
        LoggerDeliver.logEvent(1, "news_detail_duration", temp);
    }


    public void reportLoad(BbMediaItem mediaItem) {
        Map<String, String> params = new ArrayMap<>();
        params.put("mediaId", mediaItem.getMediaId());
        params.put("mediaType", String.valueOf(mediaItem.getMediaType()));
        params.put("cardType", String.valueOf(mediaItem.getCardUiType()));
        params.put("channelId", mediaItem.getChannelId());
        params.put("impressionId", mediaItem.getImpressionId());
        params.put("source", String.valueOf(mediaItem.getStatisticFromSource()));

        // loadUrl and errorInfo stay null until their setters run, and are put into the map as
        // they are.
        params.put("loadUrl", loadUrl);
        params.put("loadState", String.valueOf(loadState));
        params.put("loadDuration", String.valueOf(loadDuration));
        params.put("preCache", String.valueOf(preCache));
        params.put("errorInfo", errorInfo);
        // The network type is read at report time, not when the load started.
        params.put("net", NetWorkTypeUtils.getNetWorkType(AppContext.getContext()));
        StatisticsReporter.sendStatistic("news_detail_load", params);
    }

}

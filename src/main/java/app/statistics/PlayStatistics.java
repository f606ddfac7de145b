/*
 * Collects timing and error figures for one video playback at a time in a shared instance and
 * turns them into analytics events. Player callbacks mark each step by storing wall-clock
 * timestamps in public fields: onStartPlay clears the previous figures, then the uri, video-view,
 * resume/pause and buffering hooks follow. computeDurations fills any stage duration still at zero
 * from those timestamps. onPlayFinish builds a report on top of PlaybackStats' map, or hands ad
 * playback to reportAdFinish, sends it, then clears the per-play fields while keeping lastVideoId
 * for the next report. Elapsed times beyond ten minutes, two hours or ten hours, depending on the
 * field, are discarded as implausible.
 */
package app.statistics;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mirovex.commponent.zalrezo.VideoType;
import com.kg.v1.eventbus.FriendVideoPlayTipEvent;
import com.kg.v1.player.model.VideoModel;

import app.AppContext;
import app.common.AppConfig;
import app.config.store.PlaybackStats;
import app.download.component.DownloadListenerProxy;
import app.download.dialog.DynamicLoadManager;
import app.friends.BbFriendsUtils;
import app.log.deliver.LoggerDeliver;
import app.precache3.PreCacheManager;
import app.common2.RandomTokens;
import ad.model.AdBean;
import app.prefs3.AppPreferences;
import player.AppEnvironment;
import time.TimeUtils;
import analytics.MapEventSender;
import service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频播放统计
 */
public class PlayStatistics implements PlayStatsCommon {
    public static final String TAG = "StatisticsForPlay";

    /**
     * Id of the previously reported video, sent as lastVideoId in the next finish report.
     * onPlayFinish sets it at its end, and reportAdFinish clears it when the finished model is an
     * ad video.
     */
    public String lastVideoId;
    /**
     * Stamped by onStartPlay; computeDurations derives startDelay from it once.
     */
    public long startTime;
    public long startDelay;
    /**
     * uriDuration comes from onUriFinish, which clamps bad values to 1, or from computeDurations
     * when it is still zero, which sets out-of-range values to 0. copyPreCacheTimes can instead
     * take both values from PreCacheStatistics.
     */
    public long uriStartTime;
    public long uriDuration;
    /**
     * Time the uri was handed to the video view. onAutoRetryPlay restarts it, so
     * videoViewLoadDuration measures the first attempt and videoViewLoadDuration2 the retried one.
     */
    public long setUriTime;
    public long videoViewLoadDuration;
    public long videoViewLoadDuration2;
    /**
     * Start of the current running stretch, or 0 while paused; playDuration accumulates the
     * finished stretches in ms.
     */
    public long startPlayTime;
    public long playDuration;
    public long urlPlayDuration;
    public String playUrl;
    /**
     * Three independent buffering tallies: the plain fields via onBuffering, the *2 fields via
     * onBufferStateChanged and the PreSecond fields via onBufferingPreSecond. A start time of 0
     * means no buffering period is open.
     */
    public long bufferStartTime;
    public long bufferAllTime;
    public int bufferTimes;
    public int bufferTimes2;
    public long bufferStartTime2;
    public long bufferAllTime2;
    public long bufferStartTimePreSecond;
    public long bufferAllTimePreSecond;
    public int bufferTimesPreSecond;
    /**
     * Semicolon-joined error details; null means none were collected, and both reports then send
     * an empty string.
     */
    public StringBuilder errorExtra;
    public String redirectUrl;
    public String serverIp;

    /**
     * Network and decode timings set from outside through the setters; both reports copy them as
     * they are, and resetStatistics zeroes them.
     */
    public long dnsResolve, socketConnect, socketPacket, streamPacket, decodeFrame;
    /**
     * Only set through setPlaying; nothing in this class changes it on pause, resume or reset.
     */
    public boolean playing;

    /**
     * 好友引导：同一来源下的播放次数
     */
    public int friendGuideCount = 0;
    /**
     * Source the friend guide count belongs to; a finish from a different source restarts the
     * count at zero. friendGuideShown records whether the third finish actually showed a guide.
     */
    public int friendGuideSource = 0;
    public boolean friendGuideShown = false;

    /**
     * When positive, it replaces the model's source in the content finish report; both finish
     * paths set it back to 0.
     */
    public int sourceOverride = 0;

    /**
     * Set by onAutoRetryPlay, so computeDurations fills videoViewLoadDuration2 instead of the
     * first load duration; resetStatistics clears it.
     */
    public boolean autoRetry = false;

    public int hasTryPreCache = 0;//标记是否曾尝试请求该视频预缓存 0未记录 1有记录
    public int preCacheStatus = 0;//预缓存状态
    public int preCache = 0;//标记该视频是否预缓存
    /**
     * A nonzero errorCode takes precedence over the caller's HTTP status in the error field of
     * both reports.
     */
    public int httpCode = 0;
    public int errorCode = 0;

    /**
     * Returns the holder's instance, creating one under a class lock only if the public, non-final
     * INSTANCE field holds null.
     */
    public static PlayStatistics getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (PlayStatistics.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new PlayStatistics();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static PlayStatistics INSTANCE = new PlayStatistics();
    }

    public PlayStatistics() {
    }

    /**
     * Example: appending "a" and then "b" leaves "a;b".
     */
    public void appendErrorExtra(String extra) {
        if (errorExtra == null) {
            errorExtra = new StringBuilder();
            errorExtra.append(extra);
        } else {
            errorExtra.append(";").append(extra);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Counts only finished stretches, without the running one; a negative total reports as 0.
     */
    private long getPlayDuration() {
        long duration = playDuration;
        return duration < 0 ? 0 : duration;
    }

    public void setDecodeFrame(long decodeFrame) {
        this.decodeFrame = decodeFrame;
    }

    public void setDnsResolve(long dnsResolve) {
        this.dnsResolve = dnsResolve;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSocketConnect(long socketConnect) {
        this.socketConnect = socketConnect;
    }

    public void setSocketPacket(long socketPacket) {
        this.socketPacket = socketPacket;
    }

    public void setStreamPacket(long streamPacket) {
        this.streamPacket = streamPacket;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Adds the running stretch to playDuration; a stretch over ten hours, or one where the clock
     * moved backwards, is ignored. Example: playDuration 5000 and a stretch started 3000 ms ago
     * give 8000.
     */
    public long getPlayDurationNow() {
        long duration = playDuration;
        if (startPlayTime > 0) {
            long now = System.currentTimeMillis();
            if (now - startPlayTime <= 10 * 60 * 60 * 1000 && now >= startPlayTime) {
                duration += now - startPlayTime;
            }
        }
        if (duration < 0) {
            duration = 0;
        }
        return duration;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Drops the failed attempt's error details. Before restarting setUriTime, it records the first
     * attempt's view load time if that was never measured, so the first and retried loads stay
     * separate.
     */
    public void onAutoRetryPlay() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step auto retry start play");
        }
        errorCode = 0;
        serverIp = null;
        redirectUrl = null;
        errorExtra = null;
        autoRetry = true;
        if (videoViewLoadDuration == 0 && setUriTime > 0) {
            videoViewLoadDuration = System.currentTimeMillis() - setUriTime;
            if (videoViewLoadDuration > 10 * 60 * 1000 || videoViewLoadDuration < 0) {
                videoViewLoadDuration = 0;
            }
        }
        setUriTime = System.currentTimeMillis();
    }

    /**
     * Does nothing without a prior onStartGetUri. A result of 0 or below, or over ten minutes,
     * becomes 1 rather than 0. The value therefore stays nonzero, and computeDurations, which only
     * fills a zero uriDuration, leaves it alone.
     */
    public void onUriFinish() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start get uri finish");
        }
        if (uriStartTime > 0) {
            uriDuration = System.currentTimeMillis() - uriStartTime;
            if (uriDuration <= 0) {
                uriDuration = 1;
            }
            if (uriDuration > 10 * 60 * 1000) {
                uriDuration = 1;
            }
        }
    }

    /**
     * Takes over uri timing measured by the pre-cache instance and then clears that instance, so
     * the same measurement cannot be copied into a later play.
     */
    public void copyPreCacheTimes() {
        uriStartTime = PreCacheStatistics.getInstance().getUriStartTime();
        uriDuration = PreCacheStatistics.getInstance().getUriDuration();
        PreCacheStatistics.getInstance().resetStatistics();
    }

    /**
     * Closes the running stretch into playDuration. It also closes any open per-second and main
     * buffering periods, so paused time is not added to those buffering totals.
     */
    public void onPlayPause() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step play on pause startPlayTime = " + startPlayTime);
        }
        if (startPlayTime > 0) {
            long now = System.currentTimeMillis();
            if (now - startPlayTime <= 10 * 60 * 60 * 1000 && now >= startPlayTime) {
                playDuration += now - startPlayTime;
            }
            startPlayTime = 0;
        }
        onBufferingPreSecond(false);
        onBuffering(false);
    }

    /**
     * Overwrites any running stretch start without adding it, so resuming without a prior pause
     * loses the time not yet recorded.
     */
    public void onPlayResume() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step play on play startPlayTime = " + startPlayTime);
        }
        startPlayTime = System.currentTimeMillis();
    }

    /**
     * Repeat calls only touch durations that are still 0, so values already set by onUriFinish or
     * onAutoRetryPlay are kept. Any out-of-range result becomes 0.
     */
    public void computeDurations() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step play on prepare, maybe pretend");
        }
        if (uriDuration == 0 && uriStartTime > 0) {
            uriDuration = System.currentTimeMillis() - uriStartTime;
            if (uriDuration > 10 * 60 * 1000 || uriDuration < 0) {
                uriDuration = 0;
            }
        }
        if (autoRetry) {
            if (videoViewLoadDuration2 == 0 && setUriTime > 0) {
                videoViewLoadDuration2 = System.currentTimeMillis() - setUriTime;
                if (videoViewLoadDuration2 > 10 * 60 * 1000 || videoViewLoadDuration2 < 0) {
                    videoViewLoadDuration2 = 0;
                }
            }
        } else {
            if (videoViewLoadDuration == 0 && setUriTime > 0) {
                videoViewLoadDuration = System.currentTimeMillis() - setUriTime;
                if (videoViewLoadDuration > 10 * 60 * 1000 || videoViewLoadDuration < 0) {
                    videoViewLoadDuration = 0;
                }
            }
        }
        // Example: startTime 1000 and now 1450 give startDelay 451. The extra 1 ms keeps a
        // measured delay nonzero, and onPlayFinish relies on that to tell a real play from dirty
        // data.
        if (startDelay == 0 && startTime > 0) {
            startDelay = System.currentTimeMillis() - startTime;
            startDelay++;
            if (startDelay > 10 * 60 * 1000 || startDelay < 0) {
                startDelay = 0;
            }
        }
    }

    public void onSetUriToVideoView() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step set uri to video view");
        }
        setUriTime = System.currentTimeMillis();
    }

    public void onStartGetUri() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start get uri");
        }
        uriStartTime = System.currentTimeMillis();
    }

    /**
     * Begins a new play. It first clears all per-play figures, including play time, and then
     * stamps startTime, so it must run before the other step hooks or their values are wiped.
     */
    public void onStartPlay() {
        resetStatistics(true);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start play");
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * Zeroes the accumulated play time and starts a new running stretch at the current time.
     */
    public void resetPlayTime() {
        startPlayTime = 0;
        playDuration = 0;
        onPlayResume();
    }

    /**
     * With source -1, the next qualifying finish restarts the count for its own source, unless
     * that source is also -1.
     */
    public void resetFriendGuide() {
        friendGuideCount = 0;
        friendGuideSource = -1;
        friendGuideShown = false;
    }

    /**
     * Cleared by resetStatistics. Together with preload code 2, it decides whether onPlayFinish
     * logs the pre-cache headers.
     */
    public void markHasTryPreCache() {
        hasTryPreCache = 1;
    }

    /**
     * Only states 100 and 0 are handled; any other value is ignored. A start while a period is
     * already open overwrites its start time, so the open period is dropped.
     */
    public void onBufferStateChanged(int currentState) {
        if (currentState == 100) {//缓冲结束
            if (bufferStartTime2 > 0) {
                long now = System.currentTimeMillis();
                if (now - bufferStartTime2 <= 2 * 60 * 60 * 1000 && now >= bufferStartTime2) {
                    bufferAllTime2 += now - bufferStartTime2;
                }
                bufferStartTime2 = 0;
            }
        } else if (currentState == 0) {//缓冲开始
            bufferStartTime2 = System.currentTimeMillis();
            bufferTimes2 = bufferTimes2 + 1;
        }
    }

    public boolean isHasTryPreCache() {
        return (hasTryPreCache == 1);
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getPreCache() {
        return preCache;
    }

    /**
     * A nonzero value replaces the caller's preload code in the preCache field of the finish
     * report.
     */
    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public void setPreCacheStatus(int preCacheStatus) {
        this.preCacheStatus = preCacheStatus;
    }

    /**
     * For error -457, the stage durations are fixed at the moment the error is recorded rather
     * than when the play finishes.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        if (errorCode == -457) {
            // 该错误码下补算各阶段耗时
            computeDurations();
        }
    }

    /**
     * resetStatistics never resets playUrl, so the url lookups keep matching it until another url
     * is set.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getStartDelay() {
        long delay = startDelay;
        return delay < 0 ? 0 : delay;
    }

    /**
     * Kept across finish reports; resetStatistics(true), called from onStartPlay, clears it.
     */
    public void setUrlPlayDuration(long urlPlayDuration) {
        this.urlPlayDuration = urlPlayDuration;
    }

    /**
     * onStartPlay passes true. The finish paths pass false so that playDuration, startPlayTime and
     * urlPlayDuration survive. lastVideoId, playUrl, serverIp, redirectUrl, sourceOverride and the
     * friend guide fields are untouched here. The shared PlaybackStats, whose map seeds the
     * reports, is reset too.
     */
    private void resetStatistics(boolean resetPlayTimes) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "reset statistics");
        }
        startTime = 0;
        startDelay = 0;
        uriDuration = 0;
        setUriTime = 0;
        uriStartTime = 0;
        videoViewLoadDuration = 0;
        videoViewLoadDuration2 = 0;
        if (resetPlayTimes) {
            startPlayTime = 0;
            playDuration = 0;
        }
        if (resetPlayTimes) {
            urlPlayDuration = 0;
        }
        bufferAllTime = 0;
        bufferStartTime = 0;
        bufferTimes = 0;
        bufferTimes2 = 0;
        bufferStartTime2 = 0;
        bufferAllTime2 = 0;
        bufferAllTimePreSecond = 0;
        bufferStartTimePreSecond = 0;
        bufferTimesPreSecond = 0;
        errorCode = 0;
        httpCode = 0;
        errorExtra = null;
        hasTryPreCache = 0;
        preCacheStatus = 0;
        preCache = 0;
        autoRetry = false;

        dnsResolve = 0;
        socketConnect = 0;
        socketPacket = 0;
        streamPacket = 0;
        decodeFrame = 0;
        PlaybackStats.getInstance().reset();
    }

    /**
     * A start raises the count at once, but duration is added only at the matching end. A period
     * over two hours, or one where the clock moved backwards, still counts in bufferTimes but not
     * in bufferAllTime.
     */
    public void onBuffering(boolean start) {
        if (start) {//缓冲开始
            bufferTimes = bufferTimes + 1;
            bufferStartTime = System.currentTimeMillis();
        } else {//缓冲结束
            if (bufferStartTime > 0) {
                long now = System.currentTimeMillis();
                if (now - bufferStartTime <= 2 * 60 * 60 * 1000 && now >= bufferStartTime) {
                    bufferAllTime += now - bufferStartTime;
                }
                bufferStartTime = 0;
            }
        }
    }

    /**
     * Returns the stored value only for the current playUrl. TextUtils.equals treats two nulls as
     * equal, so a null url matches when no play url is set.
     */
    public long getUrlPlayDuration(String url) {
        if (TextUtils.equals(url, playUrl)) {
            return urlPlayDuration;
        }
        return 0;
    }

    /**
     * Same rules as onBuffering, kept in separate fields; onPlayPause closes both tallies.
     */
    public void onBufferingPreSecond(boolean start) {
        if (start) {//缓冲开始
            bufferTimesPreSecond = bufferTimesPreSecond + 1;
            bufferStartTimePreSecond = System.currentTimeMillis();
        } else {//缓冲结束
            if (bufferStartTimePreSecond > 0) {
                long now = System.currentTimeMillis();
                if (now - bufferStartTimePreSecond <= 2 * 60 * 60 * 1000 && now >= bufferStartTimePreSecond) {
                    bufferAllTimePreSecond += now - bufferStartTimePreSecond;
                }
                bufferStartTimePreSecond = 0;
            }
        }
    }

    /**
     * Skips null models, ad videos and ids found in the app's default video data. The event value
     * is accumulated play time in whole seconds, so 4999 ms sends 4. channelId is added only for
     * source 1 and defaults to "0".
     */
    public void reportPlayStart(VideoModel video) {
        if (video == null || video.getVideoType() == VideoType.ADVideo) return;
        if (AppConfig.hasDefaultVideoData(video.getVideoId())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("source", String.valueOf(video.getStatisticFromSource()));
        map.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());

        map.put("mediaType", String.valueOf(video.getMediaType()));
        map.put("cardType", String.valueOf(video.getCardUiType()));
        map.put("loc", String.valueOf(video.getPosition()));
        map.put("refreshCount", String.valueOf(video.getRefreshTimes()));
        map.put("loadCount", String.valueOf(video.getLoadCount()));

        if (isFromSourceOne(video.getStatisticFromSource())) {
            map.put("channelId", TextUtils.isEmpty(video.getChannelId()) ? "0" : video.getChannelId());
        }
        map.put("impressionId", TextUtils.isEmpty(video.getImpressionId()) ? "" : video.getImpressionId());
        if (!TextUtils.isEmpty(video.getPushVideoMsgId())) {
            map.put("pushmsgid", video.getPushVideoMsgId());
        }
        if (!TextUtils.isEmpty(video.getTopicId())) {
            map.put("topicId", video.getTopicId());
        }
        MapEventSender.sendEvent(AppContext.getContext(), "statistics_play", map, (int) (getPlayDuration() / 1000));
        LoggerDeliver.logEvent("statistics_play", map);
    }

    /**
     * Like getUrlPlayDuration, but returns live play time that includes the running stretch.
     */
    public long getPlayDurationByUrl(String url) {
        if (TextUtils.equals(url, playUrl)) {
            return getPlayDurationNow();
        }
        return 0;
    }

    /**
     * 播放完成时发送播放统计
     *
     * @param preLoadSourceCode 是否预缓存
     */
    public void onPlayFinish(VideoModel videoModel, int endDurationMs, int duration, int httpStatusCode, int retryTimes, String url, int listVideoIconShowCount, int decodeType, int preLoadSourceCode, int replyCount, String playQualityMode, boolean isUseMediaCache) {
        String tag = TAG;
        if (DebugLog.isDebug()) {
            DebugLog.w(tag, "----play-----", "on play finish, prepare send statistic");
        }
        // Plays whose content is not 1, and ad videos that carry a feed ad, are reported by
        // reportAdFinish, which does its own reset.
        if (videoModel == null) {
            return;
        }
        if (AppConfig.hasDefaultVideoData(videoModel.getVideoId())) {
            return;
        }
        if (videoModel.getPlayContent() != 1) {
            reportAdFinish(videoModel, httpStatusCode, retryTimes, url, decodeType, replyCount);
            return;
        }
        if (videoModel.getVideoType() == VideoType.ADVideo) {
            if (videoModel.getKgFeedAd() != null) {
                reportAdFinish(videoModel, httpStatusCode, retryTimes, url, decodeType, replyCount);
                return;
            }
        }


        // Starts from PlaybackStats' report map, so any key added below overwrites an entry of the
        // same name.
        ArrayMap<String, Object> map = PlaybackStats.getInstance().toReportMap();
        // For channel "262" with the guide preference at 1, finishes are counted per source. On
        // the third, either a FriendVideoPlayTipEvent is posted, when
        // BbFriendsUtils.isSourceExcluded(1) holds and the user owns no videos, or the shot guide
        // is tried if a tip text is stored.
        if ("262".equals(videoModel.getChannelId()) && AppPreferences.getInstance().getInt("bb_friend_shot_guide_show", 0) == 1) {
            if (friendGuideSource != videoModel.getStatisticFromSource()) {
                friendGuideCount = 0;
                friendGuideSource = videoModel.getStatisticFromSource();
            }
            friendGuideCount++;
            if (friendGuideCount == 3 && !friendGuideShown) {
                boolean shownDialog = false;
                if (BbFriendsUtils.isSourceExcluded(1) && KgUserInfo.getInstance().getVideoNumOwn() == 0) {
                    shownDialog = true;
                    FriendVideoPlayTipEvent event = new FriendVideoPlayTipEvent(1);
                    EventBus.getDefault().post(event);
                } else {
                    String shotTips = AppPreferences.getInstance().getString("bb_friend_shot_guide_action_tip", "");
                    if (!TextUtils.isEmpty(shotTips)) {
                        shownDialog = BbFriendsUtils.showShotGuideIfNeeded();
                    }
                }
                friendGuideShown = shownDialog;
            }
        }
        // A play whose startDelay is still 0 after filling, meaning no onStartPlay since the last
        // reset, and that has no replays, is dropped. Nothing is sent and nothing is reset.
        computeDurations();
        if (startDelay == 0 && replyCount == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(tag, "----play-----", "ignore , data is dirty");
            }
            return;
        }

        map.put("mediaCache", isUseMediaCache ? "1" : "0");
        map.put("videoId", TextUtils.isEmpty(videoModel.getVideoId()) ? "" : videoModel.getVideoId());

        map.put("mediaType", videoModel.getMediaType());
        map.put("cardType", videoModel.getCardUiType());
        if (isFromSourceOne(videoModel.getStatisticFromSource())) {
            map.put("channelId", TextUtils.isEmpty(videoModel.getChannelId()) ? "0" : videoModel.getChannelId());
        }
        map.put("impressionId", TextUtils.isEmpty(videoModel.getImpressionId()) ? "" : videoModel.getImpressionId());
        if (!TextUtils.isEmpty(videoModel.getTopicId())) {
            map.put("topicId", videoModel.getTopicId());
        }
        if (!TextUtils.isEmpty(videoModel.getUserId())) {
            map.put("authorId", videoModel.getUserId());
        }
        if (!TextUtils.isEmpty(videoModel.getVideoName())) {
            map.put("title", videoModel.getVideoName());
        }

        // bufTime is the start delay in ms, while playDuration is sent in whole seconds, so 65400
        // ms becomes 65; a still-running stretch is not included.
        map.put("bufTime", startDelay);
        map.put("bufTimes", bufferTimes);
        map.put("bufAllTime", bufferAllTime);
        map.put("playDuration", playDuration / 1000);
        map.put("endDuration", endDurationMs);
        map.put("duration", duration);
        map.put("bufTimes2", bufferTimes2);
        map.put("bufAllTime2", bufferAllTime2);

        // A positive override wins over the model's source. A resulting source of 2 adds no source
        // key here.
        if (sourceOverride > 0) {
            if (sourceOverride != 2) {
                map.put("source", sourceOverride);
            }
        } else {
            if (videoModel.getStatisticFromSource() != 2) {
                map.put("source", videoModel.getStatisticFromSource());
            }
        }
        if (videoModel != null && videoModel.getStatisticFromSource() == 6) {
            map.put("keyword", TextUtils.isEmpty(videoModel.getSearchKey()) ? "" : videoModel.getSearchKey());
            map.put("searchId", videoModel.getSearchId());
        }
        if (!TextUtils.isEmpty(videoModel.getBroadcastOrderId())) {
            map.put("bf_id", videoModel.getBroadcastOrderId());
        }
        map.put("lastVideoId", TextUtils.isEmpty(lastVideoId) ? "" : lastVideoId);

        // Only when errorCode is 0 is the caller's httpStatusCode sent as the error.
        if (errorCode != 0) {
            map.put("error", errorCode);
        } else {
            map.put("error", httpStatusCode);
        }
        map.put("errorExtra", TextUtils.isEmpty(errorExtra) ? "" : errorExtra);
        map.put("httpCode", this.httpCode);
        map.put("requestUriDuration", uriDuration);
        map.put("videoViewLoadDuration", videoViewLoadDuration);
        map.put("videoViewLoadDuration2", videoViewLoadDuration2);

        map.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
        map.put("url", TextUtils.isEmpty(url) ? "" : url);
        map.put("retryTimes", String.valueOf(retryTimes));
        map.put("redirectUrl", TextUtils.isEmpty(redirectUrl) ? "" : redirectUrl);
        map.put("videoCodeType", playQualityMode);

        map.put("soVersion", DynamicLoadManager.getInstance().getInstalledVersion("play"));
        map.put("ijkVersion", DynamicLoadManager.getInstance().getInstalledVersion("ijk"));
        map.put("decodeType", decodeType);
        // decodeType maps to a player library label: 4 or 5 give ijk, 2 or 3 give ffmpeg, 1 gives
        // system, and any other value gives default.
        if (decodeType == 4 || decodeType == 5) {
            map.put("soType", "ijk");
        } else if (decodeType == 2 || decodeType == 3) {
            map.put("soType", "ffmpeg");
        } else if (decodeType == 1) {
            map.put("soType", "system");
        } else {
            map.put("soType", "default");
        }

        map.put("recType", TextUtils.isEmpty(videoModel.getRecType()) ? "" : videoModel.getRecType());
        // Source 4 reports the detail-page recommendation index as loc, plus realRecType; every
        // other source uses the list position.
        if (videoModel.getStatisticFromSource() == 4) {
            map.put("realRecType", TextUtils.isEmpty(videoModel.getRealRecType()) ? "" : videoModel.getRealRecType());
            map.put("loc", videoModel.getDetailsRecommendVideoIndex());
        } else {
            map.put("loc", videoModel.getPosition());
        }

        map.put("watchType", listVideoIconShowCount);

        if (videoModel.getBbMediaItem() != null && videoModel.getBbMediaItem().getBbMediaExt() != null) {
            map.put("showLable", videoModel.getBbMediaItem().getBbMediaExt().getMediaLabel());
        } else {
            map.put("showLable", 0);
        }
        //为0的时候，说明没有获得预缓存状态，用预加载的默认结论
        if (this.preCache == 0) {
            map.put("preCache", preLoadSourceCode);
        } else {
            map.put("preCache", this.preCache);
        }
        map.put("thirdType", videoModel.getThirdType());

        // The pre-cache figures are included only when pre-caching is not disabled.
        if (!AppEnvironment.isPreCacheDisabled()) {
            map.put("hasTryPreCache", hasTryPreCache);
            map.put("preCacheStatus", preCacheStatus);

        }
        map.put("bufTimesPreSecond", bufferTimesPreSecond);
        map.put("bufAllTimePreSecond", bufferAllTimePreSecond);
        map.put("rom", Build.DISPLAY);
        map.put("_uniqueId", RandomTokens.createNonceHash(videoModel.getVideoId()));
        map.put("_t", TimeUtils.getTime());

        if (!TextUtils.isEmpty(videoModel.getPushVideoMsgId())) {
            map.put("pushmsgid", videoModel.getPushVideoMsgId());
        }

        map.put("refreshCount", String.valueOf(videoModel.getRefreshTimes()));
        map.put("loadCount", String.valueOf(videoModel.getLoadCount()));

        map.put("replayTimes", replyCount);

        map.put("dnsResolve", dnsResolve);
        map.put("decodeFrame", decodeFrame);
        map.put("socketConnect", socketConnect);
        map.put("socketPacket", socketPacket);
        map.put("streamPacket", streamPacket);
        StatisticsDeliver.sendPlayEvent(map);

        // When PlaybackStats has measured elapsed time, it is reported as a separate view duration
        // with type "2". The start time is then reset so the same span is not reported again.
        if (PlaybackStats.getInstance().getElapsedTime() > 0) {
            StatisticsReporter.reportCommentVViewDuration(videoModel != null ? videoModel.getBbMediaItem() : null, String.valueOf(2), PlaybackStats.getInstance().getElapsedTime());
            PlaybackStats.getInstance().resetStartTime();
        }

        // The pre-cache log needs pre-caching enabled, a video id and a url, and either preload
        // code 2 or a recorded pre-cache attempt. It logs the headers from the pre-cache service
        // with success "1" or "0" and the status; a null or empty header map logs nothing.
        if (!AppEnvironment.isPreCacheDisabled()) {
            if (!TextUtils.isEmpty(videoModel.getVideoId()) && (!TextUtils.isEmpty(url))) {
                if (preLoadSourceCode == 2 || hasTryPreCache == 1) {
                    PreCacheManager preCacheManager = (PreCacheManager) ServiceLocator.getInstance().getService("component.bobo.preCache");
                    if (preCacheManager != null) {
                        Map<String, String> params = preCacheManager.fetchHeaders(AppContext.getContext(), url, videoModel.getVideoId());
                        if (params != null && !params.isEmpty()) {
                            params.put("success", (preLoadSourceCode == 2) ? "1" : "0");
                            params.put("preCacheStatus", String.valueOf(preCacheStatus));
                            if (DebugLog.isDebug()) {
                                try {
                                    DebugLog.d(TAG, "preCacheStatistic", new JSONObject(params).toString());
                                } catch (Exception e) {
                                }
                            }
                            LoggerDeliver.logEvent("mp4PreCache", params);
                        }
                    }
                }
            }
        }
        // Clears the play's network details and the source override and makes this video the next
        // lastVideoId. resetStatistics(false) keeps the play time figures.
        redirectUrl = null;
        serverIp = null;
        sourceOverride = 0;
        lastVideoId = videoModel.getVideoId();
        resetStatistics(false);
        DownloadListenerProxy.getInstance().onRefresh();
    }

    /**
     * Picks the ad: the feed ad first; otherwise a prefix ad of creative type 2 when play content
     * is 3; otherwise a suffix ad of creative type 2 when play content is 2. If no ad is found
     * nothing is sent, but the reset at the end still runs.
     */
    private void reportAdFinish(VideoModel model, int httpStatusCode, int retryTimes, String url, int decodeType, int replyCount) {
        ArrayMap<String, Object> adkvMapShortVideo = PlaybackStats.getInstance().toShortReportMap();
        AdBean ad = model.getKgFeedAd();
        if (ad == null) {
            if (model.getPlayContent() == 3 && model.getPrefixAd() != null
                    && model.getPrefixAd().getCreative_type() == 2) {
                ad = model.getPrefixAd();
            }
        }

        if (ad == null) {
            if (model.getPlayContent() == 2 && model.getSuffixAd() != null
                    && model.getSuffixAd().getCreative_type() == 2) {
                ad = model.getSuffixAd();
            }
        }

        if (ad != null) {
            adkvMapShortVideo.put("viewId", ad.getView_id());
            adkvMapShortVideo.put("mediaType", model.getMediaType());
            adkvMapShortVideo.put("cardType", model.getCardUiType());
            adkvMapShortVideo.put("viewTime", ad.getViewTime());
            // Position is sent only when it is positive.
            if (ad.getPosition() > 0) {
                adkvMapShortVideo.put("position", ad.getPosition());
            }
            adkvMapShortVideo.put("refreshTimes", ad.getRefreshTimes());
            adkvMapShortVideo.put("source", ad.getStatisticFromSource());
            //自动播放参数
            adkvMapShortVideo.put("autoPlay", model.isIsAutoPlayAd() ? 1 : 0);
            // Sends the same timing and error fields as the content report, with the ad's own ids
            // and its ssp source.
            computeDurations();
            adkvMapShortVideo.put("bufTime", startDelay);
            adkvMapShortVideo.put("bufTimes", bufferTimes);
            adkvMapShortVideo.put("bufAllTime", bufferAllTime);
            adkvMapShortVideo.put("playDuration", playDuration / 1000);
            adkvMapShortVideo.put("bufTimes2", bufferTimes2);
            adkvMapShortVideo.put("bufAllTime2", bufferAllTime2);
            if (errorCode != 0) {
                adkvMapShortVideo.put("error", errorCode);
            } else {
                adkvMapShortVideo.put("error", httpStatusCode);
            }
            adkvMapShortVideo.put("errorExtra", TextUtils.isEmpty(errorExtra) ? "" : errorExtra);
            adkvMapShortVideo.put("httpCode", this.httpCode);
            adkvMapShortVideo.put("serverIp", TextUtils.isEmpty(serverIp) ? "" : serverIp);
            adkvMapShortVideo.put("url", TextUtils.isEmpty(url) ? "" : url);
            adkvMapShortVideo.put("retryTimes", String.valueOf(retryTimes));

            adkvMapShortVideo.put("soVersion", DynamicLoadManager.getInstance().getInstalledVersion("play"));
            adkvMapShortVideo.put("ijkVersion", DynamicLoadManager.getInstance().getInstalledVersion("ijk"));
            adkvMapShortVideo.put("decodeType", decodeType);
            // Same decodeType mapping as the content report.
            if (decodeType == 4 || decodeType == 5) {
                adkvMapShortVideo.put("soType", "ijk");
            } else if (decodeType == 2 || decodeType == 3) {
                adkvMapShortVideo.put("soType", "ffmpeg");
            } else if (decodeType == 1) {
                adkvMapShortVideo.put("soType", "system");
            } else {
                adkvMapShortVideo.put("soType", "default");
            }


            adkvMapShortVideo.put("rom", Build.DISPLAY);
            adkvMapShortVideo.put("ssp", ad.getSource());
            adkvMapShortVideo.put("_uniqueId", RandomTokens.createNonceHash(model.getVideoId()));
            adkvMapShortVideo.put("_t", TimeUtils.getTime());
            adkvMapShortVideo.put("dnsResolve", dnsResolve);
            adkvMapShortVideo.put("decodeFrame", decodeFrame);
            adkvMapShortVideo.put("socketConnect", socketConnect);
            adkvMapShortVideo.put("socketPacket", socketPacket);
            adkvMapShortVideo.put("streamPacket", streamPacket);
            adkvMapShortVideo.put("replayTimes", replyCount);
            StatisticsDeliver.sendStatisticEvents(adkvMapShortVideo, ad.getSource());
        }
        redirectUrl = null;
        this.serverIp = null;
        sourceOverride = 0;
        // lastVideoId is cleared only for ad videos; a non-ad model that reached here keeps the
        // previous id.
        if (model.getVideoType() == VideoType.ADVideo) {
            lastVideoId = null;
        }
        resetStatistics(false);
        DownloadListenerProxy.getInstance().onRefresh();
    }

    /**
     * Source 1 is the only source that gets a channelId in either the start or the finish report.
     */
    public boolean isFromSourceOne(int source) {
        return (1 == source);
    }

    public String getPlayUrl() {
        return playUrl;
    }
}

/*
 * Resolves a play address for a video while requesting one ad in parallel. process takes the
 * address from the data, from a non-expired pre-cache entry, or from a POST to the video-info API.
 * onPlayUrlFinish and onAdFinish each record their own side's status. Whichever one finds the
 * other side settled sends onPostExecute on success or onStartResult on error. A delayed
 * adTimeoutTask stops the wait for a slow ad. An address error or cancel marks the ad ABORTED so a
 * late ad answer is dropped. The two status fields and the inherited result are the state both
 * sides share.
 */
package player.mode;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.player.PerVideoData;

import annotation.NonNullArg;

import java.util.HashMap;
import java.util.List;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import ad.model.AdBean;
import adrequest.AdRequest;
import app.account.PlayerHelper;
import app.ad.AdManager;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import service.ServiceLocator;
import app.media2.MediaUtils;
import app.playback.PlayResult;
import app.playback.PlayerListener;
import app.precache4.CacheEntry;
import app.precache4.PreCacheController;
import app.precache4.PreCacheManager;
import app.statistics.PlayStatistics;
import app.statistics.PreCacheStatistics;
import app.statistics.StatisticsReporter;
import player.AppEnvironment;
import precache.PreCacheService;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class AdAwarePlayMode extends AbsThreadPlayMode {
    /**
     * 解析播放地址的请求状态是否完成
     */
    public int playUrlStatus = STATUS_NONE;
    /**
     * 广告请求是否完成
     */
    public int adStatus = STATUS_NONE;
    /**
     * 标记解析播放地址和广告请求完成状态
     */
    public static final int STATUS_NONE = 0, STATUS_FINISHED = 1, STATUS_ABORTED = 2 /* 终止 */;
    /**
     * Runs when the address succeeded but the ad has not answered within the delay: it gives up on
     * the ad and finishes with fromTimeOut true, which sends onPostExecute when the result has no
     * error.
     */
    public Runnable adTimeoutTask = new Runnable() {
        @Override
        public void run() {
            adStatus = STATUS_ABORTED;
            onPlayUrlFinish(true);
        }
    };
    /**
     * hashCode makes the tag distinct per instance; the same value is given to the POST request
     * and to NetGo.cancel.
     */
    public final String requestTag = TAG + "_" + hashCode();
    /**
     * When true, both the pre-cache lookup and the ad request are skipped.
     */
    public boolean preferPreCache;
    public AdRequest adRequest;

    public AdAwarePlayMode(Context context, PlayerListener listener, boolean preferPreCache) {
        super(context, listener);
        this.preferPreCache = preferPreCache;
    }

    @Override
    public void cancel() {
        super.cancel();
        // 移除超时运行
        UIHandlerUtils.getInstance().removeCallbacks(adTimeoutTask);
        playUrlStatus = STATUS_ABORTED;
        adStatus = STATUS_ABORTED;
        NetGo.cancel(requestTag, 0);
    }

    @Override
    public void process(PerVideoData data, PlayResult result) {
        if (!playData.isForPreCache()) {
            PlayStatistics.getInstance().onStartGetUri();
        } else {
            PreCacheStatistics.getInstance().onStartGetUri();
        }

        playUrlStatus = STATUS_NONE;
        String videoId = data.getVideoId();
        // The ad side counts as already settled when pre-cache is preferred, ads are not allowed
        // for this data, or there is no video id; only STATUS_NONE leads to loadAd at the end of
        // process.
        if (preferPreCache || !playData.isAllowRequestAd() || TextUtils.isEmpty(videoId)) {
            adStatus = STATUS_FINISHED;
        } else {
            adStatus = STATUS_NONE;
        }
        if (TextUtils.isEmpty(data.getVideo_url())) { // 没有播放地址，去服务器请求
            boolean hasData = false;
            if (!preferPreCache) {
                // A cached address is used only when it is non-null and not expired; an expired
                // entry is evicted so the lookup misses and the network request is made instead.
                CacheEntry cacheEntry = PreCacheManager.getInstance().getCached(videoId);
                if (cacheEntry != null && cacheEntry.getVideoUrl() != null) {
                    if (PreCacheController.getInstance().isUrlExpired(cacheEntry.getVideoUrl())) {
                        PreCacheManager.getInstance().removeFromCache(videoId);
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "watchPreCache", "use pre cache data");
                        }
                        dealWithPlayUrl(null, cacheEntry.getVideoUrl());
                        hasData = true;
                    }
                }
            }
            if (!hasData) {
                requestPlayUrl(data);
            }
        } else {
            // An address already in the data is used at once: its proxy form, the original and the
            // secondary address as backup are stored, with toProxyUrl applied regardless of
            // format.
            String proxyUrl = toProxyUrl(data.getVideo_url());
            // 预缓存不统计数据
            if (!data.isForPreCache()) {
                PlayStatistics.getInstance().onUriFinish();
            } else {
                PreCacheStatistics.getInstance().onUriFinish();
            }
            result.setProxyUri(proxyUrl);
            result.setUri(data.getVideo_url());
            result.setBackupUri(playData.getVideo_url2());
            onPlayUrlFinish(false);
        }
        // loadAd runs after the address step; with a given or cached address, onPlayUrlFinish has
        // already run and, if the ad is pending, posted the timeout, which onAdFinish removes when
        // the ad answers first.
        if (adStatus == STATUS_NONE) {
            loadAd(videoId, null);
        }
    }

    public class AdAwarePlayUrlCallback extends StringCallback {

        @Override
        public void onFailure(NetException e) {
            // A cancelled mode drops the answer without recording statistics or notifying the
            // listener.
            if (isCancelled()) {
                return;
            }
            if (playData != null && playData.isForPreCache()) {
                PreCacheStatistics.getInstance().onUriFinish();
            } else {
                PlayStatistics.getInstance().onUriFinish();
            }
            onPlayUrlError(AdAwarePlayMode.this, null, e);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (isCancelled()) {
                return;
            }
            if (playData != null && playData.isForPreCache()) {
                PreCacheStatistics.getInstance().onUriFinish();
            } else {
                PlayStatistics.getInstance().onUriFinish();
            }
            String result = response.getBody();
            // Only the first media item of the body is used; if no video play URL comes out of it,
            // dealWithPlayUrl routes to dealWithError.
            BbMediaItem mediaItem = CardFeedParser.parseFirstMediaItem(result);
            BbVideoPlayUrl videoPlayUrl = MediaUtils.getVideoPlayUrl(mediaItem);
            onPlayUrlResult(AdAwarePlayMode.this, result, videoPlayUrl);
        }
    }

    private void requestPlayUrl(PerVideoData playData) {
        String url = WebUrls.VideoApiPaths.videoInfos;
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("videoIds", playData.getVideoId());
        PostRequest postRequest = NetGo.post(url)
                .addObjectParams(paramMap)
                .tag(requestTag)
                .requestType(0);

        postRequest.enqueue(new AdAwarePlayUrlCallback());
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "requestVideoPlayUrl", "videoId = " + playData.getVideoId());
        }
    }

    private static void onPlayUrlError(AdAwarePlayMode mode, String result, Exception e) {
        mode.dealWithError(result, e);
    }

    private static void onPlayUrlResult(AdAwarePlayMode mode, String result, BbVideoPlayUrl videoPlayUrl) {
        mode.dealWithPlayUrl(result, videoPlayUrl);
    }

    private static void callPlayUrlFinish(AdAwarePlayMode mode, boolean success) {
        mode.onAdFinish(success);
    }

    /**
     * 处理异常
     */
    private void dealWithError(String result, Exception e) {
        StatisticsReporter.getInstance().reportApiGetPlayUrlError(result, e);
        // Error code -1 marks the failure that onPlayUrlFinish and onAdFinish test against 0.
        super.result.setErrorCode(-1);
        super.result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));
        // fromTimeOut is false and the error code is nonzero, so onPlayUrlFinish takes its error
        // branch, aborts the ad and sends onStartResult without waiting.
        onPlayUrlFinish(false);
    }

    /**
     * 播放地址
     */
    private void dealWithPlayUrl(String response, BbVideoPlayUrl videoPlayUrl) {
        String proxyUrl = null;
        if (videoPlayUrl != null) {
            result.setVideoPlayUrl(videoPlayUrl);
            String url = videoPlayUrl.getUrl();
            // Only mp4 addresses go through toProxyUrl; for any other format proxyUrl stays null.
            if (TextUtils.equals("mp4", videoPlayUrl.getFormat())) {
                proxyUrl = toProxyUrl(url);
            }
            // The proxy address is stored only when it differs from the original. Example: mp4
            // with the proxy disabled gives proxyUrl equal to url, so setProxyUri is skipped; a
            // non-mp4 address leaves null, which differs from a non-null url, so setProxyUri(null)
            // is called.
            if (!TextUtils.equals(url, proxyUrl)) {
                result.setProxyUri(proxyUrl);
            }
            result.setUri(videoPlayUrl.getUrl());
            result.setBackupUri(videoPlayUrl.getUrl2());

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "dealWithResultForPlayerUrl", "url = " + result.getUri());
            }
            onPlayUrlFinish(false);
        } else {
            // 返回数据有问题
            dealWithError(response, null);
        }
    }

    private void onPlayUrlFinish(boolean fromTimeOut) {
        playUrlStatus = STATUS_FINISHED;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onPlayUrlRequestFinish success " + (result.getErrorCode() == 0) + ", fromTimeOut = " + fromTimeOut + "; mAdRequestStatus is finish = " + adStatus);
        }
        // On timeout, the address result alone picks the event. With no error and the ad FINISHED
        // or ABORTED, onPostExecute is sent. With no error and the ad still NONE, adTimeoutTask is
        // posted with a delay of 3000, and onAdFinish reports instead if the ad answers first.
        // With an error, the ad is ABORTED and onStartResult is sent at once.
        if (fromTimeOut || result.getErrorCode() == 0) {
            if (fromTimeOut || (adStatus == STATUS_FINISHED || adStatus == STATUS_ABORTED)) {
                if (result.getErrorCode() == 0) {
                    listener.onPostExecute(playData, result);
                } else {
                    listener.onStartResult(playData, result);
                }
            } else {
                UIHandlerUtils.getInstance().postDelayed(adTimeoutTask, 3000);
            }
        } else {
            adStatus = STATUS_ABORTED;
            listener.onStartResult(playData, result);
        }
    }

    @Deprecated
    private String toProxyUrl(String url) {
        if (!AppEnvironment.isProxyDisabled()) {
            if (playData.isForbiddenUseProxyUri() || PreCacheController.isSdCardFull() || !PlayerHelper.isPreCacheEnabled()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "watchPreCache", "not allow use local server forbidden = " + playData.isForbiddenUseProxyUri());
                }
            } else {
                PreCacheService preCacheManager = (PreCacheService) ServiceLocator.getInstance().getService("component.bobo.preCache");
                if (preCacheManager != null && preCacheManager.isEnabled()
                        && (url.startsWith("http://") || url.startsWith("https://"))) {
                    int errorCode = preCacheManager.getErrorCode(url);
                    url = preCacheManager.resolveRedirect(url);
                    PlayStatistics.getInstance().setPreCacheStatus(errorCode);
                }
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "watchPreCache", "proxyUrl = " + url);
            }
        }

        return url;
    }

    private void onAdFinish(boolean success) {
        // 移除超时运行
        UIHandlerUtils.getInstance().removeCallbacks(adTimeoutTask);
        // An ABORTED ad, set by an address error, the timeout or cancel, is dropped because the
        // listener has already been told or the mode was cancelled.
        if (adStatus == STATUS_ABORTED) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "onAdRequestFinish success = " + success + "; but need abort it !!!");
            }
            return;
        }
        adStatus = STATUS_FINISHED;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onAdRequestFinish success = " + success + "; mPlayUrlRequestStatus is finish = " + (playUrlStatus == STATUS_FINISHED));
        }
        // If the address side is still pending, nothing is sent here; onPlayUrlFinish will later
        // see STATUS_FINISHED and report.
        if (playUrlStatus == STATUS_FINISHED) {
            if (result.getErrorCode() != 0) {
                listener.onStartResult(playData, result);
            } else {
                listener.onPostExecute(playData, result);
            }
        }
    }

    public class PlayerAdCallback implements AdRequest.AdLoadCallback {

        public int adPosition;

        public PlayerAdCallback(int adPosition) {
            this.adPosition = adPosition;
        }

        @Override
        public void onAdLoaded(List<AdBean> adBeans, String result) {
            if (isCancelled()) {
                return;
            }
            AdBean adBean = null;
            boolean success = false;
            // Only the first bean is considered. For a source accepted by isValidAdId, the bean
            // becomes attachAd's result and is kept only if it carries a third-party SDK bean,
            // then marked creative type 1; other beans keep their own type.
            if (adBeans != null && !adBeans.isEmpty()) {
                adBean = adBeans.get(0);
                if (AdManager.getInstance().isValidAdId(adBean.getSource())) {
                    adBean = AdManager.getInstance().attachAd(adBean, adPosition);
                    if (adBean.getThridSdkAdBean() != null) {
                        adBean.setCreative_type(1);
                    } else {
                        adBean = null;
                    }
                }
            }
            // Success needs creative type 1 or 2. Example: a bean with an unaccepted source and
            // type 3 is non-null yet fails, so the statistics get null and onAdFinish(false) is
            // called.
            success = (adBean != null && (adBean.getCreative_type() == 1 || adBean.getCreative_type() == 2));
            AdAwarePlayMode.this.result.setStatistics(success ? adBean : null);
            callPlayUrlFinish(AdAwarePlayMode.this, success);
        }

        @Override
        public void onFailure(NetException exp) {
            if (isCancelled()) {
                return;
            }
            callPlayUrlFinish(AdAwarePlayMode.this, false);
        }
    }

    /**
     * 请求广告信息
     */
    public void loadAd(@NonNullArg String videoId, String adUnitId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // Page definitions 4 and 5 skip the ad request and settle the ad side at once as
        // unsuccessful.
        if (playData.getPageDef() == 4) {
            onAdFinish(false);
            return;
        }
        if (playData.getPageDef() == 5) {
            onAdFinish(false);
            return;
        }

        // The AdRequest is built once per mode and reused, with 106 passed both to AdRequest and
        // as the callback's adPosition.
        if (adRequest == null) {
            adRequest = new AdRequest(106, new PlayerAdCallback(106));
        }
        AdManager.getInstance().postRequest(106, videoId, null);
        // Unit id, video id and the ad JSON for 106 are set on the reused request before each
        // load.
        adRequest.setAdUnitId(adUnitId);
        adRequest.setVideoId(videoId);
        adRequest.setAdJson(AdManager.getInstance().getAdJson(106));
        adRequest.load();
    }
}

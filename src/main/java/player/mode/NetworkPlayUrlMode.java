/*
 * Resolves a play address without ads. An address already in the data is turned into its proxy
 * form and reported at once. If pre-cache is not preferred, a non-expired pre-cache entry is used.
 * Otherwise a POST to the video-info API is parsed for a video address, or an audio address if
 * there is no video one. Success ends with onPostExecute and failure with onStartResult. Each is
 * sent directly by the step that finished, because AbsThreadPlayMode sends no completion event.
 */
package player.mode;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.player.PerVideoData;

import java.util.HashMap;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import app.account.PlayerHelper;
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
import app.statistics.StatisticsReporter;
import player.AppEnvironment;
import precache.PreCacheService;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class NetworkPlayUrlMode extends AbsThreadPlayMode {
    /**
     * Per-instance tag from hashCode; the same value is passed to the request and to NetGo.cancel.
     */
    public final String requestTag = TAG + "_" + hashCode();

    /**
     * When true, the pre-cache lookup is skipped and the address is always requested from the
     * server.
     */
    public boolean preferPreCache;

    public NetworkPlayUrlMode(Context context, PlayerListener listener, boolean preferPreCache) {
        super(context, listener);
        this.preferPreCache = preferPreCache;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Once the flag is set, onSuccess returns before parsing, and the request carrying this
        // tag is cancelled in NetGo.
        NetGo.cancel(requestTag, 0);
    }

    @Override
    public void process(PerVideoData data, PlayResult result) {
        PlayStatistics.getInstance().onStartGetUri();
        if (TextUtils.isEmpty(data.getVideo_url())) { // 没有播放地址，去服务器请求
            boolean hasData = false;
            if (!preferPreCache) {
                // An entry counts only with a non-null video address that is not expired; an
                // expired one is removed, so the lookup misses and the network request is made
                // now.
                CacheEntry cacheEntry = PreCacheManager.getInstance().getCached(data.getVideoId());
                if (cacheEntry != null && cacheEntry.getVideoUrl() != null) {
                    if (PreCacheController.getInstance().isUrlExpired(cacheEntry.getVideoUrl())) {
                        PreCacheManager.getInstance().removeFromCache(data.getVideoId());
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "watchPreCache", "use pre cache data");
                        }
                        dealWithPlayUrl(null, cacheEntry.getVideoUrl(), cacheEntry.getAudioUrl());
                        hasData = true;
                    }
                }
            }
            if (!hasData) {
                requestPlayUrl(data);
            }
        } else {
            // toProxyUrl is applied here regardless of format, unlike dealWithPlayUrl, which
            // applies it only to mp4 addresses.
            String proxyUrl = toProxyUrl(data.getVideo_url());
            PlayStatistics.getInstance().onUriFinish();
            result.setProxyUri(proxyUrl);
            result.setUri(data.getVideo_url());
            result.setBackupUri(playData.getVideo_url2());
            listener.onPostExecute(playData, result);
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

        postRequest.enqueue(new NetworkPlayUrlCallback());
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "requestVideoPlayUrl", "videoId = " + playData.getVideoId());
        }
    }

    public class NetworkPlayUrlCallback extends StringCallback {

        @Override
        public void onFailure(NetException e) {
            PlayStatistics.getInstance().onUriFinish();
            onPlayUrlError(NetworkPlayUrlMode.this, null, e);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // Statistics are recorded before the cancel check, so onUriFinish is still called for
            // a cancelled mode.
            PlayStatistics.getInstance().onUriFinish();
            if (isCancelled()) {
                return;
            }
            String result = response.getBody();
            BbMediaItem mediaItem = CardFeedParser.parseFirstMediaItem(result);
            BbVideoPlayUrl videoPlayUrl = MediaUtils.getVideoPlayUrl(mediaItem);
            // The audio address is read straight from the media item, while the video address
            // comes through MediaUtils; either may be null.
            BbAudioPlayUrl audioPlayUrl = mediaItem != null ? mediaItem.getBbAudioPlayUrl() : null;
            onPlayUrlResult(NetworkPlayUrlMode.this, result, videoPlayUrl, audioPlayUrl);
        }
    }

    private static void onPlayUrlError(NetworkPlayUrlMode mode, String result, Exception e) {
        mode.dealWithError(result, e);
    }

    private static void onPlayUrlResult(NetworkPlayUrlMode mode, String result,
                                        BbVideoPlayUrl videoPlayUrl, BbAudioPlayUrl audioPlayUrl) {
        mode.dealWithPlayUrl(result, videoPlayUrl, audioPlayUrl);
    }

    /**
     * 处理异常
     */
    private void dealWithError(String result, Exception e) {
        StatisticsReporter.getInstance().reportApiGetPlayUrlError(result, e);
        // Error code -1 and the localized message are stored, then onStartResult ends the run.
        this.result.setErrorCode(-1);
        this.result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));
        listener.onStartResult(playData, this.result);
    }

    /**
     * 播放地址
     */
    private void dealWithPlayUrl(String response, BbVideoPlayUrl videoPlayUrl, BbAudioPlayUrl audioPlayUrl) {
        String proxyUrl = null;
        // Video takes precedence. Example: a response with both addresses gives a video result and
        // stores no audio address. Only when both are null does the run end in dealWithError.
        if (videoPlayUrl != null) {
            result.setVideoPlayUrl(videoPlayUrl);
            String url = videoPlayUrl.getUrl();
            if (TextUtils.equals("mp4", videoPlayUrl.getFormat())) {
                proxyUrl = toProxyUrl(url);
            }
            // The proxy form is stored only when it differs from the original; a non-mp4 address
            // leaves proxyUrl null, which differs from a non-null url, so null is stored as the
            // proxy.
            if (!TextUtils.equals(url, proxyUrl)) {
                result.setProxyUri(proxyUrl);
            }
            result.setUri(videoPlayUrl.getUrl());
            result.setBackupUri(videoPlayUrl.getUrl2());

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "dealWithResultForPlayerUrl", "url = " + result.getUri());
            }
            listener.onPostExecute(playData, result);

        } else if (audioPlayUrl != null) {
            // Audio-only results get no proxy address; uri and backupUri come from the audio play
            // URL.
            result.setAudioPlayUrl(audioPlayUrl);
            result.setUri(audioPlayUrl.getUrl());
            result.setBackupUri(audioPlayUrl.getUrl2());
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "dealWithResultForPlayerUrl", "url = " + result.getUri());
            }
            listener.onPostExecute(playData, result);

        } else {
            // 返回数据有问题
            dealWithError(response, null);
        }
    }

    private String toProxyUrl(String url) {
        // The address is rewritten only when the proxy is enabled, the data allows it, the SD card
        // is not full, pre-cache is enabled, and the pre-cache service exists, is enabled and sees
        // an http or https address. Then resolveRedirect supplies the result and the service's
        // error code is recorded. Otherwise the input comes back unchanged.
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
}

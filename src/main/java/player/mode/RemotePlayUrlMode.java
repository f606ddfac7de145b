/*
 * Always asks the server for the play address. process sends a POST to the video-info API, and the
 * callback takes the first media item's video address, or its audio address when there is none.
 * There is no pre-cache lookup and no proxy address. A usable address ends in onPostExecute. A
 * failed request, or an item with neither address, ends in dealWithError and onStartResult.
 */
package player.mode;

import android.content.Context;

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

import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.playback.PlayResult;
import app.playback.PlayerListener;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsReporter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class RemotePlayUrlMode extends AbsThreadPlayMode {
    /**
     * Per-instance tag from hashCode, shared by the request and by NetGo.cancel.
     */
    public final String requestTag = TAG + "_" + hashCode();

    public RemotePlayUrlMode(Context context, PlayerListener listener) {
        super(context, listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        NetGo.cancel(requestTag, 0);
    }

    @Override
    public void process(PerVideoData data, PlayResult result) {
        PlayStatistics.getInstance().onStartGetUri();
        requestPlayUrl(data);
    }

    private void requestPlayUrl(PerVideoData playData) {
        final String url = WebUrls.VideoApiPaths.videoInfos;
        PostRequest postRequest = NetGo.post(url);

        final HashMap<String, Object> paramMap = new HashMap<>();
        // The data's video_url value is what is sent under the videoIds key.
        paramMap.put("videoIds", playData.getVideo_url());
        postRequest.addObjectParams(paramMap)
                .tag(requestTag)
                .requestType(0)
                .enqueue(new RemotePlayUrlCallback());
    }

    private static void onPlayUrlError(RemotePlayUrlMode mode, String result, Exception e) {
        mode.dealWithError(result, e);
    }

    private static void onPlayUrlResult(RemotePlayUrlMode mode, String result,
                                        BbVideoPlayUrl videoPlayUrl, BbAudioPlayUrl audioPlayUrl) {
        mode.dealWithPlayUrl(result, videoPlayUrl, audioPlayUrl);
    }

    public class RemotePlayUrlCallback extends StringCallback {

        @Override
        public void onFailure(NetException e) {
            // Statistics are recorded first in both callbacks, so onUriFinish is called even for a
            // cancelled mode.
            PlayStatistics.getInstance().onUriFinish();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "query uri error");
            }
            onPlayUrlError(RemotePlayUrlMode.this, null, e);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            PlayStatistics.getInstance().onUriFinish();
            if (isCancelled()) {
                return;
            }
            final String result = response.getBody();
            final BbMediaItem mediaItem = CardFeedParser.parseFirstMediaItem(result);
            // The video address is read from the media item directly rather than through
            // MediaUtils; a null item gives null for both addresses, which leads to dealWithError.
            final BbVideoPlayUrl videoPlayUrl = mediaItem != null ? mediaItem.getBbVideoPlayUrl() : null;
            final BbAudioPlayUrl audioPlayUrl = mediaItem != null ? mediaItem.getBbAudioPlayUrl() : null;
            onPlayUrlResult(RemotePlayUrlMode.this, result, videoPlayUrl, audioPlayUrl);
        }
    }


    /**
     * 处理异常
     */
    private void dealWithError(String result, Exception e) {
        StatisticsReporter.getInstance().reportApiGetPlayUrlError(result, e);
        // Error code -1 and the localized failure message are stored before onStartResult reports
        // the failure.
        this.result.setErrorCode(-1);
        this.result.setError(context.getResources().getString(R.string.play_tip_error_because_fail_get_uri));
        listener.onStartResult(playData, this.result);
    }

    /**
     * 播放地址
     */
    private void dealWithPlayUrl(String response, BbVideoPlayUrl videoPlayUrl, BbAudioPlayUrl audioPlayUrl) {

        // Video takes precedence. Example: an item with both addresses yields uri and backupUri
        // from the video address, and no audio address is stored in the result.
        if (videoPlayUrl != null) {
            result.setVideoPlayUrl(videoPlayUrl);
            result.setUri(videoPlayUrl.getUrl());
            result.setBackupUri(videoPlayUrl.getUrl2());
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "dealWithResultForPlayerUrl", "url = " + result.getUri());
            }
            listener.onPostExecute(playData, result);

        } else if (audioPlayUrl != null) {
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
}

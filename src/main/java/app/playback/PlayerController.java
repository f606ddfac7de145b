/*
 * Drives one play request from a video model to a ready player view. play copies the model into a
 * fresh PerVideoData and asks PlayModeResolver for a mode. The inner PlayModeResultHandler then
 * creates the mode's task with PlayHandlerFactory and runs it. The task reports back to
 * PlayerStateListener. On success it selects a decode type, stores lastResult and, unless the
 * callback intercepts, calls doPlay, which builds a player through PlayerFactory and sets its
 * path. The cancelled flag is shared by both inner classes, so results that arrive after cancel or
 * reset are dropped. A pre-cache subclass overrides isPreCache, and takeOverPreCache adopts that
 * subclass's prepared state.
 */
package app.playback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.commponent.zalrezo.VideoType;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.player.PerVideoData;
import com.daldevik.player.PlayModeEnum;
import com.daldevik.simpleplayer.DecodeType;
import com.kg.v1.player.model.VideoModel;

import ad.paster.PasterAdHelper;
import player.mode.PlayModeBase;
import app.statistics.PlayStatistics;
import app.player.PlayerBase;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class PlayerController {

    private final String tag = "PlayerController";

    /**
     * These are Bundle keys read by play. A missing key defaults to false, false and -1 in turn.
     */
    public static final String RETRY_KEY = "retry";
    public static final String NEED_REQUEST_AD_KEY = "needRequestAd";
    public static final String PAGE_DEF_KEY = "pageDef";

    protected final Context context;
    protected final ControllerListener callback;
    private final PlayStyle playStyle;

    /**
     * Set from DecodeSelector on a successful result, or by playUrl and setDecodeType. reset
     * clears it.
     */
    @Nullable
    private DecodeType decodeType;
    /**
     * Rebuilt on every play call. doPlay does nothing and returns null while this is null.
     */
    @Nullable
    public PerVideoData playData;
    @Nullable
    public PlayResult lastResult;

    private PlayModeResolver modeResolver;
    private PlayModeResultHandler modeCallback;
    private PlayerStateListener listener;
    private DecodeSelector decodeSelector;
    /**
     * The handler started by the latest play. It is cancelled when the next play starts and by
     * cancel.
     */
    @Nullable
    private PlayModeBase currentTask;

    /**
     * Set by cancel and reset, and cleared only by play and takeOverPreCache.
     */
    private boolean cancelled = false;

    public PlayerController(@NonNull Context context, PlayStyle playStyle, ControllerListener callback) {
        this.context = context;
        this.callback = callback;
        this.playStyle = playStyle;
        initComponents();
    }

    @Nullable
    public DecodeType getDecodeType() {
        return decodeType;
    }

    public boolean hasPlayData() {
        return playData != null;
    }

    /**
     * Leaves lastResult in place. Because it ends in cancel, callbacks are ignored until the next
     * play.
     */
    public void reset() {
        this.decodeType = null;
        this.playData = null;
        this.cancel();
    }

    private void initComponents() {
        modeResolver = new PlayModeResolver();
        modeCallback = new PlayModeResultHandler();
        listener = new PlayerStateListener();
        decodeSelector = new DecodeSelector();
    }

    /**
     * 接管预缓存控制器已准备好的播放数据和播放器
     */
    public boolean takeOverPreCache(PreCachePlayerController preCache) {
        // The pre-cache timings are copied, and the set-URI event is recorded, here rather than in
        // doPlay, which skips that event for pre-cached players.
        PlayStatistics.getInstance().copyPreCacheTimes();
        PlayStatistics.getInstance().onSetUriToVideoView();
        // reset comes first so any pending task of this controller is cancelled before the
        // pre-cached data replaces its own.
        reset();
        playData = preCache.playData;
        lastResult = preCache.lastResult;
        cancelled = false;
        app.player3.PlayerController player = preCache.view;
        // The adopted player is reported as both ready and played with the stored result, matching
        // what a normal successful lookup reports.
        if (callback != null) {
            callback.onViewReady(player);
            callback.onPlayResult(player, lastResult);
        }
        return true;
    }

    public void cancel() {
        cancelled = true;
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    public void play(@NonNull VideoModel videoModel, @Nullable Bundle params) {
        boolean allowRequestAd = params != null && params.getBoolean(NEED_REQUEST_AD_KEY, false);
        boolean retry = params != null && params.getBoolean(RETRY_KEY, false);
        int pageDef = params != null ? params.getInt(PAGE_DEF_KEY, -1) : -1;
        // The old task is cancelled even when this call then fails on a null model.
        if (currentTask != null) {
            currentTask.cancel();
        }
        if (videoModel == null) {
            notifyError(context.getString(R.string.play_tip_error_because_params));
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.w("playerControlLogic", "watchPreCache", "Player Controller doPlayLogic");
        }
        this.cancelled = false;

        // Each call replaces the previous data, so nothing carries over between videos.
        this.playData = new PerVideoData();
        playData.setPageDef(pageDef);
        playData.setForPreCache(isPreCache());
        // The URL is chosen in priority order. A local video uses its local path, then its video
        // id, then its video path: with no local path and id "v1", the URL becomes "v1". A friend
        // video uses its local path, then its video path. Every other type uses its video path.
        if (videoModel.getVideoType() == VideoType.LocalVideo) {
            if (!TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                playData.setVideo_url(videoModel.getLocalVideoPath());
            } else if (!TextUtils.isEmpty(videoModel.getVideoId())) {
                playData.setVideo_url(videoModel.getVideoId());
            } else {
                playData.setVideo_url(videoModel.getVideoPath());
            }
        } else if (videoModel.getVideoType() == VideoType.FriendVideo) {
            if (!TextUtils.isEmpty(videoModel.getLocalVideoPath())) {
                playData.setVideo_url(videoModel.getLocalVideoPath());
            } else {
                playData.setVideo_url(videoModel.getVideoPath());
            }
        } else if (videoModel.getVideoType() == VideoType.ADVideo) {
            playData.setVideo_url(videoModel.getVideoPath());
        } else {
            playData.setVideo_url(videoModel.getVideoPath());
        }
        playData.setVideo_url2(videoModel.getVideoPathBackup());
        playData.setContentId(videoModel.getContentId());
        playData.setVideoId(videoModel.getVideoId());
        // Any earlier retry forbids the proxy: a retry count of 1 sets this to true, and 0 sets it
        // to false.
        playData.setForbiddenUseProxyUri(videoModel.getRetryPlayTimes() > 0);
        playData.setVideoWidth(videoModel.getVideoWidth());
        playData.setVideoHeight(videoModel.getVideoHeight());
        playData.setMediaType(videoModel.getMediaType());
        playData.setVideoType(videoModel.getVideoType());
        playData.setLoopPlay(videoModel.isLoopPlay());
        playData.setUseSystemPlay(videoModel.isPreferUseSystemPlay());
        playData.setAllowRequestAd(allowRequestAd);
        // The resolver calls back at once, so the mode's task is created and started before play
        // returns.
        modeResolver.dispatchPlayMode(modeCallback, playData, retry);
    }

    public void setDecodeType(DecodeType type) {
        this.decodeType = type;
    }

    /**
     * Plays a given URL without a PlayResult, so no proxy substitution happens. It throws on a
     * null decode type or an empty URL.
     */
    public void playUrl(String proxyUrl, DecodeType decodeType) {
        if (decodeType == null || TextUtils.isEmpty(proxyUrl)) {
            throw new IllegalArgumentException("params illegal");
        }
        this.decodeType = decodeType;
        app.player3.PlayerController player = doPlay(null, proxyUrl, false);
        if (callback != null) {
            if (player == null) {
                callback.onError("absVideoView is empty");
            } else {
                callback.onPlayReady(player, ControllerListener.READY);
            }
        }
    }

    /**
     * Ad playback skips the proxy URI, the video size and looping, and leaves decodeType
     * unchanged.
     */
    public void playAd(@NonNull String proxyUrl) {
        if (TextUtils.isEmpty(proxyUrl)) {
            throw new IllegalArgumentException("params illegal");
        }
        app.player3.PlayerController player = doPlay(null, proxyUrl, true);
        if (callback != null) {
            if (player == null) {
                callback.onError("absVideoView is empty");
            } else {
                callback.onPlayReady(player, ControllerListener.READY);
            }
        }
    }

    public void playResult(@NonNull PlayResult result) {
        app.player3.PlayerController player = doPlay(result, result.getUri(), false);
        if (callback != null) {
            if (player == null) {
                callback.onError("absVideoView is empty");
            } else {
                callback.onPlayResult(player, result);
            }
        }
    }

    /**
     * Returns null only when there is no play data. Otherwise it always returns the new player
     * after setting its path.
     */
    public app.player3.PlayerController doPlay(@Nullable PlayResult result, @NonNull String remoteUrl, boolean isAd) {
        if (playData == null) {
            return null;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayerController", "watchPreCache", "doPlay mDecodeType = " + decodeType + "; isForAd = " + isAd + "; uri = " + remoteUrl);
        }
        if (DebugLog.isDebug()) {
            DebugLog.w("PlayerController", "watchPreCache", "Player Controller doPlay check uri and prepare ui");
        }
        // Media type 2 asks the factory for an audio player.
        app.player3.PlayerController player = PlayerFactory.createPlayer(context, playData.getMediaType() == 2, playData.isUseSystemPlay());
        if (callback != null) {
            // The view is handed to the callback before its path is set, so the caller can attach
            // it first.
            callback.onViewReady(player);
        }
        String url = remoteUrl;
        // The proxy is used only for non-ad playback on a player whose decode type is not 1, and
        // only when the result carries one. For example, with decode type 2 and a proxy "p", url
        // becomes "p" while remoteUrl keeps the original.
        if (!isAd && player.getDecodeType() != 1 && result != null && !TextUtils.isEmpty(result.getProxyUri())) {
            url = result.getProxyUri();
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerController", "watchPreCache", "doPlay real execute proxyUrl = " + url);
            }
        }
        // Both dimensions must be positive. A width of 1280 with a height of 0 sets nothing.
        if (!isAd && playData.getVideoWidth() > 0 && playData.getVideoHeight() > 0) {
            player.setVideoSize(playData.getVideoWidth(), playData.getVideoHeight());
        }
        if (!isPreCache()) {
            PlayStatistics.getInstance().onSetUriToVideoView();
        }
        if (DebugLog.isDebug()) {
            DebugLog.w("playerControlLogic", "watchPreCache", "Player Controller prepare uri and ui then setVideoPath");
        }


        // _mediaId is what PreCachePlayerController.isPreCacheValid compares against. A null video
        // id is stored as an empty string.
        Bundle bundle = new Bundle();
        bundle.putString("_mediaId", playData.getVideoId() == null ? "" : playData.getVideoId());
        bundle.putString("_url", url);
        bundle.putString("_remote_url", remoteUrl);
        bundle.putBoolean("_media_isAd", isAd);
        bundle.putBoolean("_media_preCache", isPreCache());
        player.setBurden(bundle);
        Bundle params = new Bundle();
        // Looping needs non-ad playback, a style other than Remote, and either the loop flag or
        // media type 11 or 1.
        if (!isAd && playStyle != PlayStyle.Remote
                && (playData.isLoopPlay() || playData.getMediaType() == 11 || playData.getMediaType() == 1)) {
            //普通流播放时 检测视频类型处理循环模式
            params.putBoolean("isLoop", true);
        }
        player.setVideoPath(url, null, params);
        return player;
    }

    /**
     * Returns false here. The pre-cache subclass returns true, which changes the data's pre-cache
     * flag, the burden, and whether the set-URI event is recorded.
     */
    public boolean isPreCache() {
        return false;
    }

    /**
     * The cancel check comes first, so a cancelled request reports neither a null mode nor a
     * missing task. Handlers get the application context rather than the caller's context.
     */
    class PlayModeResultHandler implements PlayModeResolver.PlayModeCallback {

        @Override
        public void onPlayModeResolved(PlayModeEnum result, boolean retry) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerController", "watchPreCache", "result = " + result + ", cancel = " + cancelled + "; retry = " + retry);
            }
            if (cancelled) {
                return;
            }
            if (result == null) {
                notifyError(context.getString(R.string.play_tip_error_because_play_mode));
                return;
            }
            currentTask = PlayHandlerFactory.createPlayHandler(context.getApplicationContext(), result, listener, retry);
            if (currentTask == null) {
                notifyError(context.getString(R.string.play_tip_error_because_task));
            } else {
                currentTask.execute(playData);
            }
        }
    }

    class PlayerStateListener implements PlayerListener {

        @Override
        public void onStart(PerVideoData videoData) {
        }

        @Override
        public void onStartResult(PerVideoData videoData, PlayResult result) {
            notifyError(result.getError());
        }

        @Override
        public void onPreExecute(PerVideoData perVideoData) {
            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "PlayModeListener onPreExecute");
            }
        }

        @Override
        public void onPostExecute(PerVideoData container, PlayResult result) {

            if (DebugLog.isDebug()) {
                DebugLog.w("playerControlLogic", "watchPreCache", "PlayModeListener onPostExecute");
            }
            if (cancelled) {
                return;
            }
            // Both conditions are needed. A result with code 0 but an empty uri goes to the error
            // path with its own error text.
            if (result.getErrorCode() == 0 && !TextUtils.isEmpty(result.getUri())) {
                decodeType = decodeSelector.selectDecodeType(container, result);
                lastResult = result;

                // Interception needs three things: ad statistics present, a callback, and a true
                // answer from the callback. When it is intercepted, decodeType and lastResult are
                // already set, but no player is created here.
                if (result.getStatistics() == null || callback == null || !callback.shouldInterceptResult(result)) {
                    //无广告或返回false不拦截的情况，执行url播放流程
                    PasterAdHelper.setAdEnabled(false);
                    app.player3.PlayerController player = doPlay(result, result.getUri(), false);
                    if (callback != null) {
                        if (player == null) {
                            callback.onError("absVideoView is empty");
                        } else {
                            callback.onPlayResult(player, result);
                        }
                    }

                }
            } else {
                notifyError(result.getError());
            }
        }
    }

    /**
     * Does nothing when there is no callback, as in the pre-cache subclass.
     */
    private void notifyError(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

    public static interface ControllerListener {

        /**
         * READY is the state playUrl and playAd pass to onPlayReady.
         */
        final int READY = 1;
        final int PREPARED = 2;

        /**
         * player view
         *
         * @param videoView
         */
        public void onViewReady(@NonNull app.player3.PlayerController videoView);

        /**
         * 特殊改写逻辑
         * 当前执行逻辑可以拦截继续播放流程执行
         *
         * @param result
         * @return true:拦截流程 false:不拦截
         */
        boolean shouldInterceptResult(@NonNull PlayResult result);

        public void onPlayReady(@NonNull app.player3.PlayerController videoView, int result);

        public void onPlayResult(@NonNull app.player3.PlayerController videoView, @NonNull PlayResult result);

        public void onError(String errorTip);
    }
}

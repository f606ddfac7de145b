package app.player2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.zalrezo.VideoType;

import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.friends.view.FriendCardOperationView;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.share.ShareBean;

import app.PlaybackFlags;
import app.account.PlayerState;
import app.player.PlayerBase;
import app.player3.MediaPlayer2;
import app.player3.PlayerController;
import app.share2.ShareHelper;
import app.zalrezo.PlayDataCenter;
import mediator.Mediator;
import player2.PlayerLogicCallback;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;

/**
 * The player's UI logic hub between the play facade and the UI layers: it answers what the
 * content now playing is (an ad plays on its own right, a portrait friend video is shown scaled)
 * and how a play is counted in the statistics (watch type).
 * An instance drives one player for its module (the native player module): it takes the player the
 * controller made (setEventDispatcher), follows its events into the play state (PlayerState), the
 * module (PlayerLogicCallback) and the UI layer (PlayerUiView), and answers the UI's play, pause,
 * seek, volume, controller and share requests.
 */
public class PlayerUiLogicManager {

    /** Watch types of the play statistics. */
    public static final int WATCH_TYPE_PAGE = 1;
    public static final int WATCH_TYPE_FULL_SCREEN = 2;
    public static final int WATCH_TYPE_LIST = 3;
    public static final int WATCH_TYPE_FLOAT = 4;
    public static final int WATCH_TYPE_REMOTE = 5;

    private static VideoModel activeVideo(PlayDataCenter dataCenter) {
        return dataCenter == null ? null : dataCenter.getActiveVideo();
    }

    /** A video of the app's own (local or friend video), not an ad. */
    public static boolean isNormalContent(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() != VideoType.ADVideo;
    }

    /** An ad plays on its own right: it is not paused for other ads and runs to its end. */
    public static boolean hasAutoPlayRight(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() == VideoType.ADVideo;
    }

    /** A friend video higher than wide: the player shows it scaled, without the title. */
    public static boolean isSpecialContent(PlayDataCenter dataCenter) {
        VideoModel video = activeVideo(dataCenter);
        return video != null && video.getVideoType() == VideoType.FriendVideo
                && video.getVideoHeight() > video.getVideoWidth();
    }

    /**
     * The watch type of a play: the player page (full screen when the screen is turned), the
     * floating window, remote (audio) playback, or a list that plays in place.
     */
    public static int resolvePlayType(Context context, PlayStyle playStyle, int pageDef) {
        if (playStyle == PlayStyle.Float) {
            return WATCH_TYPE_FLOAT;
        }
        if (playStyle == PlayStyle.Remote) {
            return WATCH_TYPE_REMOTE;
        }
        if (context != null && CommonTools.isLandscape(context)) {
            return WATCH_TYPE_FULL_SCREEN;
        }
        return playStyle == PlayStyle.Default ? WATCH_TYPE_PAGE : WATCH_TYPE_LIST;
    }

    /** Milliseconds between two progress updates while the status check runs. */
    private static final int PROGRESS_INTERVAL = 1000;
    /** What info a player sends when it starts and ends buffering (MediaPlayer's values). */
    private static final int INFO_BUFFERING_START = 701;
    private static final int INFO_BUFFERING_END = 702;

    private final Context context;
    private PlayStyle playStyle;
    private final int pageDef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayerState playState = new PlayerState();
    private final PlayerViewStatus ownViewStatus;
    private Mediator mediator;
    private PlayerLogicCallback uiCallback;
    private PlayerUiView uiLayer;
    private PlayerController videoPlayer;
    /** While the video was handed to remote playback, the page's lifecycle leaves it alone. */
    private boolean ignoreRemoteOperation;
    /**
     * Whether the page is in the foreground (between resume and pause). The module makes a manager when
     * a player is attached to its container, on a page in front, so it starts in the foreground.
     */
    private boolean active = true;
    /** Paused by the page (leaving it), to be resumed when it comes back. */
    private boolean pausedByPage;
    /** The reason of the last pause (3 hand-over, 5 command, 7 network, 8 user...). */
    private int pauseReason;
    private boolean muted;
    private int videoWidth;
    private int videoHeight;
    private float alignProgress;
    private float animProgress;

    private final Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            if (uiLayer != null) {
                uiLayer.setVisible(false);
            }
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (videoPlayer != null && uiLayer != null) {
                uiLayer.setProgress2(videoPlayer.getCurrentPosition());
            }
            if (videoPlayer != null && uiCallback != null) {
                uiCallback.onProgressChange(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            if (active && playState.isPrepared()) {
                startPlay();
            }
        }
    };

    public PlayerUiLogicManager(Context context, PlayStyle playStyle, int pageDef) {
        this.context = context;
        this.playStyle = playStyle;
        this.pageDef = pageDef;
        this.ownViewStatus = new PlayerViewStatus(pageDef);
    }

    public void setMediator(Mediator mediator) {
        this.mediator = mediator;
    }

    public void setUiCallback(PlayerLogicCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setUiLayer(PlayerUiView uiLayer) {
        this.uiLayer = uiLayer;
        if (uiLayer != null) {
            uiLayer.setPlayerUiLogicManager(this);
        }
    }

    private Object provider(ProviderType type) {
        return mediator == null ? null : mediator.requestProvider(null, type);
    }

    /** The play data of the page (PlayDataCenter, from the mediator). */
    private PlayDataCenter dataCenter() {
        Object data = provider(ProviderType.play_PlayData);
        return data instanceof PlayDataCenter ? (PlayDataCenter) data : null;
    }

    /** The play data of the active video (the page's PlayDataCenter). */
    public PlayDataCenter getActiveVideo() {
        return dataCenter();
    }

    /** The page's view status (the facade's), else this player's own. */
    public PlayerViewStatus getViewStatus() {
        Object status = provider(ProviderType.play_viewStatus);
        return status instanceof PlayerViewStatus ? (PlayerViewStatus) status : ownViewStatus;
    }

    /** 1: the player plays inside a list; other values are the page's own states. */
    public int getScreenMode() {
        return getViewStatus().getPlayerViewStatus();
    }

    public boolean isFullScreenMode() {
        return CommonTools.isLandscape(context) || playState.isFullScreen();
    }

    public PlayStyle getPlayStyle() {
        return playStyle;
    }

    /** The page the play comes from (the statistics' pageDef). */
    public int getPlayFrom() {
        return pageDef;
    }

    public Handler getHandler() {
        return handler;
    }

    public PlayerController getVideoPlayer() {
        return videoPlayer;
    }

    public PlayerState getPlayStateHolder() {
        return playState;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isPrepared() {
        return videoPlayer != null && playState.isPrepared();
    }

    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    /** The UI may show its own layers (ads, tips) only once the video is prepared and shown. */
    public boolean isUiReady() {
        return isPrepared() && playState.isRendering();
    }

    /** A video of the app's own is active (not an ad), so ads may be requested for it. */
    public boolean isVideoAvailable() {
        return isNormalContent(dataCenter());
    }

    /**
     * The player the controller made: its events now drive the play state, the module and the UI.
     */
    public void setEventDispatcher(final PlayerController player) {
        videoPlayer = player;
        playState.clearState();
        playState.setPrepared(false);
        playState.setStatus(PlayerBase.MODE_IDLE);
        if (player == null) {
            return;
        }
        player.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                onPlayerPrepared(player);
            }
        });
        player.setOnCompletionListener(new MediaPlayer2.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                onPlayCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer2.ErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                return onPlayerError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer2.InfoListener() {
            @Override
            public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
                onPlayerInfo(what, extra);
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer2.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer2 mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
            }
        });
    }

    private void onPlayerPrepared(PlayerController player) {
        if (player != videoPlayer) {
            return;
        }
        playState.setPrepared(true);
        playState.setBuffering(false);
        if (uiCallback != null) {
            uiCallback.onPrepare();
        }
        if (uiLayer != null) {
            uiLayer.onLoadingEnd();
            uiLayer.onPlayerPrepared();
        }
        // A page in the background keeps the prepared video until it comes back.
        if (active || playStyle == PlayStyle.Remote) {
            startPlay();
        } else {
            pausedByPage = true;
        }
    }

    private boolean onPlayerError(int what, int extra) {
        playState.setErrored(true);
        stopProgress();
        boolean handled = uiCallback != null && uiCallback.onError(0, "what=" + what + "&extra=" + extra);
        if (!handled && uiLayer != null) {
            uiLayer.onPlayError();
        }
        return true;
    }

    private void onPlayerInfo(int what, int extra) {
        if (what == INFO_BUFFERING_START) {
            playState.setBuffering(true);
            playState.setStatus(PlayerBase.STATE_BUFFERING);
            if (uiLayer != null) {
                uiLayer.onLoadingStart();
            }
        } else if (what == INFO_BUFFERING_END) {
            playState.setBuffering(false);
            playState.setStatus(isPlaying() ? PlayerBase.MODE_PLAYING : PlayerBase.MODE_PAUSED);
            playState.setRendering(true);
            if (uiLayer != null) {
                uiLayer.onLoadingEnd();
            }
        }
        if (uiCallback != null) {
            uiCallback.onInfo(what, extra);
        }
    }

    /** The video reached its end: the module plays the suffix ad or the next, else the UI shows the end. */
    public void onPlayCompletion() {
        playState.setCompleted(true);
        playState.setFinished(true);
        playState.setStatus(PlayerBase.STATE_STOPPED);
        stopProgress();
        int next = uiCallback != null ? uiCallback.onPlayComplete() : 0;
        if (next == 0 && uiLayer != null) {
            uiLayer.onCompletion();
        }
    }

    /** The play address is known (the controller's result): the loading tip waits for the player. */
    public void onPlayResultReady() {
        playState.setStatus(PlayerBase.MODE_IDLE);
        if (uiLayer != null) {
            uiLayer.onLoadingStart();
        }
    }

    /** No play address: the play stops where it is; the module shows the error tip. */
    public void onPlayUrlError() {
        playState.setErrored(true);
        playState.setStatus(PlayerBase.STATE_STOPPED);
        stopProgress();
    }

    /** A new play starts (from: 0 first, 1 retry, 2 remote hand-back, 3 suffix ad, 4 prefix ad). */
    public void onInitToPlay(int from) {
        playState.clearStateOnSwitch(from != 2);
        pauseReason = 0;
        pausedByPage = false;
    }

    public void startPlay() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.start();
        playState.setPaused(false);
        playState.setStarted(true);
        playState.setStatus(PlayerBase.MODE_PLAYING);
        pausedByPage = false;
        scheduleStatusCheck(true);
        if (uiCallback != null) {
            uiCallback.onPlay();
        }
    }

    public void pausePlayback(int reason) {
        if (videoPlayer == null || !videoPlayer.isPlaying()) {
            return;
        }
        videoPlayer.pause();
        pauseReason = reason;
        playState.setPaused(true);
        playState.setStatus(PlayerBase.MODE_PAUSED);
        scheduleStatusCheck(false);
        if (uiCallback != null) {
            uiCallback.onPause();
        }
    }

    public void resumePlay() {
        if (videoPlayer != null && playState.isPrepared() && !videoPlayer.isPlaying()) {
            startPlay();
        }
    }

    /** The play/pause button. */
    public void togglePlay() {
        if (isPlaying()) {
            pausePlayback(1);
        } else {
            resumePlay();
        }
    }

    public void seekTo(int position) {
        if (videoPlayer == null) {
            return;
        }
        playState.setSeeking(true);
        videoPlayer.seekTo(position);
        playState.setSeeking(false);
        if (uiLayer != null) {
            uiLayer.setProgress2(position);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (videoPlayer != null) {
            videoPlayer.sendCommand(264, muted ? 0F : 1F);
        }
        if (uiLayer != null) {
            uiLayer.onVolumeChanged();
        }
    }

    /** Stops the play (the module's stop): the player is released and the state cleared. */
    public void stop(int from) {
        stopProgress();
        handler.removeCallbacks(resumeTask);
        handler.removeCallbacks(hideControllerTask);
        if (videoPlayer != null) {
            videoPlayer.release(true);
            videoPlayer = null;
        }
        playState.clearState();
        playState.setPrepared(false);
        playState.setStatus(PlayerBase.STATE_STOPPED);
    }

    /** The play result came with its own stop: the player stops without leaving its view. */
    public void stopPlayer() {
        stopProgress();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        playState.setStatus(PlayerBase.STATE_STOPPED);
    }

    /** The screen was switched off: local playback stops (remote playback goes on). */
    public void stopLocalPlay() {
        if (playStyle != PlayStyle.Remote) {
            pausePlayback(5);
        }
    }

    /** The player's view went to remote playback: this manager lets go of it without releasing it. */
    public void detachPlayer() {
        stopProgress();
        videoPlayer = null;
        playState.clearState();
        playState.setPrepared(false);
    }

    public void setIgnoreRemoteOperation(boolean ignore) {
        this.ignoreRemoteOperation = ignore;
    }

    /** After the remote hand-back the play goes on once the page is in front. */
    public void postResumeTask() {
        handler.removeCallbacks(resumeTask);
        handler.post(resumeTask);
    }

    /** Audio focus (or a phone call) gained or lost. */
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            if (pauseReason == 6) {
                resumePlay();
            }
        } else {
            pausePlayback(6);
        }
    }

    public void onActivityResume() {
        active = true;
        if (isPlaying()) {
            scheduleStatusCheck(true);
        }
        if (ignoreRemoteOperation) {
            return;
        }
        if (pausedByPage) {
            postResumeTask();
        }
    }

    public void onActivityPause() {
        active = false;
        if (ignoreRemoteOperation || playStyle == PlayStyle.Remote) {
            return;
        }
        if (isPlaying()) {
            pausePlayback(2);
            pausedByPage = true;
        }
    }

    public void onActivityStop() {
        active = false;
        handler.removeCallbacks(resumeTask);
        stopProgress();
    }

    public void onActivityDestroy() {
        active = false;
        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null && !ignoreRemoteOperation) {
            videoPlayer.release(true);
        }
        videoPlayer = null;
        uiLayer = null;
        uiCallback = null;
        mediator = null;
    }

    /** The network changed while playing: true when this manager dealt with it (paused on mobile). */
    public boolean onNetworkChanged() {
        if (videoPlayer == null) {
            return false;
        }
        NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        if (status == NetWorkTypeUtils.NetworkStatus.WIFI || status == NetWorkTypeUtils.NetworkStatus.OFF) {
            return false;
        }
        if (PlaybackFlags.allowNonWifiPlay || PlaybackFlags.tempWifiAllowed) {
            return false;
        }
        pausePlayback(7);
        showTip(AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork);
        return true;
    }

    /**
     * Whether a video may start on the network now: no network refuses; mobile data needs the
     * user's consent (settings, this session, or the caller's flag); wifi plays.
     */
    public boolean checkNetworkBeforePlay(int type, boolean byUser, boolean showTip, boolean allowMobile) {
        NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        if (status == NetWorkTypeUtils.NetworkStatus.OFF) {
            if (showTip) {
                showTip(AbsUiPlayerTipLayer.TipLayerType.NetNone);
            }
            return false;
        }
        if (status == NetWorkTypeUtils.NetworkStatus.WIFI) {
            return true;
        }
        if (allowMobile || PlaybackFlags.allowNonWifiPlay || PlaybackFlags.tempWifiAllowed) {
            return true;
        }
        if (showTip || byUser) {
            showTip(AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork);
        }
        return false;
    }

    /** A start that the network refused: the user's own start is allowed for this session. */
    public void checkNetworkForPlay(boolean byUser) {
        if (byUser && NetWorkTypeUtils.getNetworkStatus(context) != NetWorkTypeUtils.NetworkStatus.OFF) {
            PlaybackFlags.tempWifiAllowed = true;
        }
    }

    private void showTip(AbsUiPlayerTipLayer.TipLayerType type) {
        if (uiLayer != null) {
            uiLayer.showTip(type, null, true, null);
        }
    }

    /**
     * The play button of the page that hosts the player (facade command 8, a card's play): pauses or
     * resumes a loaded video; before one is loaded the module plays the video again.
     */
    public void onRetryClick() {
        if (playState.isPrepared()) {
            togglePlay();
        } else if (uiCallback != null) {
            uiCallback.retryPlay();
        }
    }

    /** The video area's size: the player scales its picture into it. */
    public void setSize(int width, int height, boolean force) {
        if (videoPlayer != null) {
            videoPlayer.setVideoLayout(width, height, force);
        }
    }

    /** The screen turned to landscape: the view status takes full screen. */
    public void onAlignLandscape() {
        playState.setFullScreen(true);
        playState.setLandscape(true);
        if (uiLayer != null) {
            uiLayer.setFullScreen(true);
        }
    }

    /** How far the turn to landscape is (0..1). */
    public void updateAlignProgress(Float progress) {
        alignProgress = progress == null ? 0F : progress;
        if (alignProgress >= 1F) {
            onAlignLandscape();
        }
    }

    /** How far the size animation is (0..1); the controllers show again at its end. */
    public void updateAnimProgress(float progress) {
        animProgress = progress;
        if (progress >= 1F && uiLayer != null) {
            uiLayer.refresh();
        }
    }

    /** The UI asked to play: the paused video resumes, or the module starts the active one. */
    public void onPlayRequested() {
        if (videoPlayer != null && playState.isPrepared()) {
            resumePlay();
        } else if (uiCallback != null) {
            uiCallback.retryPlay();
        }
    }

    /** Whether the next video may come by itself (the module's rule). */
    public boolean canAutoPlayNext() {
        return uiCallback != null && uiCallback.allowAutoPlayNextVideo();
    }

    /** Plays the next video when allowed (or when the user asked: force). */
    public boolean playNextAuto(boolean force) {
        if (!force && !canAutoPlayNext()) {
            return false;
        }
        stop(0);
        return sendPlayerEvent(com.kg.v1.player.design.EventMessageType.user_playNext);
    }

    public void dispatchAutoPlayNext() {
        sendPlayerEvent(com.kg.v1.player.design.EventMessageType.auto_play_next);
    }

    public void dispatchPlayCommand() {
        sendPlayerEvent(com.kg.v1.player.design.EventMessageType.user_click_reload_play);
    }

    public void playNextFromUser() {
        stop(0);
        sendPlayerEvent(com.kg.v1.player.design.EventMessageType.user_playNext);
    }

    public void playPreviousFromUser() {
        stop(0);
        sendPlayerEvent(com.kg.v1.player.design.EventMessageType.user_playPrevious);
    }

    public void stopAndPlayNext() {
        stop(0);
        sendPlayerEvent(com.kg.v1.player.design.EventMessageType.auto_play_next);
    }

    private boolean sendPlayerEvent(com.kg.v1.player.design.EventMessageType type) {
        if (mediator == null) {
            return false;
        }
        mediator.dispatch(null, type, new mediator.MediatorMessage());
        return true;
    }

    /** Shows the controllers, hidden again after the given seconds (or hides them). */
    public void showController(int seconds, boolean show) {
        handler.removeCallbacks(hideControllerTask);
        if (uiLayer != null) {
            uiLayer.setVisible(show);
        }
        if (show) {
            handler.postDelayed(hideControllerTask, seconds * 1000L);
        }
    }

    public void scheduleControllerHide(int delay, boolean hide, boolean keepShowing) {
        handler.removeCallbacks(hideControllerTask);
        if (hide && !keepShowing) {
            handler.postDelayed(hideControllerTask, delay);
        }
    }

    public void rescheduleControllerHide(int duration) {
        handler.removeCallbacks(hideControllerTask);
        handler.postDelayed(hideControllerTask, duration);
    }

    public void stopController() {
        handler.removeCallbacks(hideControllerTask);
    }

    /** Starts (or stops) the progress updates of the UI. */
    public void scheduleStatusCheck(boolean start) {
        handler.removeCallbacks(progressTask);
        if (start) {
            handler.post(progressTask);
        }
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    /** The share panel for the active video (area: where in the player it was asked). */
    public void share(Activity activity, int area) {
        VideoModel video = activeVideo(dataCenter());
        if (activity == null || video == null || video.getBbMediaItem() == null) {
            return;
        }
        FriendCardOperationView.share(activity, video.getBbMediaItem(), null, area);
    }

    /** Shares a video straight to one channel (the award dialog's share buttons). */
    public void shareVideo(Activity activity, VideoModel video, int channel, int area) {
        if (activity == null || video == null || video.getBbMediaItem() == null) {
            return;
        }
        ShareBean bean = ShareHelper.buildMediaShareBean(video.getBbMediaItem(), area);
        if (bean != null) {
            app.login.ShareManager.getInstance().showShare(activity, channel, bean);
        }
    }
}

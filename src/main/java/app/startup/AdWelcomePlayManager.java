package app.startup;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import annotation.NonNull;
import annotation.Nullable;

import app.account.PlayerHelper;

import com.lanveto.player.R;
import com.mirovex.commponent.zalrezo.VideoType;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.player.model.VideoModel;

import player2.PlayerEventListener;
import player2.PlayerModuleFacade;

import cache.AdCache;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 欢迎页广告视频播放管理
 */
public class AdWelcomePlayManager implements PlayerEventListener {

    /**
     * 播放器
     */
    public PlayerModuleFacade player;
    /**
     * Inflated lazily by ensurePlayerView on the first playAd.
     */
    public PolyView playerView;
    public Activity activity;

    /**
     * 播放器容器ViewGroup，用来动态添加播放器视图
     */
    public ViewGroup container;
    public View adView;

    public String videoPath;

    public PlayListener listener;

    /**
     * attachToRoot is true, so inflate returns the container and player_area is looked up inside
     * it. Inflation happens only while playerView is null.
     */
    private PolyView ensurePlayerView() {
        if (playerView == null) {
            LayoutInflater from = LayoutInflater.from(activity);
            View inflate = from.inflate(R.layout.poly_player_view, container, true);
            playerView = (PolyView) inflate.findViewById(R.id.player_area);
        }
        return playerView;
    }

    public AdWelcomePlayManager(Activity activity, View adView, ViewGroup container, PlayListener listener) {
        this.activity = activity;
        this.container = container;
        this.adView = adView;
        this.listener = listener;
    }

    public interface PlayListener {
        /**
         * 视频开始播放
         */
        void onPlayStarted();

        /**
         * 播放准备完成
         */
        void onPlayPrepared();

        /**
         * 播放结束或出错
         *
         * @param isPlayFinished 是否播放完成
         */
        void onPlayFinished(boolean isPlayFinished);


        /**
         * 播放进度
         */
        void onPlayProgress(int leftTime, int total);
    }

    /**
     * fromType 100 selects the reward-ad player; any other value uses the welcome-ad player. Must run before
     * playAd, which dereferences player.
     */
    public void initPlayer(int fromType) {
        if (fromType == 100) {
            player = PlayerModuleFacade.createRewardAdPlayer(this.activity);
        } else {
            player = PlayerModuleFacade.createWelcomeAdPlayer(this.activity);
        }
        //设置播放器回调
        player.setEventListener(this);
        //创建播放器
        player.onPlayerCreate();
        player.onPlayerPauseView();
        player.onPlayerDestroyView();
    }

    /**
     * 同步容器尺寸到播放器
     */
    public void updateSize() {
        if (player != null) {
            player.onScreenSizeChanged();
            int width = this.container.getWidth();
            int height = this.container.getHeight();

            // Sizes are sent only once the container is laid out. The shorter side goes as width,
            // e.g. a 1920x1080 container gives 1080x1920.
            if (width > 0 && height > 0) {
                int w = Math.min(width, height);
                int h = Math.max(width, height);
                player.setViewSize(w, h, false, false);
            }

        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.onPlayerResumeView();
        }
    }


    public void startPlayer() {
        if (player != null) {
            player.onPlayerDestroyView();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.onPlayerPauseView();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.onPlayerStart();
        }
    }


    /**
     * 释放播放器并清空引用
     */
    public void release() {
        if (player != null) {
            player.onPlayerResumeView();
            player.onPlayerStart();
            player.onPlayerRelease();
        }
        // After release every call guarded by a player check is a no-op. playAd must not be
        // called, since it uses player without a check.
        this.player = null;
        this.activity = null;
        this.container = null;
        this.playerView = null;
        this.listener = null;
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String type, int arg1, int arg2, @Nullable Message message) {

        if (DebugLog.isDebug()) {
            DebugLog.w("AdWelcomePlayManager", "onPlayerEventSimpleChannel what : " + type + ",arg1 : " + arg1 + ",arg2 : " + arg2);
        }
        // Event names map to local codes; an unknown name leaves -1 and is ignored.
        final int ON_START = 0;
        final int ON_PROGRESS = 1;
        final int ON_PREPARE = 2;
        final int ON_COMPLETE = 3;
        final int ON_ERROR = 4;
        int what = -1;
        switch (type) {
            case "onComplete":
                what = ON_COMPLETE;
                break;
            case "onError":
                what = ON_ERROR;
                break;
            case "onStart":
                what = ON_START;
                break;
            case "onPrepare":
                what = ON_PREPARE;
                break;
            case "onPlayProgressChange":
                what = ON_PROGRESS;
                break;
            default:
                break;
        }
        switch (what) {
            case ON_START:
                if (null != this.listener) {
                    this.listener.onPlayStarted();
                }
                break;
            case ON_PREPARE:
                // The ad view is hidden once the video is prepared, so the video replaces it.
                adView.setVisibility(ViewGroup.GONE);

                if (null != this.listener) {
                    this.listener.onPlayPrepared();
                }
                break;
            case ON_ERROR:
            case ON_COMPLETE:
                if (null != this.listener) {
                    // Error and completion both end playback; the flag tells the listener which
                    // one it was.
                    this.listener.onPlayFinished(what == ON_COMPLETE);
                }

                break;

            case ON_PROGRESS:
                if (null != listener) {
                    // arg1 and arg2 go out as left time and total, in that order.
                    listener.onPlayProgress(arg1, arg2);
                }
                break;
        }

        return null;
    }

    /**
     * 播放视频
     *
     * @param videoPath 地址
     */
    public void playAd(String videoPath, AdBean adBean) {
        // adBean must not be null.
        this.videoPath = videoPath;
        VideoModel videoModel = new VideoModel(VideoType.ADVideo);
        videoModel.setVideoPath(videoPath);

        videoModel.setStatisticFromSource(adBean.getStatisticFromSource());
        videoModel.setKgFeedAd(adBean);
        videoModel.setPreferUseSystemPlay(false);

        // When PlayerHelper.isAlwaysDisabled holds, a running AdCache is stopped before playback
        // starts.
        if (PlayerHelper.isAlwaysDisabled() && AdCache.getInstance().isRunning()) {
            AdCache.getInstance().stop();
        }
        PolyView videoView = ensurePlayerView();
        player.setVideoView(videoView);
        player.setVideoList(videoModel, 0, null);
        player.playVideo(null, 0, null);
    }


    public void setMuted(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }

    public void reset() {
        if (player != null) {
            player.onPlayerStop();
        }
    }


}

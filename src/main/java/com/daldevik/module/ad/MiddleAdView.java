/*
 * Plays a mid-roll ad in two steps. setAdData stores the ad and loads it into adController; the
 * first playAd only asks the host with command 40, and the second one starts the ad. A video
 * creative gets its own player inside this view, preferring a downloaded copy. Once prepared, it
 * starts and posts a one-second progress tick that feeds adController and StableValueTracker.
 * Completion or error runs release, which reports MiddleAdStatistics, frees the player, sends 35
 * to the host and clears the ad, so setAdData is needed again before the next playAd.
 */
package com.daldevik.module.ad;

import app.AppContext;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.model.AdBean;

import ad.paster.MiddleAdListener;
import ad.paster.MiddleAdPlayer;

import annotation.NonNull;
import annotation.Nullable;

import app.account.StableValueTracker;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.playback.PlayerFactory;
import app.player3.MediaPlayer2;
import app.player3.PlayerController;
import app.share2.ShareHelper;
import stats.MiddleAdStatistics;

import com.daldevik.facade.PlayerUiNativeImpl;
import com.daldevik.player.playimpl.ExtraCallBack;

import screen.ScreenSize;
import video.yixia.tv.lab.system.CommonTools;

import service.ServiceLocator;

import java.io.File;
import java.lang.ref.WeakReference;

import player2.PlayerHost;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class MiddleAdView extends FrameLayout implements StableValueTracker.StableListener, MiddleAdListener {

    /**
     * The only message id; one tick per second of playback.
     */
    public static final int MSG_PROGRESS = 1;

    public PlayerController player;
    /**
     * True when the last playAd found no ad; release clears it.
     */
    public boolean          noAd    = false;
    public AdBean    adBean;
    /**
     * False until the first playAd call, so the second call is the one that plays; release resets
     * it.
     */
    public boolean        started = false;

    public PlayerCallback playerCallback;

    public MiddleAdPlayer adController;

    public PlayerHost playerCooperation;

    public MiddleAdStatistics statistics;

    /**
     * Receives each progress value and calls onStableChanged back on this view.
     */
    public StableValueTracker eventBinder;

    public MainHandler handler;

    public MiddleAdView(@NonNull Context context) {
        this(context, null);
    }

    public MiddleAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddleAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerCallback = new PlayerCallback();
        handler = new MainHandler(this);
        statistics = new MiddleAdStatistics();
        eventBinder = new StableValueTracker();
        eventBinder.setListener(this);
    }


    public void setIPlayerCooperationListener(PlayerHost ipcl) {
        this.playerCooperation = ipcl;
    }

    public void setAdController(MiddleAdPlayer adController) {
        this.adController = adController;
    }

    public boolean hasAdData() {
        return adBean != null;
    }

    /**
     * adController must be set first, since load is called on it directly.
     */
    public void setAdData(@NonNull AdBean adBean) {
        this.adBean = adBean;
        this.adController.load(adBean);
    }

    public boolean playAd() {
        // Every request is counted, including ones with no ad.
        statistics.onPlayRequest();
        noAd = this.adBean == null;
        if (noAd) {
            return false;
        }
        if (!started) {
            started = true;
            // On the first call nothing plays yet: the host is asked with 40, and returning true
            // tells the caller an ad exists.
            playerCooperation.handleCommand(40);
            return true;
        } else {
            // Needs adController and the host to be set. Fullscreen follows feed page mode for the
            // host's page def, or for 3 when there is no host.
            adController.setMiddleAdListener(this);
            adController.resume();
            adController.setFullscreen(PlayerUiNativeImpl.isFeedPageMode(getPageDef()));
            boolean localAd = false;
            if (adBean.getCreative_type() == 2) {
                statistics.onVideoAdStart();
                // A fresh player is made for each play, and removeAllViews leaves its video view
                // as the only child.
                player = PlayerFactory.createPlayer(getContext(), false, false);
                removeAllViews();
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                addView(player.getVideoView(), layoutParams);
                player.sendCommand(261, Integer.valueOf(2));
                player.setOnCompletionListener(playerCallback);
                player.setOnErrorListener(playerCallback);
                player.setOnPreparedListener(playerCallback);
                player.setOnInfoListener(playerCallback);
                player.setExtraCallback(playerCallback);

                String remoteUrl = adBean.getVideo_url();

                // Looks up a download task by creative id, or builds one in the download cache
                // dir. The local file is used only if it exists; otherwise the remote URL stays.
                DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
                DownloadTask task = null;
                if (manager != null) {
                    task = manager.getTaskByTaskId(adBean.getCreative_id());
                }
                if (task == null && manager != null) {
                    task = ShareHelper.toWelcomeInfoWithUser(adBean, manager.getCacheDir(AppContext.getContext()));
                }
                if (task != null) {
                    String localPath = task.getFilePath();
                    if (new File(localPath).exists()) {
                        localAd = true;
                        remoteUrl = localPath;
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.d("playerControlLogic", "ad", "isLocalAd = " + localAd);
                }
                Bundle bundle = new Bundle();
                bundle.putString("_url", remoteUrl);
                // Both keys get the same value, so with a local file _remote_url also holds the
                // local path, and release later reports that path.
                bundle.putString("_remote_url", remoteUrl);
                bundle.putBoolean("_media_isAd", true);
                bundle.putBoolean("_media_isAd_middlePaster", true);
                player.setBurden(bundle);

                statistics.onLoadStart();
                // Playback waits for onPrepared, which calls startPlayback.
                player.setVideoPath(remoteUrl, null, null);


            } else {
                // Other creatives play no video here: adController is paused and the host gets 34,
                // the same command startPlayback sends.
                adController.pause();
                playerCooperation.handleCommand(34);
            }
            return true;
        }
    }

    private void startPlayback() {
        // Runs once the player is prepared. The video fills this view's measured size,
        // adController gets a progress of 0 out of the duration, and the first progress tick comes
        // a second later.
        playerCooperation.handleCommand(34);

        player.setVideoLayout(getMeasuredWidth(), getMeasuredHeight(), true);
        player.start();
        statistics.onStart();
        adController.setSize(0, player.getDuration());
        setBackgroundDrawable(getResources().getDrawable(R.drawable.black));
        adController.pause();

        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
    }

    private void finishAd() {
        release();
    }

    private int getPageDef() {
        // 3 is used when no host is set.
        return (null != playerCooperation ? playerCooperation.getPlayPageDef() : 3);
    }

    public void release() {
        // Flags are reset with or without a player. Statistics are reported only when a player
        // exists and the host has a current data center, with an empty URL if _remote_url is
        // absent.
        started = false;
        noAd = false;
        if (null != player) {
            if (null != playerCooperation && null != playerCooperation.getCurrentPlayDataCenter()) {
                statistics.report(playerCooperation.getCurrentPlayDataCenter().getActiveVideo(), player.getBurden().getString("_remote_url", ""), player.getDecodeType());
            }
            player.release(true);
            player = null;
            removeAllViews();
        }
        // Passing null removes every pending message, which ends the progress ticks.
        handler.removeCallbacksAndMessages(null);
        adController.setMuted(false);
        adController.setMiddleAdListener(null);
        playerCooperation.handleCommand(35);
        setBackgroundDrawable(null);
        // Clearing the ad makes hasAdData false, and the next playAd returns false until setAdData
        // is called.
        adBean = null;
    }

    @Override
    public void onMiddleAdShown() {
        statistics.onAdShown();
    }

    @Override
    public void onMiddleAdMuted(boolean mute) {
        if (player != null) {
            // Sends 0.0 when muted and 1.0 otherwise; nothing happens while there is no player.
            player.sendCommand(264, Float.valueOf(mute ? 0.0f : 1.0f));
        }
    }

    /** The screen turns: the ad's picture takes the size of the coming orientation at once. */
    @Override
    public void onToggleScreen() {
        // Reads the current orientation, so a screen that is landscape now gets shortSide by
        // portraitHeight; this runs only while isCompleted() is true.
        if (player != null && player.isCompleted()) {
            if (CommonTools.isLandscape(getContext())) {
                player.setVideoLayout(ScreenSize.shortSide(), ScreenSize.portraitHeight(), false);
            } else {
                player.setVideoLayout(ScreenSize.longSide(), ScreenSize.shortSide(), false);
            }
        }
    }

    public boolean isNoAd() {
        return noAd;
    }

    public static class MainHandler extends Handler {

        public WeakReference<MiddleAdView> viewRef;

        public MainHandler(MiddleAdView view) {
            // Bound to the main looper whatever thread builds the view; the weak reference lets
            // ticks for a collected view be dropped.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MiddleAdView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.onTick(msg);
        }
    }

    /**
     * A single object takes all player callbacks and works on this view's statistics and state.
     */
    public class PlayerCallback implements MediaPlayer2.OnPreparedListener, MediaPlayer2.CompletionListener, MediaPlayer2.ErrorListener, MediaPlayer2.InfoListener, ExtraCallBack {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            statistics.onPrepared();
            startPlayback();
        }

        @Override
        public void onCompletion(MediaPlayer2 mp) {
            finishAd();
        }

        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            // An error ends the ad the same way completion does; returning true marks the error
            // handled.
            finishAd();
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            if (what == 701) {
                statistics.onBuffering(0);
            } else if (what == 702) {
                statistics.onBuffering(100);
            } else if (what == 600) {
                statistics.onBuffering(extra);
            } else if (what == 22202) {
                // An extra of 0 is stored as -459 and any other value as it is, so 12 stays 12.
                statistics.setErrorCode(extra == 0 ? -459 : extra);
            } else if (what == 3) {
                // nothing is recorded for 3
            } else if (what == 4) {
                statistics.setPreloadDuration((long) extra);
            } else if (what == 5) {
                statistics.setLoadStartTime((long) extra);
            } else if (what == 6) {
                statistics.setLoadEndTime((long) extra);
            } else if (what == 7) {
                statistics.setRequestStartTime((long) extra);
            } else if (what == 8) {
                statistics.setDnsTime((long) extra);
            }
            // Every info code is reported as handled, whether known or not.
            return true;
        }

        @Override
        public void onEvent(int what, int arg1, int arg2, Object obj) {
            switch (what) {
                case 1022:
                    statistics.setAudioBufferInfo(String.valueOf(obj));
                    break;
                case 1029:
                    statistics.setVideoBufferInfo(String.valueOf(obj));
                    break;
                case 1030:
                    statistics.setIpSafe(arg1);
                    break;

                case 1023:
                case 1024:
                case 1025:
                case 1031:
                    // Each of these events is appended as what:arg1:arg2; 1023 also stores arg2 as
                    // the video id.
                    if (1023 == what) {
                        statistics.setVideoUuid(arg2);
                    }

                    statistics.addIdChange((what + ":" + arg1 + ":" + arg2));
                    // lastEvent is replaced only while it reads 0 or 1031, so the first other code
                    // sticks: the sequence 1031, 1024, 1023 leaves 1024.
                    if (statistics.getLastEvent() == 0 || statistics.getLastEvent() == 1031) {
                        statistics.setLastEvent(what);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayStatusChange(int playStatus) {
        }

        @Override
        public String queryLocalPath() {
            return null;
        }
    }

    private void onTick(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                // The tick stops rescheduling once release has set the player to null.
                if (player != null) {
                    int progress = player.getCurrentPosition();
                    adController.setSize(progress, player.getDuration());
                    eventBinder.trackValue(progress);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the new orientation, with landscape getting longSide by shortSide, and only while
        // isCompleted() is true.
        if (player != null && player.isCompleted()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                player.setVideoLayout(ScreenSize.longSide(), ScreenSize.shortSide(), false);
            } else {
                player.setVideoLayout(ScreenSize.shortSide(), ScreenSize.portraitHeight(), false);
            }
        }
    }

    public void pausePlayback() {
        if (player != null) {
            // Pauses only while isCompleted() is true and the player is playing; resumePlayback
            // checks the opposite, so neither counts a repeated call.
            if (player.isCompleted() && player.isPlaying()) {
                player.pause();
                statistics.onPause();
            }
        }
    }

    public void resumePlayback() {
        if (player != null) {
            if (player.isCompleted() && !player.isPlaying()) {
                player.start();
                statistics.onStart();
            }
        }
    }

    @Override
    public void onStableChanged(boolean stable) {
        // Stores StableValueTracker's verdict on the progress values.
        statistics.setStable(stable);
    }

    public void onBufferUpdate(int percent) {
    }
}

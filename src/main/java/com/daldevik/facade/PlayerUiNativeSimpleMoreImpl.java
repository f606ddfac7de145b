/*
 * A simple native player UI view that inflates its own layout and wires a gesture layer, a bottom
 * controller, a mini progress bar and a play/pause button to the uiLogicManager inherited from the
 * base class. The base class settles each view state first, then resolveState calls
 * updateControlsVisibility to choose between the controller and the mini bar. Duration, progress
 * and buffer values arrive through onPlayerPrepared, setIndex and setProgress2, and each of these
 * writes both the mini bar and the controller. The window's keep-screen-on flag is set or cleared
 * by setMode, setLocked and playWithoutUi. Several methods use the view fields without null
 * checks, so they must only run between initViews and onDestroy.
 */
package com.daldevik.facade;

import app.player.PlayerBase;
import app.player2.PlayerUiLogicManager;
import app.player2.PlayerViewStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.simpleplayer.FriendsUiPlayerTipLayer;
import com.daldevik.simpleplayer.UiPlayerControllerBottom;
import com.daldevik.view.GestureLayerView;

import tracker.ClickTracker;

import player2.PlayerModuleFacade;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * 简单ui的播放器
 */
public class PlayerUiNativeSimpleMoreImpl extends AbsPlayerUiNativeImpl<FriendsUiPlayerTipLayer> implements GestureLayerView.PlaybackCallback {

    /**
     * Assigned in initViews and set to null in onDestroy. updateControlsVisibility, setIndex and
     * setProgress2 use it without a null check.
     */
    public UiPlayerControllerBottom bottomController;
    public ImageView playPauseButton;
    /**
     * Its max is 0 after setMode and becomes the video duration in onPlayerPrepared. setProgress2
     * scales against that max.
     */
    public ProgressBar miniProgress;
    public static final String TAG6 = "PlayerUiNativeSimpleMoreImpl";
    public GestureLayerView gestureLayer;
    /**
     * Mirrors the lock state passed to setLocked, and playWithoutUi resets it to false. hideAll
     * reads it to choose the play icon level.
     */
    public boolean fullScreenKeepOn = false;

    public PlayerUiNativeSimpleMoreImpl(Context context) {
        this(context, null);
    }

    public PlayerUiNativeSimpleMoreImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerUiNativeSimpleMoreImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_fragment_simple_more_ly;
    }

    /**
     * Returns the manager's view status code, or 3 when there is no manager or the manager has no
     * view status.
     */
    public int getPlayerViewStatus() {
        PlayerViewStatus playerViewStatus = null;
        if (uiLogicManager != null) {
            playerViewStatus = uiLogicManager.getViewStatus();
        }
        // Because 3 is not 1, updateControllerState treats a missing manager as a shown
        // controller.
        return playerViewStatus != null ? playerViewStatus.getPlayerViewStatus() : 3;
    }

    @Override
    public void initViews() {
        // The base class must run first so that findViewById can find the views in the layout.
        super.initViews();
        miniProgress = (ProgressBar) findViewById(R.id.play_progress_mini);

        gestureLayer = (GestureLayerView) findViewById(R.id.player_gesture_layer);
        gestureLayer.setScreenOrientation(CommonTools.isLandscape(getActivity()));
        // Registers this view as the gesture callback. Paired with the single-tap-only setting
        // below, the gesture layer reports only single taps.
        gestureLayer.setmGestureListener(this);
        // The gesture layer receives null when no manager is attached yet.
        gestureLayer.setPlayerViewStatus(uiLogicManager != null ? uiLogicManager.getViewStatus() : null);
        gestureLayer.setOnlyResponseSingleTapEvent(true);

        bottomController = (UiPlayerControllerBottom) findViewById(R.id.ui_player_controller_bottom);
        bottomController.setPlayerUICooperation(this);
        playPauseButton = (ImageView) findViewById(R.id.btn_vertical_pause);
        // Routes button clicks to this view, and the base class forwards them to handleClick.
        playPauseButton.setOnClickListener(this);
    }

    @Override
    public final boolean isPlayerShowing() {
        // Counts as showing only while the controller exists and isShown() is true, which also
        // requires its parent views to be visible.
        return bottomController != null && bottomController.isShown();
    }

    public void updateControllerState() {
        if (bottomController != null) {
            // Any status other than 1 tells the controller it is shown. With no manager, the
            // fallback value 3 counts as shown.
            boolean isFeedLandControllerVisible = getPlayerViewStatus() != 1;
            bottomController.onControlShown(isFeedLandControllerVisible);
        }
    }

    @Override
    public FriendsUiPlayerTipLayer createTipLayer() {
        return (FriendsUiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
    }


    @Override
    public int resolveState(int viewState, boolean isFromTip) {
        // The base result is discarded. The returned value always comes from
        // updateControlsVisibility, which returns 0. isFromTip is passed as defaultVisibility, so
        // a tip-driven state always takes the compact branch.
        super.resolveState(viewState, isFromTip);
        return updateControlsVisibility(viewState, isFromTip, false);
    }


    @Override
    public void setMode(int mode) {
        // A new mode clears the mini bar's progress and max so the previous video's position does
        // not show. It also hides the play button and, when an activity is attached, keeps the
        // screen on.
        super.setMode(mode);
        if (miniProgress != null) {
            miniProgress.setProgress(0);
            miniProgress.setMax(0);
        }
        setPlayBtnVisibility(View.GONE);
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Takes any View visibility constant, not only GONE. playPauseButton must already be bound by
     * initViews.
     */
    public void setPlayBtnVisibility(int gone) {
        playPauseButton.setVisibility(gone);
    }

    @Override
    public void handleClick(View source) {

        // Clicks are dropped when there is no manager or the player is not yet prepared, so
        // toggling never reaches an unprepared player.
        if (uiLogicManager == null || !uiLogicManager.getPlayStateHolder().isPrepared()) {
            if (DebugLog.isDebug())
                DebugLog.w(TAG6, "ignore ui click, because not onPrepare");
            return;
        }
        if (source.getId() == R.id.btn_vertical_pause) {
            if (uiLogicManager != null)
                uiLogicManager.togglePlay();
        }
    }

    @Override
    public void hideAll() {
        // Re-reads the orientation from the context and pushes it to the gesture layer, the
        // controller and the play icon.
        boolean mIsLandscape = CommonTools.isLandscape(getContext());
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG6, "onConfigurationChanged isLand = " + mIsLandscape);
        }
        gestureLayer.setScreenOrientation(mIsLandscape);
        updateControllerState();
        updateOrientation(mIsLandscape);
        // In landscape the controller state is refreshed a second time, after updateOrientation
        // has run.
        if (mIsLandscape)
            updateControllerState();
        updatePlayIcon(mIsLandscape, fullScreenKeepOn);
    }

    public void updatePlayIcon(boolean mIsLandscape, boolean fullScreenKeepOn) {
        // Level 1 is used while a lock keeps the screen on and level 2 otherwise. The orientation
        // argument does not change the level.
        playPauseButton.setImageLevel(fullScreenKeepOn ? 1 : 2);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // Only the showing request is handled here. A missing manager or a visible tip layer
        // blocks it, and visible == false does nothing.
        if (uiLogicManager == null)
            return;
        if (tipLayer != null && tipLayer.isShown()) {
            return;
        }
        if (visible) {
            // Passes 5 and whether the controller is already visible on to the manager.
            uiLogicManager.showController(5, bottomController.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * In the compact branch the controller and play button are hidden, and the mini bar shows only
     * in portrait for normal content. In the full branch the controller is synced and shown, the
     * mini bar is hidden, and the play button shows unless the loading spinner is visible.
     * Example: portrait, normal content, defaultVisibility false and no auto-play right gives the
     * full branch with the mini bar hidden.
     */
    public final int updateControlsVisibility(int viewState, boolean defaultVisibility, boolean animate) {
        boolean isVertical = !isLandscapeUi();
        boolean isNormalContent = PlayerUiLogicManager.isNormalContent(getCurrentPlayData());
        boolean showMiniProgress = isVertical && isNormalContent;

        /**
         * 有权限，并且 为FEED流 || 锁屏播放 显示进度条
         */
        final int playPageDef = ClickTracker.getInstance().resolvePageDef(getPlayPageDef());
        // Short-circuit evaluation means getPlayStyle is read only when the auto-play right holds
        // and the page def is not 1. In that case uiLogicManager must be non-null.
        boolean arg = (PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData())) && (playPageDef == 1 || uiLogicManager.getPlayStyle() == PlayStyle.ScreenLock);
        boolean ret = defaultVisibility || arg;

        if (ret) {
            bottomController.setVisibility(View.GONE);
            setPlayBtnVisibility(View.GONE);
            if (showMiniProgress) {
                miniProgress.setVisibility(View.VISIBLE);
            } else {
                miniProgress.setVisibility(View.GONE);
            }
        } else {
            // Copies the mini bar's progress into the controller before showing it, so both
            // display the same position.
            bottomController.updateProgress(miniProgress.getProgress(), true);
            bottomController.setVisibility(View.VISIBLE);
            // The play button stays hidden while the loading spinner is visible.
            if (loadingProgressBar.getVisibility() == View.VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
            miniProgress.setVisibility(View.GONE);
        }
        return 0;
    }

    @Override
    public void onTouchFinished() {


    }

    @Override
    public void updateOrientation(boolean isLandscape) {
        super.updateOrientation(isLandscape);
        if (bottomController != null) {
            // The full-screen icon shows in landscape or when the manager reports full-screen
            // mode. Without a manager, only landscape counts.
            boolean showFullScreenIcon = isLandscape || (uiLogicManager != null && uiLogicManager.isFullScreenMode());
            bottomController.updateScreenModeIcons(showFullScreenIcon, isLandscape);
        }
    }

    @Override
    public int handleCommand(int what, Object... extra) {
        // The base result is returned unchanged. Command 38 sets the gesture play status to false,
        // and command 39 sets it from isAutoPlay.
        int r = super.handleCommand(what, extra);
        switch (what) {
            case 38:
                if (gestureLayer != null)
                    gestureLayer.setPlayStatus(false);
                break;
            case 39:
                if (gestureLayer != null)
                    gestureLayer.setPlayStatus(isAutoPlay());
                break;
        }
        return r;
    }

    public boolean isAutoPlay() {
        // Always true here, so command 39 sets the gesture layer's play status to true.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The mediator is registered on pause. releaseUi and onDestroy unregister it.
        mediator.register();
    }

    @Override
    public void onPlayEnd() {
        super.onPlayEnd();
        if (uiLogicManager == null)
            return;
        // The end of playback asks for a status check with false. A user seek in onProgressChange
        // asks with true.
        uiLogicManager.scheduleStatusCheck(false);
    }

    @Override
    public void releaseUi() {
        super.releaseUi();
        mediator.unregister();
        // After this, every method that checks uiLogicManager returns early or falls back to
        // defaults.
        uiLogicManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mediator is unregistered and the gesture layer reset while the references still
        // exist, and only then cleared.
        if (mediator != null) {
            mediator.unregister();
        }
        if (gestureLayer != null) {
            gestureLayer.reset();
        }
        mediator = null;
        uiLogicManager = null;
        tipLayer = null;
        bottomController = null;
        gestureLayer = null;
        playLogicStatus = null;
    }

    @Override
    public void playWithoutUi() {
        super.playWithoutUi();
        // Playing without UI clears the lock mirror and lets the screen turn off again.
        this.fullScreenKeepOn = false;
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public int getCurrentPlayDuration() {
        // Returns 0 when the manager or its player is missing, so callers never handle a missing
        // player.
        if (uiLogicManager == null)
            return 0;
        PlayerBase mVideoPlayer = uiLogicManager.getVideoPlayer();
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPlayProgress() {
        if (uiLogicManager == null)
            return 0;
        PlayerBase mVideoPlayer = uiLogicManager.getVideoPlayer();
        // Same fallback as the duration: 0 when there is no manager or player.
        return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
    }


    @Override
    public void onProgressChange(int value) {
        super.onProgressChange(value);
        if (uiLogicManager == null)
            return;
        // A user-driven change seeks and then schedules a status check. seekTo below only seeks.
        uiLogicManager.seekTo(value);
        uiLogicManager.scheduleStatusCheck(true);
    }

    @Override
    public void seekTo(int value) {
        if (uiLogicManager == null)
            return;
        uiLogicManager.seekTo(value);
    }

    @Override
    public void setProgress2(int second) {
        super.setProgress2(second);
        // second is a percentage of the mini bar's max. With max 200000 and second 30,
        // 30*200000/100 = 60000, written to both bars. A max of 0, as after setMode, gives 0.
        int secondProgressRealValue = (second * miniProgress.getMax()) / 100;
        miniProgress.setSecondaryProgress(secondProgressRealValue);
        bottomController.setSecondProgress(secondProgressRealValue);
    }

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        this.fullScreenKeepOn = locked;
        // The orientation is passed along, but the icon level depends only on locked.
        updatePlayIcon(CommonTools.isLandscape(getActivity()), locked);
        if (getActivity() != null) {
            if (locked) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void setIndex(int max, int index) {
        super.setIndex(max, index);
        // max is written as the current progress of both bars, and index goes only to the base
        // class.
        miniProgress.setProgress(max);
        bottomController.setProgress(max);

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Making the view visible hides the play button. updateControlsVisibility may show it
            // again later.
            setPlayBtnVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerPrepared() {
        if (uiLogicManager == null) {
            DebugLog.w(TAG6, "user has stop start,so ignore");
            return;
        }
        // When sReleased is set, the flag is consumed by resetting it to false and the tip stays
        // up. Otherwise the tip is hidden.
        if (PlayerModuleFacade.sReleased) {
            DebugLog.w(TAG6, "re on prepare ,so ignore");
            PlayerModuleFacade.sReleased = false;
        } else
            tipLayer.hideTip();

        updateControllerState();
        if (bottomController != null && uiLogicManager != null && uiLogicManager.getVideoPlayer() != null) {
            PlayerBase mVideoPlayer = uiLogicManager.getVideoPlayer();
            int duration = mVideoPlayer.getDuration();
            int bufferPercentage = mVideoPlayer.getBufferPercentage();
            // Buffered position derived from a percentage: duration 60000 at 25% gives
            // (60000/100)*25 = 15000. Dividing first truncates, so duration 150 at 50% gives 50. A
            // zero duration gives 0.
            int secondProgressRealValue = duration == 0 ? 0 : (duration / 100) * bufferPercentage;

            miniProgress.setMax(duration);
            miniProgress.setSecondaryProgress(secondProgressRealValue);
            bottomController.setDuration(duration);
            bottomController.setSecondProgress(secondProgressRealValue);
        }

    }


}

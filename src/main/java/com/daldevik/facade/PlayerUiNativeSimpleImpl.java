/*
 * A player UI view that extends AbsPlayerUiNativeImpl with a UiPlayerTipLayer. initViews looks up
 * the top, bottom, tile and optional right controllers, the gesture layer, the mini progress bar
 * and the pause/next/previous buttons in the inflated layout. It then updates them from three
 * sources: mediator events in dispatchEvent, integer player commands in handleCommand, and battery
 * and clock callbacks from a BatteryTimeMonitor. Nearly every method reads the inherited
 * uiLogicManager, which onStop and onDestroy set to null, so most paths guard it and do nothing
 * without it. The constructor creates the monitor unregistered, onStart registers it with the
 * mediator, and onStop and onDestroy unregister them again.
 */
package com.daldevik.facade;

import app.player.PlayerBase;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.zalrezo.PlayDataCenter;

import com.mirovex.commponent.zalrezo.VideoType;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.UiPlayerControllerBottom;
import com.daldevik.simpleplayer.UiPlayerControllerRight;
import com.daldevik.simpleplayer.UiPlayerControllerTile;
import com.daldevik.simpleplayer.UiPlayerControllerTop;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.daldevik.view.GestureLayerView;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;

import app.player2.PlayerUiLogicManager;
import app.player2.PlayerViewStatus;

import app.account.BatteryTimeMonitor;
import app.account.PlayerState;
import app.account.PlayerHelper;

import app.user.UserHelper;
import app.prefs3.ConfigManager;
import adolescent.AdolescentModeHelper;
import app.statistics.StatisticsReporter;
import app.config.store.PlaybackStats;
import player2.PlayerModuleFacade;
import mediator.MediatorMessage;
import tracker.ClickTracker;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

public class PlayerUiNativeSimpleImpl extends AbsPlayerUiNativeImpl<UiPlayerTipLayer> implements GestureLayerView.PlaybackCallback {
    /**
     * Adapter from the monitor's callbacks to the outer view. A time tick refreshes the clock text
     * in the top bar through onTopHidden, and a battery broadcast intent is handed to
     * handleIntent.
     */
    public class ReceiverListener implements BatteryTimeMonitor.MonitorListener {
        public ReceiverListener() {
        }

        @Override
        public void onTimeTick() {
            PlayerUiNativeSimpleImpl.this.onTopHidden();
        }

        @Override
        public void onBatteryChanged(Intent intent) {
            PlayerUiNativeSimpleImpl.this.handleIntent(intent);
        }
    }

    /**
     * Log tag for this class's debug and warning messages.
     */
    public static final String TAG5 = "PlayerUiNativeImpl";
    /**
     * Set by initViews via findViewById. onDestroy nulls the top, bottom, tile and gesture
     * references, but not the right controller, the mini bar or the three buttons.
     */
    public UiPlayerControllerTop topController;
    public UiPlayerControllerBottom bottomController;
    public UiPlayerControllerTile tileController;
    public UiPlayerControllerRight rightController;
    /**
     * Its max is set to the video duration in onPlayerPrepared, so progress and secondary progress
     * are in the same units as the duration.
     */
    public ProgressBar miniProgressBar;
    public ImageView pauseButton;
    public ImageView nextButton;
    public ImageView previousButton;
    /**
     * Mirrors the lock flag from setLocked and is cleared by playWithoutUi. hideAll passes it to
     * updatePauseIcon, where it chooses the icon level.
     */
    public boolean keepScreenOn = false;
    public ReceiverListener receiverListener;
    /**
     * Created by initReceiver during construction, so it is non-null from then on. Registration is
     * toggled by onStart, startReceiver and registerReceiver, and undone by onStop, refresh and
     * onDestroy.
     */
    public BatteryTimeMonitor receiverManager;
    public GestureLayerView gestureLayer;
    /**
     * Orientation cached by hideAll and returned by getUiScreenOrientation. onFocus compares it
     * with the activity's current orientation.
     */
    public boolean landscape;

    public PlayerUiNativeSimpleImpl(Context context) {
        this(context, null);
    }

    public PlayerUiNativeSimpleImpl(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The one- and two-argument constructors end here with null attributes and style 0. The
     * monitor is built only after the superclass constructor returns.
     */
    public PlayerUiNativeSimpleImpl(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initReceiver();
    }

    @Override
    public UiPlayerTipLayer createTipLayer() {
        // The view with this id in the layout must be a UiPlayerTipLayer, otherwise the cast
        // throws.
        return (UiPlayerTipLayer) findViewById(R.id.ui_player_tip_layer);
    }

    @Override
    public void dispatchEvent(EventMessageType eventMessageType, MediatorMessage payload) {
        // The base class handles every event first. Each type handled below returns early, so only
        // one branch runs, and other types are handled only by super.
        super.dispatchEvent(eventMessageType, payload);
        if (eventMessageType == EventMessageType.user_changePlayerViewStatus) {
            // A change of view status can flip the gesture layer's tap-only mode and the bottom
            // bar's enabled state, so both are recomputed before the top bar is laid out again.
            updateControllers();
            this.topController.refreshLayout();
            return;
        }
        // 视频信息更新
        if (eventMessageType == EventMessageType.data_onVideoDataUpdate) {
            topController.updateTitle();
            return;
        }
        if (eventMessageType == EventMessageType.data_onGetPlayListData) {
            // The right panel is refreshed only if it exists in the layout and its own
            // refreshIfShown decides it is shown.
            topController.refreshOnOrientation();
            if (rightController != null) {
                rightController.refreshIfShown();
            }
            return;
        }
        if (eventMessageType == EventMessageType.check_play_view_status){
            boolean isLand = CommonTools.isLandscape(getContext());
            // 处于全屏状态, 则底部bar的样式为全屏样式
            boolean isFullState = isLand ? true : uiLogicManager.isFullScreenMode();
            bottomController.updateScreenModeIcons(isFullState, isLand);
            return;
        }
    }

    @Override
    public final boolean isPlayerShowing() {
        // Controls count as showing only while the bottom bar is shown. This returns false before
        // initViews and after onDestroy has cleared the field.
        return this.bottomController != null && this.bottomController.isShown();
    }

    @Override
    public void initViews() {
        super.initViews();
        miniProgressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
        gestureLayer = (GestureLayerView) findViewById(R.id.player_gesture_layer);
        // The gesture layer receives the current orientation and view status. The status is null
        // while uiLogicManager is unset.
        gestureLayer.setScreenOrientation(CommonTools.isLandscape(getActivity()));
        gestureLayer.setmGestureListener(this);
        gestureLayer.setPlayerViewStatus(uiLogicManager != null ? uiLogicManager.getViewStatus():null);

        tileController = (UiPlayerControllerTile) findViewById(R.id.play_control_tile_layer);
        tileController.setPlayerUICooperation(this);
        topController = (UiPlayerControllerTop) findViewById(R.id.ui_player_controller_top);
        topController.setPlayerUICooperation(this);
        bottomController = (UiPlayerControllerBottom) findViewById(R.id.ui_player_controller_bottom);
        bottomController.setPlayerUICooperation(this);
        // The right panel is optional in the layout, which is why every later use checks it for
        // null.
        rightController = (UiPlayerControllerRight) findViewById(R.id.play_control_right_layer);
        if (rightController != null) {
            rightController.setPlayerUICooperation(this);
        }
        pauseButton = (ImageView) findViewById(R.id.btn_vertical_pause);
        nextButton = (ImageView) findViewById(R.id.player_next_video_img);
        previousButton = (ImageView) findViewById(R.id.player_previous_video_img);
        // This object is the click listener for all three buttons, and handleClick below tells
        // them apart by view id.
        pauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
    }

    /**
     * Tap-only mode needs portrait, the Square play style, and either no PlayerHelper support or a
     * view status of 1. For example, portrait with Square style, support on and status 3 leaves
     * full gestures. The bottom bar is disabled only at status 1; without a manager the status
     * reads 3.
     */
    public void updateControllers() {
        boolean isLand = CommonTools.isLandscape(getActivity());
        // 竖屏方形样式下手势层只响应单击
        if (!isLand && uiLogicManager != null && uiLogicManager.getPlayStyle() == PlayStyle.Square
                && (!PlayerHelper.isSupportedNow() || PlayerHelper.isSupportedNow() && getPlayerViewStatus() == 1)) {
            gestureLayer.setOnlyResponseSingleTapEvent(true);
        } else {
            gestureLayer.setOnlyResponseSingleTapEvent(false);
        }
        if (bottomController != null) {
            bottomController.setEnabled(getPlayerViewStatus() != 1);
        }
    }

    /**
     * z selects the compact layout: bottom bar, play buttons, right panel and tile hidden, top bar
     * driven by z2, and the mini bar shown only when z3 is false. Otherwise the full controls are
     * shown and the mini bar is hidden. i is not read, and the result is always 0.
     */
    public final int updateControlLayout(int i, boolean z, boolean z2) {
        topController.setVisibility(View.VISIBLE);
        boolean z3 = isPlayingUi();
        if (!z3) {
            // z3 is true while the playing UI is shown or the content is not normal. For example,
            // paused normal content gives false, so the compact layout shows the mini bar.
            z3 = !PlayerUiLogicManager.isNormalContent(getCurrentPlayData());
        }
        int a = ClickTracker.getInstance().getControlMode(getPlayPageDef());
        boolean hasRight = PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData());
        // Content with the auto-play right is forced into the compact layout when the tracked
        // control mode is 1 or the style is ScreenLock, whatever the caller passed.
        if (hasRight && (a == 1 || uiLogicManager.getPlayStyle() == PlayStyle.ScreenLock)) {
            z = true;
        }
        if (z) {
            topController.updateControlsVisibility(z2, z3);
            bottomController.setVisibility(View.GONE);
            setPlayBtnVisibility(View.GONE);
            if (rightController != null) {
                rightController.setVisibility(View.GONE);
            }
            if (z3) {
                miniProgressBar.setVisibility(View.GONE);
            } else {
                miniProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // The bottom bar copies the mini bar's progress before it becomes visible, so both
            // show the same position.
            bottomController.updateProgress(miniProgressBar.getProgress(), true);
            topController.updateControlsVisibility(true, z3);
            bottomController.setVisibility(View.VISIBLE);
            if (rightController != null) {
                rightController.setVisibility(View.GONE);
            }
            // The play button stays hidden while the inherited loading spinner is visible, so the
            // two never overlap.
            if (loadingProgressBar.getVisibility() == View.VISIBLE) {
                setPlayBtnVisibility(View.GONE);
            } else {
                setPlayBtnVisibility(View.VISIBLE);
            }
            miniProgressBar.setVisibility(View.GONE);
        }
        if (z) {
            tileController.setVisibility(View.GONE);
        } else {
            tileController.setVisibility(View.VISIBLE);
        }
        return 0;
    }

    public void updatePauseIcon(boolean z, boolean z2) {
        // Only z2 affects the icon: level 1 when true, level 2 when false.
        pauseButton.setImageLevel(z2 ? 1 : 2);
    }

    @Override
    public void hideAll() {
        // Reads the orientation once and caches it, then pushes it to the gesture layer, the
        // controllers and the orientation layout.
        this.landscape = CommonTools.isLandscape(getContext());
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG5, "onConfigurationChanged isLand = " + this.landscape);
        }
        this.gestureLayer.setScreenOrientation(this.landscape);
        updateControllers();
        updateOrientation(this.landscape);
        if (this.landscape) {
            // In landscape, updateControllers runs a second time, after updateOrientation has
            // adjusted the controllers.
            updateControllers();
        }
        updatePauseIcon(this.landscape, this.keepScreenOn);
    }

    @Override
    public void onFocus() {
        super.onFocus();
        if (getActivity() != null) {
            boolean z = CommonTools.isLandscape(getActivity());
            // The XOR is true when the cached orientation differs from the activity's. A toggle is
            // sent only for cached landscape with the activity now in portrait: true ^ false gives
            // true, and !z holds.
            if (getUiScreenOrientation() ^ z) {
                if (!z) {
                    if (this.mediator != null) {
                        this.mediator.sendMessage(EventMessageType.user_toggleScreen, null);
                    }
                }
            }
        }
    }

    @Override
    public void updateOrientation(boolean isLand) {
        super.updateOrientation(isLand);
        if (topController != null) {
            topController.refreshForScreen(isLand);
        }
        if (bottomController != null) {
            // The bottom bar uses horizontal-style icons in landscape, and also in portrait when
            // the manager reports full-screen mode.
            boolean isHori = isLand || (uiLogicManager != null && uiLogicManager.isFullScreenMode());
            bottomController.updateScreenModeIcons(isHori, isLand);
        }
        if (tileController != null) {
            tileController.setShareVisible(isLand);
        }
        if (rightController != null) {
            // Every orientation change hides the right panel; it appears again only through
            // showRightController.
            rightController.setVisibility(View.GONE);
        }
        if (pauseButton != null) {
            // The pause button gets margin_80 on both sides in landscape and margin_30 in
            // portrait, with zero top and bottom margins. Its parent must supply
            // MarginLayoutParams for the cast to succeed.
            int dimension = (int) getResources().getDimension(isLand ? R.dimen.margin_80 : R.dimen.margin_30);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pauseButton.getLayoutParams();
            marginLayoutParams.setMargins(dimension, 0, dimension, 0);
            pauseButton.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * The pause button always takes i. Next and previous are hidden for ad videos and when the
     * config flag is off or adolescent mode is active. Otherwise they follow i unless the data is
     * a single local video.
     */
    public void setPlayBtnVisibility(int i) {
        pauseButton.setVisibility(i);
        PlayDataCenter currentPlayData = getCurrentPlayData();
        if (currentPlayData == null || currentPlayData.getActiveVideo() == null || currentPlayData.getActiveVideo().getVideoType() != VideoType.ADVideo) {
            boolean z = false;
            if ((!AdolescentModeHelper.getInstance().isActive()) && ConfigManager.getInstance().getBoolean("kg_play_next_enable", false)) {
                boolean z2 = currentPlayData != null && currentPlayData.isSingleLocalVideo();
                nextButton.setVisibility(z2 ? View.GONE : i);
                previousButton.setVisibility(z2 ? View.GONE : i);
                // Next is enabled in all cases except a local video whose statistic source is 12,
                // which depends on hasNextVideo. For example, source 12 with no next video
                // disables it.
                boolean z3 = currentPlayData != null && currentPlayData.isLocalVideo() && currentPlayData.getActiveVideo().getStatisticFromSource() == 12 ? currentPlayData.hasNextVideo() : true;
                nextButton.setEnabled(z3);
                if (currentPlayData != null) {
                    // Previous is enabled by either a previous related item or a previous video.
                    // With no play data it stays disabled.
                    if (currentPlayData.getPreviousRelatedItem() != null || currentPlayData.hasPreviousVideo()) {
                        z = true;
                    }
                }
                previousButton.setEnabled(z);
            } else {
                nextButton.setVisibility(View.GONE);
                previousButton.setVisibility(View.GONE);
            }
        } else {
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        int intExtra = intent.getIntExtra("level", 0);
        int intExtra2 = intent.getIntExtra("scale", 100);
        // Battery fraction is level over scale, defaulting to 0 and 100. For example, level 45 and
        // scale 100 give 0.45. Float division means a scale of 0 gives Infinity or NaN instead of
        // throwing.
        float f = (1.0f * ((float) intExtra)) / ((float) intExtra2);
        if (DebugLog.isDebug()) {
            DebugLog.d("battery", "batteryLevel = " + intExtra + "; batteryScale = " + intExtra2 + "; percent = " + f);
        }
        if (topController != null) {
            topController.setBatteryLevel(f);
        }
    }

    /**
     * One listener and one monitor per view, built unregistered, so battery and clock updates
     * start only once a register call runs.
     */
    private void initReceiver() {
        this.receiverListener = new ReceiverListener();
        this.receiverManager = new BatteryTimeMonitor(getContext(), this.receiverListener);
    }

    /**
     * Does the same as registerReceiver.
     */
    public void startReceiver() {
        if (this.receiverManager != null) {
            this.receiverManager.register();
        }
    }

    @Override
    public void refresh() {
        // Here refresh only stops battery and clock updates.
        if (this.receiverManager != null) {
            this.receiverManager.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the monitor and the mediator and resets the gesture layer before the
        // references are dropped. It then nulls the inherited mediator, uiLogicManager, tipLayer
        // and playLogicStatus, so calls guarded by null checks become no-ops.
        super.onDestroy();
        if (this.receiverManager != null) {
            this.receiverManager.unregister();
        }
        if (this.mediator != null) {
            this.mediator.unregister();
        }
        if (this.gestureLayer != null) {
            this.gestureLayer.reset();
        }
        this.mediator = null;
        this.uiLogicManager = null;
        this.tipLayer = null;
        this.topController = null;
        this.bottomController = null;
        this.tileController = null;
        this.gestureLayer = null;
        this.playLogicStatus = null;
    }

    @Override
    public int resolveState(int i, boolean z) {
        // Runs the base handling, then lays out with z as the compact flag and z2 false. It
        // returns updateControlLayout's result, which is 0.
        super.resolveState(i, z);
        return updateControlLayout(i, z, false);
    }

    @Override
    public void showTip(AbsUiPlayerTipLayer.TipLayerType tipLayerType, String str, boolean z, Bundle bundle) {
        super.showTip(tipLayerType, str, z, bundle);
        // The hook runs only for the Hide type, and only while the tip layer reference still
        // exists, that is, before onDestroy.
        if (this.tipLayer != null) {
            if (tipLayerType == AbsUiPlayerTipLayer.TipLayerType.Hide) {
                onTipHidden();
            }
        }
    }

    /**
     * Hook with an empty body, called after the tip layer is hidden.
     */
    public void onTipHidden() {
    }

    public boolean isGesturePlayEnabled() {
        // Read by command 39 to re-enable gesture play, so returning false would keep gestures
        // from restarting playback.
        return true;
    }

    /**
     * Empty hook, called by command 29 when completion is intercepted.
     */
    public void onCompletionIntercepted() {
    }

    @Override
    public void onTouchFinished() {
    }

    @Override
    public void setControlsVisible(boolean z) {
        // Only a true argument has an effect: it shows the controller with code 5, passing whether
        // the tile layer is currently visible. False is ignored.
        if (this.uiLogicManager != null) {
            if (z) {
                this.uiLogicManager.showController(5, tileController.getVisibility() == View.VISIBLE);
            }
        }
    }

    @Override
    public void seekTo(int progress) {
        // Each seek from this path is counted in PlaybackStats. Without a manager nothing happens
        // and nothing is counted.
        if (this.uiLogicManager != null) {
            this.uiLogicManager.seekTo(progress);
            PlaybackStats.getInstance().incrementSeekTimes();
        }
    }

    /**
     * Called on each monitor time tick; refreshes the clock text in the top bar.
     */
    public void onTopHidden() {
        if (topController != null) {
            topController.updateTimeText();
        }
    }

    @Override
    public void setProgress2(int progress) {
        super.setProgress2(progress);
        // progress is a percentage scaled to the bar's max. For example, max 200000 and progress
        // 30 give 60000, which both the mini bar and the bottom bar receive.
        int max = (miniProgressBar.getMax() * progress) / 100;
        miniProgressBar.setSecondaryProgress(max);
        bottomController.setSecondProgress(max);
    }

    @Override
    public void setIndex(int progress, int duration) {
        super.setIndex(progress, duration);
        // progress is in the same units as the bar max, the duration set in onPlayerPrepared.
        miniProgressBar.setProgress(progress);
        bottomController.setProgress(progress);
    }

    public void registerReceiver() {
        if (receiverManager != null) {
            receiverManager.register();
        }
    }

    @Override
    public void handleClick(View view) {
        // Clicks are handled only while the play state holder reports prepared. Otherwise they
        // are dropped and only logged in debug builds.
        if (uiLogicManager != null && uiLogicManager.getPlayStateHolder().isPrepared()) {
            if (view.getId() == R.id.btn_vertical_pause) {
                if (uiLogicManager != null) {
                    uiLogicManager.togglePlay();
                }
            } else if (view.getId() == R.id.player_next_video_img) {
                // Source 1 marks a button click in the statistics report; handleCommand passes 2
                // for commands 9 and 10.
                playNext(1);
            } else if (view.getId() == R.id.player_previous_video_img) {
                playPrevious(1);
            }
        } else if (DebugLog.isDebug()) {
            DebugLog.w(TAG5, "ignore ui click, because not onPrepare");
        }
    }

    @Override
    public void onStop() {
        // Clearing uiLogicManager turns later guarded callbacks, including onPlayerPrepared, into
        // no-ops. onStart does not restore it. mediator is used without a null check, so this must
        // not run after onDestroy.
        super.onStop();
        if (receiverManager != null) {
            receiverManager.unregister();
        }
        mediator.unregister();
        uiLogicManager = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiverManager != null) {
            receiverManager.register();
        }
        // Re-registers the mediator unchecked, so it requires a mediator that onDestroy has not
        // cleared.
        mediator.register();
    }

    @Override
    public void onProgressChange(int progress) {
        // Unlike seekTo, this path does not count the seek. It re-arms the status check that
        // onPause turns off.
        super.onProgressChange(progress);
        if (uiLogicManager != null) {
            uiLogicManager.seekTo(progress);
            uiLogicManager.scheduleStatusCheck(true);
        }
    }

    @Override
    public int handleCommand(int i, Object... objArr) {
        // The base class's result is returned unchanged, except for command 37, which replaces it
        // with 1 when the playing UI is shown and 0 otherwise. Codes not listed only run the base
        // handling.
        int onPlayerCommand = super.handleCommand(i, objArr);
        PlayerState playerCore;
        switch (i) {
            case 1:
                // Command 1 hides the controller at once, then slides the right panel in.
                if (uiLogicManager != null) {
                    uiLogicManager.scheduleControllerHide(0, true, false);
                }
                showRightController();
                break;
            case 3:
                if (getCurrentPlayDataCenter() != null) {
                    VideoModel activeVideo = getCurrentPlayDataCenter().getActiveVideo();
                    if (activeVideo != null) {
                        StatisticsReporter.getInstance().reportVideoRetryPlayShow(activeVideo);
                        StatisticsReporter.getInstance().reportVideoRetryShareShow(activeVideo);
                    }
                }
                break;
            case 9:
                playNext(2);
                break;
            case 10:
                playPrevious(2);
                break;
            case 13:
                if (getCurrentPlayDataCenter() != null) {
                    VideoModel activeVideo2 = getCurrentPlayDataCenter().getActiveVideo();
                    if (activeVideo2 != null) {
                        StatisticsReporter.getInstance().reportVideoRetryPlayShow(activeVideo2);
                        StatisticsReporter.getInstance().reportVideoRetryShareShow(activeVideo2);
                    }
                }
                break;
            case 15:
                if (getCurrentPlayDataCenter() != null) {
                    VideoModel activeVideo3 = getCurrentPlayDataCenter().getActiveVideo();
                    if (activeVideo3 != null) {
                        StatisticsReporter.getInstance().reportDownloadTipClickAfterPlay(activeVideo3);
                    }
                }
                break;
            case 16:
                if (getCurrentPlayDataCenter() != null) {
                    VideoModel activeVideo4 = getCurrentPlayDataCenter().getActiveVideo();
                    if (activeVideo4 != null) {
                        StatisticsReporter.getInstance().reportDownloadTipShowAfterPlay(activeVideo4);
                    }
                }
                break;
            case 27:
                UserHelper.getInstance().openUserDialog(getActivity());
                break;
            case 28:
                if (uiLogicManager != null) {
                    uiLogicManager.showController(5, true);
                }
                break;
            case 29:
                // A first argument equal to Boolean true means completion is intercepted and goes
                // to the hook. No argument, a non-Boolean, or false runs the manager's completion.
                // For example, handleCommand(29) completes, while handleCommand(29, true) calls
                // onCompletionIntercepted.
                if (objArr == null || objArr.length <= 0 || !(objArr[0] instanceof Boolean) || !((Boolean) objArr[0]).booleanValue()) {
                    if (uiLogicManager != null) {
                        uiLogicManager.onPlayCompletion();
                    }
                } else {
                    onCompletionIntercepted();
                }
                break;
            case 32:
                if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null) {
                    // Commands 32 and 33 forward the codes 263 and 262 to the video player with no
                    // payload, only when a player exists.
                    uiLogicManager.getVideoPlayer().sendCommand(263, null);
                }
                break;
            case 33:
                if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null) {
                    uiLogicManager.getVideoPlayer().sendCommand(262, null);
                }
                break;
            case 34:
                if (uiLogicManager != null) {
                    uiLogicManager.pausePlayback(7);
                }
                break;
            case 35:
                if (uiLogicManager != null && uiLogicManager.getPlayStateHolder() != null) {
                    playerCore = uiLogicManager.getPlayStateHolder();
                    // Acts only while the state holder's landscape flag is set, and clears it
                    // first. If the holder is rendering, that flag is cleared, the holder is
                    // marked started and the manager is told the network changed; otherwise
                    // playback resumes.
                    if (playerCore.isLandscape()) {
                        playerCore.setLandscape(false);
                        if (playerCore.isRendering()) {
                            playerCore.setRendering(false);
                            playerCore.setStarted(true);
                            uiLogicManager.onNetworkChanged();
                        } else {
                            uiLogicManager.resumePlay();
                        }
                    }
                }
                break;
            case 36:
                if (getCurrentPlayDataCenter() != null) {
                    VideoModel activeVideo5 = getCurrentPlayDataCenter().getActiveVideo();
                    if (activeVideo5 != null) {
                        activeVideo5.onShowPasterAd();
                    }
                }
                break;
            case 37:
                onPlayerCommand = isPlayingUi() ? 1 : 0;
                break;
            case 38:
                if (gestureLayer != null) {
                    // 38 turns gesture play off, and 39 turns it back on as isGesturePlayEnabled
                    // decides.
                    gestureLayer.setPlayStatus(false);
                }
                break;
            case 39:
                if (gestureLayer != null) {
                    gestureLayer.setPlayStatus(isGesturePlayEnabled());
                }
                break;
            case 42:
                if (mediator != null) {
                    mediator.sendMessage(EventMessageType.card_banner_Hide, null);
                }
                break;
            default:
                break;
        }
        return onPlayerCommand;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_fragment_ly;
    }

    @Override
    public void onPlayerPrepared() {
        // After onStop the manager is null, so a late prepare callback is logged and dropped.
        if (uiLogicManager == null) {
            DebugLog.w(TAG5, "user has stop start,so ignore");
            return;
        }
        // The static released flag suppresses hiding the tip for one prepare and is then reset, so
        // the next prepare hides the tip again.
        if (PlayerModuleFacade.sReleased) {
            DebugLog.w(TAG5, "re on prepare ,so ignore");
            PlayerModuleFacade.sReleased = false;
        } else {
            tipLayer.hideTip();
            onTipHidden();
        }
        updateControllers();
        PlayDataCenter currentPlayData = getCurrentPlayData();
        // Here previous is enabled only by a previous related item, a narrower test than
        // setPlayBtnVisibility, which also accepts hasPreviousVideo.
        if (currentPlayData == null || currentPlayData.getPreviousRelatedItem() == null) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
        }
        if (topController != null) {
            topController.updateTitle();
        }
        if (bottomController != null && uiLogicManager != null && uiLogicManager.getVideoPlayer() != null) {
            PlayerBase videoPlayer = uiLogicManager.getVideoPlayer();
            int duration = videoPlayer.getDuration();
            // Buffer percent becomes the same units as duration. For example, duration 120000 and
            // 25 percent give 30000, applied to the mini bar, the bottom bar, and the tip layer's
            // duration.
            int bufferPercentage = (videoPlayer.getBufferPercentage() * duration) / 100;
            if (duration == 0) {
                bufferPercentage = 0;
            }
            miniProgressBar.setMax(duration);
            miniProgressBar.setSecondaryProgress(bufferPercentage);
            bottomController.setDuration(duration);
            bottomController.setSecondProgress(bufferPercentage);
            tipLayer.setDuration(duration);
        }
        if (tileController != null) {
            tileController.onOrientationChanged();
        }
    }

    @Override
    public void setLocked(boolean lock) {
        // The icon is updated even without an activity; only the window's keep-screen-on flag
        // depends on one, added when locked and cleared when unlocked.
        super.setLocked(lock);
        keepScreenOn = lock;
        updatePauseIcon(CommonTools.isLandscape(getActivity()), lock);
        if (getActivity() != null) {
            if (lock) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public int getCurrentPlayDuration() {
        // Returns 0 when there is no manager or no player, so callers never see null.
        if (uiLogicManager == null) {
            return 0;
        }
        PlayerBase videoPlayer = uiLogicManager.getVideoPlayer();
        return videoPlayer != null ? videoPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPlayProgress() {
        if (uiLogicManager == null) {
            return 0;
        }
        PlayerBase videoPlayer = uiLogicManager.getVideoPlayer();
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean getUiScreenOrientation() {
        // Returns the value cached by the last hideAll, not the live orientation; it is false
        // until hideAll first runs.
        return this.landscape;
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        // Becoming visible hides the play buttons; hiding leaves them as they were.
        if (isVisible) {
            setPlayBtnVisibility(View.GONE);
        }
    }

    public int getPlayerViewStatus() {
        PlayerViewStatus playerViewStatus = null;
        if (uiLogicManager != null) {
            playerViewStatus = uiLogicManager.getViewStatus();
        }
        // Defaults to 3 when there is no manager or view status. updateControllers treats status 1
        // specially.
        return playerViewStatus != null ? playerViewStatus.getPlayerViewStatus() : 3;
    }

    @Override
    public void playWithoutUi() {
        // Drops keep-screen-on in both the field and the window, and tells the right panel's
        // adapter to refresh.
        super.playWithoutUi();
        this.keepScreenOn = false;
        if (rightController != null) {
            rightController.notifyAdapterChanged();
        }
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // The mini bar is reset to progress 0 and max 0 so the previous video's position is not
        // shown before the next prepare sets the duration.
        if (miniProgressBar != null) {
            miniProgressBar.setProgress(0);
            miniProgressBar.setMax(0);
        }
        if (rightController != null) {
            rightController.setVisibility(View.GONE);
        }
        setPlayBtnVisibility(View.GONE);
        if (getActivity() != null) {
            // Keeps the screen on at the window level without setting keepScreenOn.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        PlayDataCenter currentPlayData = getCurrentPlayData();
        VideoModel videoModel = currentPlayData != null ? currentPlayData.getActiveVideo() : null;
        // The active video's id is removed from the cached-flag store through PlayerHelper.
        if (videoModel != null) {
            String videoId = videoModel != null ? videoModel.getVideoId() : null;
            if (videoId != null) {
                PlayerHelper.removeCachedFlag(videoId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a manager there is no status check to stop.
        if (uiLogicManager == null) {
            return;
        }
        this.uiLogicManager.scheduleStatusCheck(false);
    }

    public void playNext(int playSource) {
        if (uiLogicManager != null) {
            PlayDataCenter playDataCenter = getCurrentPlayData();
            // A local video with statistic source 12 is switched through the mediator, if one
            // exists. Every other case, including no play data, asks the manager to stop and play
            // the next. The report is sent after the switch is requested.
            if (playDataCenter == null || !playDataCenter.isLocalVideo() || playDataCenter.getActiveVideo().getStatisticFromSource() != 12 || mediator == null) {
                uiLogicManager.stopAndPlayNext();
            } else {
                mediator.sendMessage(EventMessageType.user_playNext, null);
            }
            if (!(playDataCenter == null || playDataCenter.getActiveVideo() == null)) {
                StatisticsReporter.getInstance().reportClickNextPlay(playDataCenter.getActiveVideo(), playSource);
            }
        }
    }

    public void playPrevious(int playSource) {
        // Unlike playNext, the click is reported before the switch. The routing rule is the same:
        // local source 12 with a mediator goes through the mediator, otherwise through the
        // manager.
        if (uiLogicManager != null) {
            PlayDataCenter currentPlayData = getCurrentPlayData();
            if (!(currentPlayData == null || currentPlayData.getActiveVideo() == null)) {
                StatisticsReporter.getInstance().reportClickPreviousPlay(currentPlayData.getActiveVideo(), playSource);
            }
            if (currentPlayData == null || !currentPlayData.isLocalVideo() || currentPlayData.getActiveVideo().getStatisticFromSource() != 12 || mediator == null) {
                uiLogicManager.playPreviousFromUser();
            } else {
                mediator.sendMessage(EventMessageType.user_playPrevious, null);
            }
        }
    }

    private void showRightController() {
        if (rightController != null) {
            rightController.refreshEpisodeList(0);
            // Before first layout the width is 0, so the dimension resource supplies the
            // off-screen start offset.
            float measuredWidth = (float) rightController.getWidth();
            if (measuredWidth == 0.0f) {
                measuredWidth = getResources().getDimension(R.dimen.player_controller_right_width);
            }
            rightController.setTranslationX(measuredWidth);
            rightController.setVisibility(View.VISIBLE);
            // Slides from its own width to translation 0 over 500 ms with a fast-out, slow-in
            // curve, after the episode list is refreshed at position 0.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(rightController, "translationX", new float[]{0.0f});
            ofFloat.setDuration(500);
            ofFloat.setInterpolator(new FastOutSlowInInterpolator());
            ofFloat.start();
        }
    }
}

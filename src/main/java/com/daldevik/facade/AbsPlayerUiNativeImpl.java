/*
 * A base player UI view that inflates the subclass's layout, builds its tip layer through
 * createTipLayer and answers the player's callbacks, many of them as empty hooks for subclasses to
 * override. The page hands it a PlayerUiLogicManager before inflateViews runs, because initViews
 * reads that manager's play style; most other calls check the manager for null and do nothing
 * without it. Events arrive through the MediatorAdapter that setMediator wraps around the
 * mediator, which routes them to dispatchEvent and on to the tip layer. Tip show and hide are
 * announced back through the same mediator, and handleCommand turns integer commands into calls on
 * the logic manager.
 */
package com.daldevik.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.pelteno.view.CompatibleProgressBar;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;

import player.AppEnvironment;

import annotation.NonNull;
import annotation.Nullable;

import app.player2.PlayerUiView;
import app.player2.PlayerUiLogicManager;
import app.player2.PlayerViewStatus;
import app.player2.VolumeController;

import app.account.PlayerState;
import app.account.InteractiveAwardLayer;

import player2.PlayerHost;
import player2.PlayerModuleFacade;

import app.zalrezo.PlayDataCenter;
import app.player3.PlayerController;
import app.statistics.PlayStatistics;
import app.prefs3.ConfigManager;
import debugconfig.DebugConfig;

import mediator.Mediator;
import mediator.MediatorColleague;
import mediator.MediatorMessage;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * T is the concrete tip layer type that createTipLayer returns; subclasses also supply the layout
 * through getLayoutRes and the click handling through handleClick.
 */
public abstract class AbsPlayerUiNativeImpl<T extends AbsUiPlayerTipLayer> extends RelativeLayout
        implements View.OnClickListener, PlayerUiView, PlayerHost {

    public static final String TAG = "AbsPlayerUiNativeImpl";

    /**
     * Set by setPlayerUiLogicManager, and it must be set before inflateViews because initViews
     * reads its play style.
     */
    public PlayerUiLogicManager uiLogicManager;
    /** The interactive award layer's controller, once the page hands one. */
    public InteractiveAwardLayer interactiveController;
    /**
     * Set by setMediator to a MediatorAdapter that wraps the page's mediator; it is null until
     * then, and each send here checks for it.
     */
    public MediatorColleague mediator;
    /**
     * Created in initViews by createTipLayer; it is null before inflateViews, and the query
     * methods that check it then answer false.
     */
    public T tipLayer;
    public PlayerState playLogicStatus;

    /**
     * Looked up by id in initViews; it is null when the layout has no such view, and
     * setLoadingVisible then does nothing.
     */
    @Nullable
    public CompatibleProgressBar loadingProgressBar;

    /**
     * Not assigned in this class; updateDebugInfo returns at once while it is null, so the debug
     * overlay appears only when a subclass sets it.
     */
    public TextView debugInfoView;

    public AbsPlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachView(View parent) {
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    /**
     * Any mode change hides the loading bar through setVisible(false); the mode value itself is
     * not read here.
     */
    @Override
    public void setMode(int mode) {
        setVisible(false);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setPlayLogicStatus(PlayerState playLogicStatus) {
        this.playLogicStatus = playLogicStatus;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setIndex(int times, int newCount) {

    }

    @Override
    public void setLocked(boolean locked) {

    }

    /**
     * Layout resource that inflateViews attaches as this view's children; it may hold
     * player_ui_loading_pb for the loading bar.
     */
    public abstract int getLayoutRes();

    /**
     * A subclass returns false to keep the loading bar untouched, because setLoadingVisible checks
     * this before every show or hide.
     */
    public boolean canShowLoading() {
        return true;
    }

    /**
     * The order matters: the layout is inflated first so that initViews can find its views, and
     * updateOrientation runs last because it uses the tip layer that initViews creates.
     */
    @Override
    public void inflateViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        initViews();
        updateOrientation(CommonTools.isLandscape(getContext()));
    }


    /**
     * Shows or hides the loading bar, and does nothing when canShowLoading is false or when the
     * bar was not found in the layout.
     */
    private void setLoadingVisible(boolean visible) {
        if (!canShowLoading()) {
            return;
        }
        if (loadingProgressBar != null) {
            if (visible) {
                loadingProgressBar.show();
            } else {
                loadingProgressBar.hide();
            }
        }
    }

    @Override
    public final boolean hasNetTip() {
        return tipLayer != null && tipLayer.isNetTipType();
    }

    /**
     * Hides the loading bar and the tip directly on the tip layer, so no ui_onTipLayerHide event
     * is sent, unlike hideTipLayer.
     */
    @Override
    public void playWithoutUi() {
        setVisible(false);
        if (tipLayer != null) {
            tipLayer.hideTip();
        }
    }

    /**
     * 按显示来决定是否隐藏ui
     */
    @Override
    public void setVisible(boolean isShow) {
        setLoadingVisible(isShow);
    }

    /**
     * The base ignores its input and returns 0; showTip2 calls it with state 4 after each tip it
     * shows, so an override sees that call.
     */
    @Override
    public int resolveState(int state, boolean setWhenAdd) {
        return 0;
    }

    @Override
    public boolean isTouchEnabled() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isTipLayerShown() {
        return tipLayer != null && tipLayer.isShown();
    }

    @Override
    public boolean isTipForceHidden() {
        return tipLayer != null && tipLayer.isForceHidden();
    }

    public abstract T createTipLayer();

    /**
     * Hides the tip and tells the other colleagues with ui_onTipLayerHide; with no tip layer,
     * nothing is hidden or sent.
     */
    public void hideTipLayer() {
        if (tipLayer == null) {
            return;
        }
        tipLayer.hideTip();
        if (mediator != null) {
            mediator.sendMessage(EventMessageType.ui_onTipLayerHide, null);
        }
    }

    /**
     * In debug mode, fills the overlay with the decode type, the play source, the value of player
     * command 260 in ms and, when an active video exists, its rec type and play-URL details.
     * Outside debug mode the view is set to GONE.
     */
    public void updateDebugInfo() {
        if (debugInfoView == null) {
            return;
        }

        if (DebugConfig.isDebugMode()) {
            debugInfoView.setVisibility(VISIBLE);
            // Cleared first, so the overlay stays empty rather than stale when no active video is
            // found below.
            debugInfoView.setText("");
            PlayDataCenter playData = getCurrentPlayData();
            PlayerController videoPlayer = uiLogicManager.getVideoPlayer();
            if (videoPlayer != null) {
                //解码方式
                int decodeType = videoPlayer.getDecodeType();
                String de_type = "";
                // Codes 1 to 5 each map to their own label; any other code gets the unknown label.
                switch (decodeType) {
                    case 1:
                        de_type = "系统";
                        break;
                    case 2:
                        de_type = "软解";
                        break;
                    case 3:
                        de_type = "硬解";
                        break;
                    case 4:
                        de_type = "ijk_" + "软解";
                        break;
                    case 5:
                        de_type = "ijk_" + "硬解";
                        break;
                    default:
                        de_type = "未知";
                }
                de_type = "解码方式：" + de_type;
                String stat = "";
                //是否走缓存
                if (AppEnvironment.isPreCacheEnabled()) {
                    // A nonzero source type from PlayStatistics is used as is; only when it is 0
                    // is the player asked, with command 259.
                    int type = PlayStatistics.getInstance().getPreCache();
                    if (type == 0) {
                        type = uiLogicManager.getVideoPlayer().sendCommand(259, null);
                    }
                    String play_type = "";
                    // Type 1 reads as local and 2 as preloaded; every other value, 0 included,
                    // reads as online.
                    if (type == 1) {
                        play_type = "本地";
                    } else if (type == 2) {
                        play_type = "预加载";
                    } else {
                        play_type = "在线";
                    }
                    play_type = play_type + "视频";
                    // This branch runs only with precaching enabled, so the suffix is pre_c unless
                    // the setting changes between the two reads.
                    stat = de_type + "; " + play_type + (AppEnvironment.isPreCacheEnabled() ?
                            (" " + "pre_c") : (ConfigManager.getInstance().getBoolean("kg_mp4_switch", false) ? (" " + "pre_mp4") : ((" " + "pre_none"))))
                            + "; 播放预载 =  " + videoPlayer.getBurden().getBoolean("_media_preCache");
                } else {
                    // With precaching off, the source type always comes from command 259.
                    int type = uiLogicManager.getVideoPlayer().sendCommand(259, null);
                    String play_type = "";
                    if (type == 1) {
                        play_type = "本地";
                    } else if (type == 2) {
                        play_type = "预加载";
                    } else {
                        play_type = "在线";
                    }
                    play_type = play_type + "视频";
                    // Here precaching was off at the first check, so the suffix is normally
                    // pre_mp4 or pre_none, chosen by the kg_mp4_switch config flag, which defaults
                    // to false.
                    stat += de_type + "; " + play_type + (AppEnvironment.isPreCacheEnabled() ?
                            (" " + "pre_c") : (ConfigManager.getInstance().getBoolean("kg_mp4_switch", false) ? (" "
                            + "pre_mp4") : ((" " + "pre_none"))))
                            + "; 播放预载 =  " + videoPlayer.getBurden().getBoolean("_media_preCache");
                }
                //解码耗时
                stat += ";\n 播放器耗时：" + uiLogicManager.getVideoPlayer().sendCommand(260, null) + "ms";

                // Text is set only when there is an active video; otherwise the overlay stays
                // visible but empty.
                if (playData != null && playData.getActiveVideo() != null) {
                    String recTypeText = KgPlaySquareCardViewImpl.formatJsonText(playData.getActiveVideo().getRecType());
                    String showText = recTypeText != null ? recTypeText : "";
                    StringBuilder formatBuilder = new StringBuilder(showText);
                    formatBuilder.append("\n").append(stat);
                    BbVideoPlayUrl playUrl = null;
                    // The URL from the player info comes first, and the media item's URL is the
                    // fallback when the first is missing.
                    if (playData.getPlayerInfo() != null) {
                        playUrl = playData.getPlayerInfo().getVideoPlayUrl();
                    }
                    if (playUrl == null) {
                        playUrl = playData.getActiveVideo().getBbMediaItem() == null ? null : playData.getActiveVideo().getBbMediaItem().getBbVideoPlayUrl();
                    }
                    if (playUrl != null) {
                        // Produces a line of the form resolution - format - codec - width x
                        // height, for example with 1280 and 720 as the size.
                        formatBuilder.append("\n").append("视频分辨率： ").append(playUrl.getResolution()).append(" - ").append(playUrl.getFormat()).append(" - ").append(playUrl.getVideoCodeType())
                                .append(" - ")
                                .append(playUrl.getWidth())
                                .append(" x ").append(playUrl.getHeight());
                    }
                    debugInfoView.setText(formatBuilder);
                }
            }
        } else {
            debugInfoView.setVisibility(GONE);
        }

    }

    @Override
    public boolean shouldIgnoreBack() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFocus() {

    }

    @Override
    public void onProgressChange(int progress) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Passes the delay on to the logic manager; without one, the call does nothing.
     */
    @Override
    public void rescheduleControllerHide(int duration) {
        if (uiLogicManager == null) {
            return;
        }
        uiLogicManager.rescheduleControllerHide(duration);
    }

    @Override
    public void setProgress2(int progress) {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public boolean isDragging() {
        return false;
    }

    @Override
    public boolean isPlayerShowing() {
        return false;
    }

    @Override
    public boolean isPlaybackLocked() {
        return false;
    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onNetworkRestored() {

    }

    @Override
    public void onTipDismiss() {

    }

    @Override
    public void onRedpacket(int anchor, VideoModel videoModel, PlayerInteractiveRedpacketBean
            redpacketBean) {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public boolean isCompletionShown() {
        return tipLayer != null && tipLayer.isCompletionWithButtons();
    }

    @Override
    public void setFullScreen(boolean fullscreen) {

    }

    @Override
    public boolean getUiScreenOrientation() {
        return false;
    }

    @Override
    public void onSizeChanged() {

    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Handles two string commands: one makes the tip layer act as if its retry button was tapped,
     * and the other clears its cached tip state. Empty or other values do nothing. The tip layer
     * must already exist, since neither case checks it.
     */
    @Override
    public void handleMessage2(String what, int arg, Message mMessage) {
        if (TextUtils.isEmpty(what)) {
            return;
        }
        switch (what) {
            case "what_pretendTipRetryClick"://模拟点击重试按钮
                tipLayer.pretendRetryClick();
                break;
            case "what_clearTipLayerCache": {//清理掉tipLayer的缓存状态
                tipLayer.clearTip();
            }
            break;
        }
    }

    /*绑定不同的dataCenter*/
    @Override
    public void bindPlayData(PlayDataCenter activePlayData) {
        tipLayer.bindPlayData(activePlayData);
    }

    /**
     * The Hide type goes to hideTipLayer so that the hide event is sent; every other type passes
     * through the filters in showTip2.
     */
    @Override
    public void showTip(AbsUiPlayerTipLayer.TipLayerType type, String text, boolean
            manual, Bundle bundle) {
        if (tipLayer == null) {
            //if not init finish,then ignore
            return;
        }
        if (type == AbsUiPlayerTipLayer.TipLayerType.Hide) {
            hideTipLayer();
        } else {
            showTip2(type, text, manual, bundle);
        }
    }

    /**
     * Returns true only when the tip is shown. A SimpleText tip never replaces a StopLoad4NetWork
     * tip, and a NetWifi tip is shown only while a network tip is already up. After showing, it
     * calls resolveState(4, true) and sends ui_onTipLayerShow with the type the layer now reports.
     */
    public boolean showTip2(AbsUiPlayerTipLayer.TipLayerType type, String text, boolean manual,
                            Bundle bundle) {
        if (tipLayer == null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ui not init finish,so ignore tip");
            }
            return false;
        }
        if (type == AbsUiPlayerTipLayer.TipLayerType.SimpleText
                && tipLayer.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipLayerType.StopLoad4NetWork) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "show tip ignore because of stop load tip has show");
            }
            return false;
        }
        if (type == AbsUiPlayerTipLayer.TipLayerType.NetWifi) {
            if (!tipLayer.isNetTipType()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "show tip ignore because no net status showing");
                }
                return false;
            }
        }
        tipLayer.showTip(type, text, manual, bundle);
        resolveState(4, true);
        if (mediator != null) {
            MediatorMessage msg = new MediatorMessage();
            msg.setTipLayerType(tipLayer.getCurrentTipLayerType());
            mediator.sendMessage(EventMessageType.ui_onTipLayerShow, msg);
        }
        return true;
    }

    /**
     * The static PlayerModuleFacade.sReleased flag makes the first prepare after a release keep
     * the current tip, and clearing the flag limits this to that one prepare. Later prepares hide
     * the tip, and the debug overlay is refreshed either way.
     */
    @Override
    public void onPlayerPrepared() {
        if (uiLogicManager == null || uiLogicManager.getVideoPlayer() == null) {
            return;
        }

        //已释放后再次回调 prepare 时跳过一次隐藏提示
        boolean reOnPrepare = PlayerModuleFacade.sReleased;
        if (reOnPrepare) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "re on prepare ,so ignore");
            }
            PlayerModuleFacade.sReleased = false;
        } else {
            tipLayer.hideTip();
        }

        updateDebugInfo();
    }

    @Override
    public void onConfigChanged() {
        updateOrientation(CommonTools.isLandscape(getContext()));
    }

    /**
     * The base ignores the orientation and only calls hideLayerForPlaying; it runs from
     * inflateViews and onConfigChanged.
     */
    public void updateOrientation(boolean isLand) {
        tipLayer.hideLayerForPlaying();
    }

    /**
     * Runs after inflation and needs the logic manager for the play style; the tip layer gets this
     * view as its cooperation partner.
     */
    public void initViews() {
        tipLayer = createTipLayer();
        tipLayer.setPlayStyle(uiLogicManager.getPlayStyle());
        tipLayer.setPlayerUICooperation(this);
        loadingProgressBar = (CompatibleProgressBar) findViewById(R.id.player_ui_loading_pb);
    }


    /**
     * When this returns false, dispatchEvent ignores user_VoiceKeyEvent.
     */
    public boolean isVoiceKeyEnabled() {
        return true;
    }

    /**
     * Refreshes the shared VolumeController state before the onVoiceInput hook, so an override
     * reads the current volume.
     */
    public void handleVoiceKey() {
        VolumeController.getInstance().refreshVolumeState();
        onVoiceInput();
    }

    public void onVoiceInput() {
    }

    public abstract void handleClick(View v);

    /**
     * Returns 1 only for commands 5, 6 or 7 when the manager reports success, or for 41 while a
     * tip is shown; all others return 0. For example, command 7 returns 1 when canAutoPlayNext is
     * true, and 0 while the manager is null.
     */
    @Override
    public int handleCommand(int what, Object... extras) {
        int action = 0;
        switch (what) {
            case 2:
                if (uiLogicManager != null) {
                    uiLogicManager.share(getActivity(), 2);
                }
                break;
            case 3:
            case 4:
                if (uiLogicManager != null) {
                    uiLogicManager.onPlayRequested();
                }
                break;
            // Commands 5 and 6 differ only in the flag passed to playNextAuto.
            case 5:
                if (uiLogicManager != null && uiLogicManager.playNextAuto(false)) {
                    action = 1;
                }
                break;
            case 6:
                if (uiLogicManager != null && uiLogicManager.playNextAuto(true)) {
                    action = 1;
                }
                break;
            case 7:
                if (uiLogicManager != null && uiLogicManager.canAutoPlayNext()) {
                    action = 1;
                }
                break;
            case 8:
                if (uiLogicManager != null) {
                    uiLogicManager.dispatchAutoPlayNext();
                }
                break;
            case 12:
                if (uiLogicManager != null) {
                    uiLogicManager.dispatchPlayCommand();
                }
                break;
            case 18:
                if (uiLogicManager != null) {
                    uiLogicManager.share(getActivity(), 18);
                }
                break;
            case 19:
                if (uiLogicManager != null) {
                    uiLogicManager.share(getActivity(), 19);
                }
                break;
            case 30:
                if (uiLogicManager != null) {
                    uiLogicManager.setMuted(true);
                }
                break;
            case 31:
                if (uiLogicManager != null) {
                    uiLogicManager.setMuted(false);
                }
                // Unmuting also lifts a silent state in VolumeController, and it does so even when
                // no logic manager is set.
                if (VolumeController.getInstance().isSilent()) {
                    VolumeController.getInstance().toggleMute(true);
                }
                break;
            case 41:
                if (tipLayer != null && tipLayer.isShown()) {
                    action = 1;
                }
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Null when the view's context is not an Activity itself; the share commands pass that value
     * on.
     */
    public final Activity getActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    /**
     * Time of the last accepted click, in ms since the epoch.
     */
    public long lastClickTime;

    /**
     * Drops a click that comes less than 200 ms after the last accepted one. For example, with the
     * last click at 1000, a click at 1150 is dropped and one at 1250 is handled. If the clock
     * moved backwards, the first test fails and the click passes.
     */
    @Override
    public final void onClick(View v) {
        long curtime = System.currentTimeMillis();
        if (curtime > lastClickTime && (curtime - lastClickTime) < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        handleClick(v);
    }

    public final PlayDataCenter getCurrentPlayData() {
        if (uiLogicManager != null) {
            return uiLogicManager.getActiveVideo();
        }
        return null;
    }

    @Override
    public PlayDataCenter getCurrentPlayDataCenter() {
        return getCurrentPlayData();
    }

    @Override
    public PlayStyle getCurrentPlayStyle() {
        if (uiLogicManager != null) {
            return uiLogicManager.getPlayStyle();
        }
        return null;
    }

    @Override
    public final PlayerViewStatus getCurrentPlayViewStatus() {
        if (uiLogicManager != null) {
            return uiLogicManager.getViewStatus();
        }
        return null;
    }

    @Override
    public int getPlayPageDef() {
        if (uiLogicManager != null) {
            return uiLogicManager.getPlayFrom();
        }
        return 0;
    }

    @Override
    public Handler getWorkHandler() {
        return uiLogicManager != null ? uiLogicManager.getHandler() : null;
    }

    /**
     * Exceptions from the framework's accessibility dispatch are caught and printed, so they do
     * not reach the caller.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A UI without a paster ad view has no image ad to show: the video's end shows as usual. */
    @Override
    public void startPasterAd() {
        onCompletion();
    }

    /** Hides what the UI shows over the video: the loading bar and the tip layer. */
    @Override
    public void hideAll() {
        setLoadingVisible(false);
        hideTipLayer();
    }

    /** A touch on the video keeps the controllers up for another while. */
    @Override
    public void onTouch() {
        // The hide timer restarts at 5000 ms.
        rescheduleControllerHide(5000);
    }

    /** A play error inside a list moves on to the next video (command 8). */
    @Override
    public void onErrorAutoScrollIfNeeded() {
        // Acts only when the view status reports 1 and is not null.
        PlayerViewStatus status = getCurrentPlayViewStatus();
        if (status != null && status.getPlayerViewStatus() == 1) {
            handleCommand(8);
        }
    }

    /** The screen was locked: the UI pauses as when the page leaves. */
    @Override
    public void onKeyguard() {
        onPause();
    }

    @Override
    public boolean isAttached() {
        // The view counts as attached while it has a window token.
        return getWindowToken() != null;
    }

    @Override
    public void clearTips() {
        // Reaches the tip layer through handleMessage2's cache-clearing case.
        handleMessage2(WHAT_CLEAR_TIP_LAYER_CACHE, 0, null);
    }

    @Override
    public boolean isFullScreenUi() {
        return getUiScreenOrientation();
    }

    @Override
    public void onVolumeChanged() {
        refresh();
    }

    @Override
    public void releaseUi() {
        // The loading bar and the tip are hidden, with the hide event sent, before the onReset
        // hook runs.
        hideAll();
        onReset();
    }

    @Override
    public boolean isInteractive() {
        return interactiveController != null;
    }

    @Override
    public void onDestroy() {
        // Sends the tip-hide event and drops the interactive controller, so isInteractive then
        // returns false.
        hideTipLayer();
        interactiveController = null;
    }

    /** A portrait UI (the small player of a page or list). */
    @Override
    public boolean isCompactUi() {
        return !getUiScreenOrientation();
    }

    @Override
    public boolean isReadyUi() {
        return uiLogicManager != null && uiLogicManager.isPrepared();
    }

    @Override
    public boolean isPlayingUi() {
        return uiLogicManager != null && uiLogicManager.isPlaying();
    }

    @Override
    public boolean isLandscapeUi() {
        return CommonTools.isLandscape(getContext());
    }

    @Override
    public boolean isEnabledUi() {
        return isEnabled() && !isLocked();
    }

    @Override
    public boolean isHiddenUi() {
        return getVisibility() != VISIBLE;
    }

    @Override
    public void setPlayerUiLogicManager(PlayerUiLogicManager playerUiLogic) {
        this.uiLogicManager = playerUiLogic;
    }

    @Override
    public void setMediator(Mediator mediator) {
        // Each call wraps a new adapter, so messages from this mediator reach dispatchEvent.
        this.mediator = new MediatorAdapter(mediator);
    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isCastMode() {
        return false;
    }

    @Override
    public void setPlayerInteractiveController(InteractiveAwardLayer controller) {
        this.interactiveController = controller;
    }

    @Override
    public void submitAnswer(int anchor, String eid, String answerId, String videoId,
                             InteractiveAwardLayer.SubmitCallback submitCallback) {

    }

    /**
     * Handles two events itself and then passes every event to the tip layer: a video data update
     * rebinds the tip layer to the current play data, and a voice-key event refreshes the volume
     * when voice keys are enabled.
     */
    public void dispatchEvent(EventMessageType eventMessageType, MediatorMessage data) {
        if (eventMessageType == EventMessageType.data_onVideoDataUpdate) {
            bindPlayData(getCurrentPlayData());
        } else if (eventMessageType == EventMessageType.user_VoiceKeyEvent &&
                isVoiceKeyEnabled()) {
            handleVoiceKey();
        }

        if (tipLayer != null) {
            tipLayer.onPlayEvent(eventMessageType, data);
        }
    }

    @Override
    public void sendMessage(@NonNull EventMessageType eventMessageType, @Nullable
            MediatorMessage data) {
        if (mediator != null) {
            mediator.sendMessage(eventMessageType, data);
        }
    }

    /**
     * A colleague that forwards each incoming mediator message to the enclosing view's
     * dispatchEvent.
     */
    public class MediatorAdapter extends MediatorColleague {

        public MediatorAdapter(Mediator mediator) {
            super(mediator);
        }

        @Override
        public void onMessage(EventMessageType eventMessageType, MediatorMessage data) {
            dispatchEvent(eventMessageType, data);
        }
    }
}

/*
 * Draws a full-size overlay above a video player that shows one tip state at a time: loading, an
 * error with a retry button, a mobile-data stop prompt, a network change notice, a waiting play
 * button, or an end-of-video panel with replay, share and auto-play-next controls. showTip is the
 * entry point. It drops repeated or ignorable requests, may open a mobile-data dialog, then stores
 * the new type, hides every element in resetTipViews and turns on only the needed ones in
 * bindTipContent. Taps pass through the onClick debounce into handleClick, which changes state and
 * sends messages or commands to the PlayerHost given in setPlayerUICooperation; hideTip ends the
 * current tip. Auto-play-next is a handshake: setAutoPlayStatus posts AutoPlayTask, which raises
 * autoPlayNextPending, and onPlayEvent consumes that flag when the next data load succeeds.
 */
package com.daldevik.simpleplayer;

import app.AppContext;
import app.PlaybackFlags;
import app.toast.DialogUtils;
import app.zalrezo.AdControllerView;
import app.zalrezo.PlayDataCenter;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.device.util.FeedUiConfig;
import app.player2.PlayerViewStatus;
import app.statistics.StatisticsReporter;
import adolescent.AdolescentModeHelper;
import mediator.MediatorMessage;
import player2.PlayerHost;
import image.ImageLoader;
import imageloader.ImageLoader2;
import imageload.ImageLoadOptions;
import screen.ScreenSize;
import popup.PopupDialog;
import annotation.MayBeNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.zalrezo.VideoType;
import com.pelteno.view.CompatibleProgressBar;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Subclasses supply the layout through getLayoutRes, and it must contain every id that initViews
 * looks up. Only the poster, the poster cover, the loop text and the ad area are checked for null;
 * every other view is used directly once inflated.
 */
public abstract class AbsUiPlayerTipLayer extends RelativeLayout implements View.OnClickListener, AdControllerView.AdControllerViewCallback {

    /**
     * 提示UI的类型
     */
    public TipLayerType tipLayerType;

    public final TipLayerType getCurrentTipLayerType() {
        return tipLayerType;
    }

    public final static boolean featureEnabled = true;
    /**
     * ScreenLock style always counts as not blocked. Every other style defers to FeedUiConfig. The
     * result sets cellularTipNoDialog, decides whether the replay texts are set, and hides the
     * loop switch in square fullscreen.
     */
    public boolean isNetworkBlocked() {
        if (PlayStyle.ScreenLock == playStyle) {
            return false;
        }
        return FeedUiConfig.isFeatureDisabled();
    }

    //以下是UI组件
    public TextView contentText;//内容
    public View operateLayout;//操作行
    public TextView retryText;//重试文字,目前充值再次播放
    public TextView extraText;//额外文字说明
    public ImageView playImage;//播放
    @MayBeNull
    public ImageView posterImage;//海报
    @MayBeNull
    public View posterCover;//海报封面遮罩
    public CompatibleProgressBar loadingBar;//加载进度条
    public PlayerHost playerUiCooperation;//回调
    public PlayStyle playStyle;//播放样式
    /**
     * Holds the mobile-data dialog opened by showCellularDialog so it is not opened twice. It is
     * dismissed and cleared by hideTip and by a wifi or no-network tip.
     */
    public Dialog cellularDialog;

    // 视频播放完毕后UI
    public View completionArea;
    public TextView replayText;//重播
    public TextView replayPyqText;//分享到朋友圈
    public TextView replayWxText;//分享到微信
    @MayBeNull
    public TextView replayLoopText;

    /**
     * Checked together with cellularDialog: showCellularDialog will not open while it is showing,
     * and hideTip and the wifi or no-network tips dismiss it and set it to null.
     */
    public PopupWindow cellularPopup;
    /**
     * Built once in initViews and reused for every poster load in bindPlayData.
     */
    public ImageLoadOptions imageOptions;
    @MayBeNull
    public AdControllerView adView;

    /**
     * Cancels a pending delayed AutoPlayTask on the host's work handler. It drops the reference
     * even without a host, so setAutoPlayStatus builds a fresh task next time.
     */
    public void removeAutoPlayTask() {
        if (playerUiCooperation != null && playerUiCooperation.getWorkHandler() != null) {
            if (autoPlayTask != null) {
                playerUiCooperation.getWorkHandler().removeCallbacks(autoPlayTask);
            }
        }
        autoPlayTask = null;
    }

    /**
     * True only on the completion tip when at least one share button is visible. Both share views
     * are read without null checks, so this must not be called before initViews has run.
     */
    public final boolean isCompletionWithButtons() {
        return tipLayerType == TipLayerType.PlayCompletion &&
                (replayPyqText.getVisibility() == View.VISIBLE || replayWxText.getVisibility() == View.VISIBLE);
    }

    public enum TipLayerType {
        /**
         * 加载中
         */
        Loading,

        /**
         * 简单文本信息
         */
        SimpleText,

        /**
         * 移动网络停止加载提示
         */
        StopLoad4NetWork,

        /**
         * 0流量
         */
        NetNone,

        /**
         * wifi
         */
        NetWifi,

        /**
         * 播放失败，可重试
         */
        ErrorRetry,

        /**
         * 信息流下一个视频错误提示
         */
        ErrorForRequestNextVideoFail,


        /**
         * 播放完成
         */
        PlayCompletion,

        /**
         * 等待播放
         */
        WaitingPlay,

        /**
         * 隐藏状态
         */
        Hide
    }

    /**
     * Time of the last accepted tap; the debounce in onClick compares against it.
     */
    public long lastClickTime;
    /**
     * Static, so it is shared by every tip layer. When set, the next network tip skips the
     * "playback not started" filter in showTip once, and the flag is reset to false.
     */
    public static boolean skipNetTip = false;
    /**
     * Static and recomputed by each instance's initViews, so the most recently built layer decides
     * it for all of them. When true, the mobile-data stop tip is drawn inline with text and a
     * continue button, and showTip does not open the dialog.
     */
    public static boolean cellularTipNoDialog = true;
    public final String logTag = "UiPlayerTipLayer";

    public AbsUiPlayerTipLayer(Context context) {
        this(context, null);
    }

    public AbsUiPlayerTipLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside the constructor. getLayoutRes and any subclass overrides therefore run
     * before subclass field initializers, and playStyle and playerUiCooperation are still null at
     * that point.
     */
    public AbsUiPlayerTipLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Stops the progress bar animation when the layer leaves the window. resetTipViews and hideTip
     * also stop it whenever the tip changes.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingBar != null && loadingBar.isLoading()) {
            loadingBar.stopLoading();
        }
    }

    /**
     * Rounds the screen size to the nearest multiple of 10 for the decode size. For example, a
     * width of 1079 gives 107.9, which rounds to 108 and yields 1080; a width of 1085 gives 108.5,
     * which rounds to 109 and yields 1090.
     */
    public ImageLoadOptions createImageOptions() {
        int width = Math.round(1f * ScreenSize.getScreenWidth() / 10) * 10;
        int height = Math.round(1f * ScreenSize.getScreenHeight() / 10) * 10;
        return new ImageLoadOptions()
                .format(ScreenSize.getDecodeFormat())
                .placeholder(R.drawable.transparent)
                .override(width, height)
                .skipMemoryCache(false);
    }

    public abstract int getLayoutRes();

    public void initViews() {
        imageOptions = createImageOptions();
        // This runs during construction, when playStyle is still null, so the ScreenLock exemption
        // in isNetworkBlocked cannot apply here.
        cellularTipNoDialog = !isNetworkBlocked();
        // Passing this as the root attaches the inflated children to the layer itself, so rootView
        // is this view.
        View rootView = View.inflate(getContext(), getLayoutRes(), this);
        loadingBar = (CompatibleProgressBar) rootView.findViewById(R.id.tip_content_loading_pb);
        loadingBar.setTag(R.id.player_tip_layer_progress_bar_position, "center");
        contentText = (TextView) rootView.findViewById(R.id.tip_content_tx);
        operateLayout = rootView.findViewById(R.id.tip_operate_ly);
        retryText = (TextView) rootView.findViewById(R.id.tip_retry_tx);
        extraText = (TextView) rootView.findViewById(R.id.tip_extra_tx);
        playImage = (ImageView) rootView.findViewById(R.id.tip_play_img);
        posterImage = (ImageView) rootView.findViewById(R.id.tip_movie_poster_img);
        posterCover = rootView.findViewById(R.id.tip_movie_poster_img_cover);

        completionArea = rootView.findViewById(R.id.tip_completion_area);
        replayText = (TextView) rootView.findViewById(R.id.tip_re_play_tx);
        replayPyqText = (TextView) rootView.findViewById(R.id.tip_re_play_pyq_tx);
        replayWxText = (TextView) rootView.findViewById(R.id.tip_re_play_wx_tx);
        replayLoopText = (TextView) rootView.findViewById(R.id.tip_re_play_loop);

        replayText.setOnClickListener(this);
        replayPyqText.setOnClickListener(this);
        replayWxText.setOnClickListener(this);
        // The replay and share labels are set only when the feature is not blocked; otherwise the
        // layout's own text stays.
        if (!isNetworkBlocked()) {
            replayText.setText(R.string.re_play);
            replayPyqText.setText(R.string.send_pyq);
            replayWxText.setText(R.string.send_wx);
        }
        if (replayLoopText != null) {
            replayLoopText.setOnClickListener(this);
        }
        retryText.setOnClickListener(this);
        extraText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        adView = (AdControllerView) rootView.findViewById(R.id.id_ui_player_tip_ad_area);
        if (null != adView) {
            adView.setAdControllerViewCallback(this);
            // The ad area starts hidden. showCompletion shows it only for ad videos, and
            // resetTipViews hides it again on every tip change.
            adView.show(false);
        }
    }


    /**
     * Without a host this falls back to 0.
     */
    @Override
    public int getPageDef() {
        if (playerUiCooperation != null) {
            return playerUiCooperation.getPlayPageDef();
        }
        return 0;
    }

    /**
     * Falls back to 3 when there is no host or the host reports no status. isSquareFullscreen
     * compares the result against 1, so the fallback never counts as fullscreen.
     */
    public int getPlayerViewStatus() {
        PlayerViewStatus status = null;
        if (playerUiCooperation != null) {
            status = playerUiCooperation.getCurrentPlayViewStatus();
        }
        return status != null ? status.getPlayerViewStatus() : 3;
    }

    /**
     * Hook that returns false here; subclasses may override it.
     */
    public boolean isForceHidden() {
        return false;
    }


    /**
     * performClick goes through onClick, so the 200 ms debounce applies. handleClick then acts
     * according to the current tipLayerType.
     */
    public void pretendRetryClick() {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "pretend click retry , mTipLayerType = " + tipLayerType);
        }
        retryText.performClick();
    }
    /**
     * @param tipType
     * @param extraContent 根据类型来显示相应的文案
     */
    public final void showTip(TipLayerType tipType, String extraContent, boolean byUser, Bundle bundle) {
        // Order of work: reject a null type, suppress a repeat, filter network tips, handle the
        // mobile-data dialog, then commit the type, reset the views, bind the content and notify
        // the host.
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "type = " + tipType + " ; extra = " + extraContent + "; byUser = " + byUser);
        }

        // A tip cannot be cleared by passing null; hideTip or clearTip do that.
        if (tipType == null) {
            throw new IllegalArgumentException("param TipLayerType is null");
        }

        // A repeated request for the same type is dropped, except SimpleText and StopLoad4NetWork,
        // which are bound again so new text or a new size can show. For example, Loading followed
        // by Loading does not reset the views; it only restarts the bar if the bar had stopped.
        if (tipLayerType == tipType
                && (tipType != TipLayerType.SimpleText)
                && (tipType != TipLayerType.StopLoad4NetWork)) {
            //防止重复触发
            if (tipLayerType == TipLayerType.Loading && loadingBar != null) {
                if (!loadingBar.isLoading()) {
                    loadingBar.restartLoading();
                }
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(logTag, "show tip ignore, same tip type");
            }
            return;
        }

        // 判断是否忽略不播放的提示
        if (tipType == TipLayerType.NetNone || tipType == TipLayerType.NetWifi
                || tipType == TipLayerType.StopLoad4NetWork) {

            // When a network tip is already showing, the new one always replaces it. Switching to
            // StopLoad4NetWork refreshes the size text at once, and bindTipContent may set it
            // again later.
            if (isNetTipType()) {
                //曾经不允许播放，改为允许播放
                if (tipType == TipLayerType.StopLoad4NetWork) {
                    String netContent = getCelluraTipContent();
                    contentText.setText(netContent);
                }
            } else if (skipNetTip) {
                skipNetTip = false;
            } else if (!byUser && (tipLayerType == TipLayerType.ErrorRetry
                    || tipLayerType == TipLayerType.PlayCompletion
                    || tipLayerType == TipLayerType.WaitingPlay
                    || tipLayerType == TipLayerType.ErrorForRequestNextVideoFail)) {
                DebugLog.w(logTag, "show tip ignore, net change  but current not start");
                return;
            }
        }


        // The dialog path applies only when the inline mode is off and the style allows the
        // dialog. StopLoad4NetWork opens it, and showCellularDialog ignores duplicates. Wifi or
        // no-network tips close any open dialog or popup and set both references to null.
        if (!cellularTipNoDialog && PlayStyle.allowShowCellularNetworkTipDialog(playStyle)) {
            if (tipType == TipLayerType.StopLoad4NetWork) {
                showCellularDialog();
            }
            if (tipType == TipLayerType.NetWifi || tipType == TipLayerType.NetNone) {

                if (cellularDialog != null && cellularDialog.isShowing()) {
                    cellularDialog.dismiss();
                    cellularDialog = null;
                }

                if (cellularPopup != null && cellularPopup.isShowing()) {
                    cellularPopup.dismiss();
                    cellularPopup = null;
                }
            }
        }
        // The type is committed before the views are reset and bound, so later calls see the new
        // value; a dialog button that sets it to null afterwards overrides it.
        tipLayerType = tipType;
        resetTipViews(tipLayerType);
        bindTipContent(tipType, extraContent);
        if (playerUiCooperation != null) {
            // The host receives command 38 after the views are bound; hideTip sends 39 instead.
            playerUiCooperation.handleCommand(38);
        }
    }

    /**
     * Prefers the text that includes the formatted size of the active video when that size is
     * above zero. It falls back to the generic text when the host, data center or video is absent,
     * when the size is zero or less, or when the formatted text is empty.
     */
    private String getCelluraTipContent() {
        String netContent = null;
        if (playerUiCooperation != null) {
            PlayDataCenter playDataCenter = playerUiCooperation.getCurrentPlayDataCenter();
            if (playDataCenter != null) {
                VideoModel data = playDataCenter.getActiveVideo();
                if (data != null) {
                    long size = data.getVideoSize();
                    if (size > 0) {
                        String sizeFormat = StringUtils.formatCellular(size);
                        netContent = getContext().getString(R.string.tip_stop_load_for_mobile_data_with_size, sizeFormat);
                    }
                }
            }
        }
        if (TextUtils.isEmpty(netContent)) {
            netContent = getContext().getString(R.string.tip_stop_load_for_mobile_data);
        }
        return netContent;
    }

    public final boolean isNetTipType() {
        return tipLayerType == TipLayerType.StopLoad4NetWork
                || tipLayerType == TipLayerType.NetNone
                || tipLayerType == TipLayerType.NetWifi;
    }

    /**
     * Makes the layer visible and hides every optional element, so bindTipContent only has to turn
     * on what a type needs. The poster cover is shown by default here; Loading, WaitingPlay and
     * the dialog form of StopLoad4NetWork hide it again.
     */
    public void resetTipViews(TipLayerType tipType) {
        setVisibility(View.VISIBLE);
        if (loadingBar != null) {
            loadingBar.stopLoading();
        }
        retryText.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);

        if (completionArea.getVisibility() == View.VISIBLE) {
            completionArea.setVisibility(View.GONE);
        }

        if (posterCover != null) {
            posterCover.setVisibility(View.VISIBLE);
        }

        if (null != adView) {
            adView.show(false);
        }
    }

    public void bindTipContent(TipLayerType tipType, String extraContent) {
        // Hide has no case, so showing it leaves the layer visible with every element reset by
        // resetTipViews.
        switch (tipType) {
            case Loading:
                updateReplayLayout(5);
                if (null != posterCover) {
                    posterCover.setVisibility(View.GONE);
                }
                // shouldShowTip is a hook that returns true here, so the bar starts unless a
                // subclass overrides it.
                if (shouldShowTip()) {
                    loadingBar.startLoading();
                }
                break;
            case StopLoad4NetWork:
                updateReplayLayout(6);
                // The inline prompt is used in no-dialog mode or in Float or ScreenLock style.
                // Otherwise only the play button is shown over the uncovered poster, and tapping
                // it sends user_click_retry_play through handleClick.
                if (cellularTipNoDialog || playStyle == PlayStyle.Float || playStyle == PlayStyle.ScreenLock) {
                    String netContent = getCelluraTipContent();
                    contentText.setText(netContent);
                    contentText.setVisibility(View.VISIBLE);

                    retryText.setText(getContext().getString(R.string.tip_continue_play));
                    retryText.setVisibility(View.VISIBLE);

                    // The extra free-flow button appears only when the remote switch is on, the
                    // style is not ScreenLock and the stored activation status is 0. Its show
                    // event is reported on each such bind.
                    if(BoboConfig.getInstance().getBoolean("freeflow.tencentKingCard.switch", false)) {
                        if(playStyle != PlayStyle.ScreenLock
                                && AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0) == 0) {
                            extraText.setVisibility(View.VISIBLE);
                            StatisticsReporter.sendEvent("event_play_free_king_card_show");
                        }
                    }
                    operateLayout.setVisibility(View.VISIBLE);
                } else {
                    if (null != posterCover) {
                        posterCover.setVisibility(View.GONE);
                    }
                    playImage.setVisibility(View.VISIBLE);
                }
                break;
            case PlayCompletion:
                showCompletion();
                break;
            case SimpleText:
                contentText.setText(extraContent);
                contentText.setVisibility(View.VISIBLE);
                break;
            case NetWifi:
            case NetNone:
                // NetWifi and NetNone have no break and fall through into the error case. Because
                // extraContent is already filled with the network text, the generic error text
                // there is not used; only the retry label and the layout are added.
                if (TextUtils.isEmpty(extraContent)) {
                    //使用默认提示
                    extraContent = AppContext.getContext().getString(R.string.net_tip_no_connect);
                    if (tipType == TipLayerType.NetWifi) {
                        extraContent = AppContext.getContext().getString(R.string.net_tip_wifi_connect);
                    }
                }
            case ErrorRetry:
            case ErrorForRequestNextVideoFail:
                // ErrorRetry and ErrorForRequestNextVideoFail show the caller's text, or the
                // generic error text when it is empty, with the retry button visible.
                String show = extraContent;
                //使用默认错误提示内容
                if (TextUtils.isEmpty(show)) {
                    show = AppContext.getContext().getString(R.string.tip_stop_play_for_error);
                }
                contentText.setText(show);
                contentText.setVisibility(View.VISIBLE);

                retryText.setText(getContext().getString(R.string.tip_click_to_video_for_retry));
                retryText.setVisibility(View.VISIBLE);

                operateLayout.setVisibility(View.VISIBLE);
                break;
            case WaitingPlay:
                playImage.setVisibility(View.VISIBLE);
                if (null != posterCover)
                    posterCover.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * In Float style or adolescent mode both share buttons are hidden. Otherwise only the
     * horizontal margins of the first share button change, and its visibility is left as
     * bindPlayData set it. The loop switch visibility is always refreshed at the end.
     */
    public void updateReplayLayout(int playState) {
        boolean w = CommonTools.isLandscape(getContext());

        if (PlayStyle.Float == playStyle || AdolescentModeHelper.getInstance().isActive()) {
            replayPyqText.setVisibility(View.GONE);
            replayWxText.setVisibility(View.GONE);
        } else {
            float margin = 0;
            // Landscape uses margin_50. Portrait uses margin_15 for BbFriendsFeed and margin_35
            // for every other style, BbFriends included.
            if (w) {
                margin = getResources().getDimension(R.dimen.margin_50);
            } else {
                if (PlayStyle.BbFriendsFeed == playStyle) {
                    margin = getResources().getDimension(R.dimen.margin_15);
                } else if (PlayStyle.BbFriends == playStyle) {
                    margin = getResources().getDimension(R.dimen.margin_35);
                } else {
                    margin = getResources().getDimension(R.dimen.margin_35);
                }
            }

            // The cast truncates the pixel dimension. For example, 52.5 becomes 52.
            int iMargin = (int) margin;
            // The cast requires the parent layout to give the share text MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) replayPyqText.getLayoutParams();
            layoutParams.rightMargin = iMargin;
            layoutParams.leftMargin = iMargin;
            replayPyqText.setLayoutParams(layoutParams);
        }
        updateReplayVisibility();
    }

    /**
     * The loop switch is shown only when auto-play-next is allowed and the view is not square
     * fullscreen while the network feature is blocked.
     */
    private void updateReplayVisibility() {
        if (replayLoopText == null) {
            return;
        }
        boolean needShow = isAutoPlayNextAllowed();
        if (needShow) {
            if (isNetworkBlocked() && isSquareFullscreen()) {
                replayLoopText.setVisibility(View.GONE);
            } else {
                replayLoopText.setVisibility(VISIBLE);
            }
        } else {
            replayLoopText.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order and the first failing one returns false: adolescent mode, the
     * continuous-play config (which defaults to true), a host being present, the style allowing
     * auto-play, and an active video that exists, is not an ad, and is not a local video without
     * an id in Default style.
     */
    private boolean isAutoPlayNextAllowed() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            return false;
        }

        // 是否开启连续播放
        boolean isAutoPlay = ConfigManager.getInstance().getBoolean("is_auto_continue_play", true);
        if (!isAutoPlay) {
            return false;
        }

        if (playerUiCooperation == null) {
            return false;
        }


        if (!PlayStyle.allowAutoPlayNextVideo(playStyle)) {
            return false;
        }


        PlayDataCenter playDataCenter= playerUiCooperation.getCurrentPlayDataCenter();
        VideoModel data= null;
        if (null != playDataCenter) {
            data = playDataCenter.getActiveVideo();
        }
        if (null == data
                || VideoType.ADVideo == data.getVideoType()
                || (PlayStyle.Default == playStyle
                && data.getVideoType() == VideoType.LocalVideo
                && TextUtils.isEmpty(data.getVideoId()))) {
            return false;
        }
        return true;
    }

    public boolean shouldShowTip() {
        return true;
    }

    /**
     * The drawables are loaded lazily on first use and kept, so later calls only swap them.
     */
    public Drawable playDrawable;
    public Drawable autoPlayOffDrawable;
    public AutoPlayTask autoPlayTask;

    /**
     * The icon follows auto_play_ctrl: 1 uses the switch_on drawable, and any other value,
     * including the default 2, uses switch_off. When value is true, a ctrl of 1 posts AutoPlayTask
     * after 500 ms and any other value removes a pending one. When value is false, only the icon
     * changes. Exceptions are printed and swallowed.
     */
    private void setAutoPlayStatus(boolean value) {
        try {
            if (replayLoopText == null) {
                return;
            }
            int autoPlayCtrl = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
            if (playDrawable == null) {
                playDrawable = getResources().getDrawable(R.mipmap.kg_player_ui_replay_switch_on);
                playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
            }
            if (autoPlayOffDrawable == null) {
                autoPlayOffDrawable = getResources().getDrawable(R.mipmap.kg_player_ui_replay_switch_off);
                autoPlayOffDrawable.setBounds(0, 0, autoPlayOffDrawable.getMinimumWidth(), autoPlayOffDrawable.getMinimumHeight());
            }
            if (autoPlayCtrl == 1) {
                replayLoopText.setCompoundDrawables(playDrawable, null, null, null);
            } else {
                replayLoopText.setCompoundDrawables(autoPlayOffDrawable, null, null, null);
            }

            if (!value) {
                return;
            }


            if (autoPlayTask == null) {
                autoPlayTask = new AutoPlayTask();
            }

            if (playerUiCooperation != null && playerUiCooperation.getWorkHandler() != null) {
                if (autoPlayCtrl == 1) {
                    playerUiCooperation.getWorkHandler().postDelayed(autoPlayTask, 500);
                } else {
                    playerUiCooperation.getWorkHandler().removeCallbacks(autoPlayTask);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises autoPlayNextPending before sending the request, so the next
     * request_play_date_load_success in onPlayEvent is known to be the answer to it. It uses the
     * host without a null check.
     */
    public class AutoPlayTask implements Runnable {
        @Override
        public void run() {
            MediatorMessage msg = new MediatorMessage();
            msg.setEnabled(true);
            autoPlayNextPending = true;
            playerUiCooperation.sendMessage(EventMessageType.request_auto_play_next, msg);
        }
    }

    /**
     * Sends nothing without a host and a current video. Numeric fields become strings by
     * concatenation with an empty string.
     */
    private void reportReplayClick() {
        if (playerUiCooperation == null) {
            return;
        }
        PlayDataCenter playDataCenter = playerUiCooperation.getCurrentPlayDataCenter();
        if (playDataCenter == null || playDataCenter.getCurrentVideo() == null) {
            return;
        }

        VideoModel videoModel = playDataCenter.getCurrentVideo();
        Map<String, Object> statisticsParams = new HashMap<String, Object>();
        statisticsParams.put("mediaId", videoModel.getVideoId());
        statisticsParams.put("mediaType", videoModel.getMediaType() + "");
        statisticsParams.put("channelId", videoModel.getChannelId() + "");
        statisticsParams.put("source", videoModel.getStatisticFromSource() + "");
        StatisticsReporter.sendStatistic("replay_button_click", statisticsParams);
    }


    /**
     * Taps that come less than 200 ms after the last accepted tap are ignored, and ignored taps do
     * not move lastClickTime. For example, accepted at 1000, then 1150 is ignored (150 ms) and
     * 1250 is accepted (250 ms). A gap of zero or less passes. The method is final, so subclasses
     * change behaviour through handleClick.
     */
    @Override
    public final void onClick(View v) {
        int time = 200;
        if ((System.currentTimeMillis() - lastClickTime > 0) && (System.currentTimeMillis() - lastClickTime < time)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        handleClick(v);
    }


    public void handleClick(View v) {
        // The meaning of a retry tap depends on the current tip. Waiting and error retries show
        // Loading first, so the layer is in a loading state before the host reacts.
        if (v.getId() == R.id.tip_retry_tx) {//点击重试
            if (tipLayerType == TipLayerType.WaitingPlay) {
                showTip(TipLayerType.Loading, null, true, null);
                if (null != playerUiCooperation) {
                    playerUiCooperation.sendMessage(EventMessageType.user_click_reload_play, null);
                }
            } else if (tipLayerType == TipLayerType.ErrorRetry) {
                showTip(TipLayerType.Loading, null, true, null);
                if (null != playerUiCooperation) {
                    playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, null);
                }
                StatisticsReporter.getInstance().reportVideoRetryPlayClick(3);
            } else if (isNetTipType()) {
                //允许非WiFi播放标记设置为true
                //弹出临时WiFi标记设置为true
                if (tipLayerType == TipLayerType.StopLoad4NetWork) {
                    // The static playback flags are set before hideTip and the reload message, so
                    // the reload is allowed on mobile data. Network tips other than
                    // StopLoad4NetWork reload without changing them.
                    PlaybackFlags.allowNonWifiPlay = true;
                    PlaybackFlags.tempWifiAllowed = true;
                }
                hideTip();//隐藏当前提示布局并恢复播放
                if (null != playerUiCooperation) {
                    playerUiCooperation.sendMessage(EventMessageType.user_click_reload_play, null);
                }
            } else if (tipLayerType == TipLayerType.ErrorForRequestNextVideoFail) {
                showTip(TipLayerType.Loading, null, true, null);
                //重新获取列表数据
                if (null != playerUiCooperation) {
                    playerUiCooperation.handleCommand(12);
                }
            }
        } else if (v.getId() == R.id.tip_extra_tx) {//点击免流按钮
            if (null != playerUiCooperation) {
                playerUiCooperation.sendMessage(EventMessageType.user_click_free_flow, null);
            }
            StatisticsReporter.sendEvent("event_play_free_king_card_click");
        } else if (v.getId() == R.id.tip_re_play_tx) {
            // Replay shows Loading, sends retry with an enabled message, and then reports two
            // statistics.
            showTip(TipLayerType.Loading, null, true, null);
            if (playerUiCooperation != null) {
                MediatorMessage msg = new MediatorMessage();
                msg.setEnabled(true);
                playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, msg);
            }
            StatisticsReporter.getInstance().reportVideoRetryPlayClick(1);
            reportReplayClick();

        } else if (v.getId() == R.id.tip_re_play_pyq_tx) {
            if (null != playerUiCooperation) {
                playerUiCooperation.handleCommand(18);
            }
        } else if (v.getId() == R.id.tip_re_play_wx_tx) {
            if (null != playerUiCooperation) {
                playerUiCooperation.handleCommand(19);
            }
        } else if (v.getId() == R.id.tip_play_img) {
            // With no active tip, the retry message carries an enabled MediatorMessage; otherwise
            // it carries null.
            if (tipLayerType == null) {
                if (playerUiCooperation != null) {
                    MediatorMessage msg = new MediatorMessage();
                    msg.setEnabled(true);
                    playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, msg);
                }
            } else {
                if (null != playerUiCooperation) {
                    playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, null);
                }
            }
        } else if (v.getId() == R.id.tip_re_play_loop) {
            // Toggles the stored value: 2 becomes 1, and any other value becomes 2 (for example 1
            // or 0 becomes 2). setAutoPlayStatus(true) then updates the icon and either schedules
            // or cancels the auto-play task.
            int autoPlayCtrl = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
            int target;
            if (autoPlayCtrl == 2) {
                target = 1;
            } else {
                target = 2;
            }
            ConfigManager.getInstance().putInt("auto_play_ctrl", target);
            setAutoPlayStatus(true);
            if (playerUiCooperation == null) {
                return;
            }
            PlayDataCenter playDataCenter = playerUiCooperation.getCurrentPlayDataCenter();
            // The guard checks the current video, but the report uses the active video's id and
            // sends 1 when the new value is not 2.
            if (playDataCenter == null || playDataCenter.getCurrentVideo() == null) {
                return;
            }
            VideoModel videoModel = playDataCenter.getActiveVideo();
            if (videoModel != null) {
                StatisticsReporter.getInstance().reportContinuousButtonClick(1, target != 2 ? 1 : 0, videoModel.getVideoId());
            }
        }
    }

    /**
     * Loads the poster for the active video, or clears it when there is none. Share buttons are
     * hidden for ads and for Default-style local videos without an id, the same rule
     * isAutoPlayNextAllowed applies; otherwise they are hidden only in adolescent mode. The loop
     * switch is refreshed either way.
     */
    public void bindPlayData(PlayDataCenter playDataCenter) {
        if (null != playDataCenter && null != playDataCenter.getActiveVideo()) {
            VideoModel data = playDataCenter.getActiveVideo();
            if (null != posterImage) {
                ImageLoader2.getInstance().loadImage(getContext(), posterImage, playDataCenter.getActiveVideo().getVideoImg(), imageOptions);
            }
            if (VideoType.ADVideo == data.getVideoType()
                    || (PlayStyle.Default == playStyle
                    && data.getVideoType() == VideoType.LocalVideo
                    && TextUtils.isEmpty(data.getVideoId()))) {
                replayPyqText.setVisibility(View.GONE);
                replayWxText.setVisibility(View.GONE);
            } else {

                replayPyqText.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
                replayWxText.setVisibility(!AdolescentModeHelper.getInstance().isActive() ? View.VISIBLE : View.GONE);
            }
        } else {
            if (null != posterImage) {
                posterImage.setImageDrawable(null);
            }
        }
        updateReplayVisibility();
    }


    /**
     * Closes the dialog and popup, stops the bar and hides the layer. tipLayerType becomes null,
     * so any following showTip counts as new. The host receives command 39.
     */
    public void hideTip() {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "hide tip layer");
        }

        if (cellularDialog != null && cellularDialog.isShowing()) {
            cellularDialog.dismiss();
            cellularDialog = null;
        }

        if (cellularPopup != null && cellularPopup.isShowing()) {
            cellularPopup.dismiss();
            cellularPopup = null;
        }

        if (loadingBar != null) {
            loadingBar.stopLoading();
        }
        setVisibility(View.GONE);
        tipLayerType = null;
        if (null != playerUiCooperation) {
            playerUiCooperation.handleCommand(39);
        }
    }

    /**
     * Forgets the type without touching the views, so the next showTip of the same type is bound
     * again. Loading is kept, so a repeated Loading request stays suppressed.
     */
    public void clearTip() {
        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "clear tip layer, mTipLayerType = " + tipLayerType);
        }
        if (tipLayerType == TipLayerType.Loading) {
            return;
        }
        tipLayerType = null;
    }

    // 播放完毕后的UI
    public void showCompletion() {
        // isAdVideo returning true already proved the host, the data center and the current video
        // non-null, which the ad branch relies on. Ads show the ad area with the video's feed ad
        // instead of the completion panel.
        if (isAdVideo()) {
            if (null != adView) {
                adView.show(true);
                PlayDataCenter dataCenter = playerUiCooperation.getCurrentPlayDataCenter();
                VideoModel videoModel = dataCenter.getCurrentVideo();
                adView.setBbAdBean(videoModel.getKgFeedAd());
            }
            updateReplayLayout(4);
        } else {
            // Only the icon is refreshed here; no auto-play task is scheduled. Non-ad completions
            // then show the panel, report the end page and send command 13.
            setAutoPlayStatus(false);

            completionArea.setVisibility(View.VISIBLE);
            updateReplayLayout(4);

            reportEndPageShow();
            if (null != playerUiCooperation) {
                playerUiCooperation.handleCommand(13);
            }
        }
    }

    /**
     * Reports nothing without a host and a current video.
     */
    public final void reportEndPageShow() {
        if (playerUiCooperation == null) {
            return;
        }
        PlayDataCenter dataCenter = playerUiCooperation.getCurrentPlayDataCenter();
        if (dataCenter == null || dataCenter.getCurrentVideo() == null) {
            return;
        }
        VideoModel videoModel = dataCenter.getCurrentVideo();
        Map<String, Object> statisticsParams = new HashMap<String, Object>();
        statisticsParams.put("mediaId", videoModel.getVideoId());
        statisticsParams.put("mediaType", videoModel.getMediaType() + "");
        statisticsParams.put("cardType", videoModel.getCardUiType() + "");
        statisticsParams.put("channelId", videoModel.getChannelId() + "");
        statisticsParams.put("impressionId", videoModel.getImpressionId() + "");
        statisticsParams.put("source", videoModel.getStatisticFromSource() + "");
        statisticsParams.put("topicId", videoModel.getTopicId() + "");
        StatisticsReporter.sendStatistic("play_end_page_show", statisticsParams);
    }

    /**
     * True only in Square style when the view status is 1; without a host the fallback status 3
     * gives false.
     */
    public boolean isSquareFullscreen() {
        if (playStyle != PlayStyle.Square) {
            return false;
        } else {
            return getPlayerViewStatus() == 1;
        }
    }

    private void showCellularDialog() {
        // Refuses to open while the dialog or the popup is already showing, so repeated
        // StopLoad4NetWork requests open only one prompt.
        if (cellularDialog != null && cellularDialog.isShowing()) {
            DebugLog.w(logTag, "cellular network dialog is showing,so ignore");
            return;
        }

        if (cellularPopup != null && cellularPopup.isShowing()) {
            DebugLog.w(logTag, "cellular network popupWindow is showing,so ignore");
            return;
        }

        // Requires an Activity context that ImageLoader reports as valid; otherwise nothing is
        // shown and only a warning is logged.
        if (getContext() instanceof Activity && ImageLoader.isValidContext(getContext())) {
            PlaybackFlags.cellularDialogShown = true;
            cellularDialog = DialogUtils.showDialog(new DialogUtils.DialogBuilder(((Activity) getContext()))
                    .setCancelable(false)
                    .setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reloadFromUser(AbsUiPlayerTipLayer.this);
                            reportNonWifiPop(false, 1);//统计
                        }
                    })
                    .setNegativeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Negative and cancel both ask the host to stop and clear the type
                            // without hiding the layer. They are reported as buttons 2 and 3, the
                            // positive button as 1, and the show event as 0.
                            if (playerUiCooperation != null) {
                                playerUiCooperation.sendMessage(EventMessageType.user_click_stop_play, null);
                            }
                            tipLayerType = null;
                            reportNonWifiPop(false, 2);//统计
                        }
                    })
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (playerUiCooperation != null) {
                                playerUiCooperation.sendMessage(EventMessageType.user_click_stop_play, null);
                            }
                            tipLayerType = null;
                            reportNonWifiPop(false, 3);//统计
                        }
                    })
            );
            reportNonWifiPop(true, 0);
        } else {
            DebugLog.w(logTag, "invalid context,so ignore");
        }
    }

    /**
     * Only refreshes the replay layout and the loop visibility; it changes neither tipLayerType
     * nor the layer's visibility.
     */
    public void hideLayerForPlaying() {
        updateReplayLayout(2);
    }

    /**
     * Static entry used by the dialog's positive button to reach the private reload.
     */
    public static void reloadFromUser(AbsUiPlayerTipLayer tipLayer) {
        tipLayer.reloadPlay();
    }

    /**
     * Same steps as the StopLoad4NetWork retry tap: allow mobile-data play, hide the tip, then ask
     * the host to reload.
     */
    private void reloadPlay() {
        PlaybackFlags.allowNonWifiPlay = true;
        PlaybackFlags.tempWifiAllowed = true;
        hideTip();
        if (playerUiCooperation != null) {
            playerUiCooperation.sendMessage(EventMessageType.user_click_reload_play, null);
        }
    }

    /**
     * Builds a bottom popup that is not focusable and closes on an outside touch. When the
     * bobo.video.is.play switch is off, it uses the "not auto" message and confirm texts. It
     * returns the popup without showing it or storing it in cellularPopup.
     */
    private PopupWindow createCellularPopup(View.OnClickListener onPositiveCallback, View.OnClickListener onCancelCallback) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.prompt_common_tip_cellular_dialog, null, false);
        PopupDialog messageDialog = new PopupDialog.PopupDialogBuilder(getContext())
                .setContentView(v)
                .setAnimationStyle(R.style.window_bottom_vertical_enter_exit_anim)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .build();
        TextView messageTx = (TextView) v.findViewById(R.id.common_dialog_messageTx);
        TextView confirmTx = (TextView) v.findViewById(R.id.common_dialog_confirmTx);
        TextView cancelTx = (TextView) v.findViewById(R.id.common_dialog_cancelTx);
        if(!BoboConfig.getInstance().getBoolean("bobo.video.is.play", false)) {
            messageTx.setText(R.string.tip_stop_load_for_mobile_data_not_auto);
            confirmTx.setText(R.string.tip_net_auto_play_not_auto);
        }
        confirmTx.setOnClickListener(onPositiveCallback);
        cancelTx.setOnClickListener(onCancelCallback);
        return messageDialog;
    }


    /**
     * A show event sends only the video fields; a click event adds the btn code passed by the
     * dialog listeners.
     */
    private void reportNonWifiPop(boolean show, int type) {
        if (playerUiCooperation == null) {
            return;
        }
        PlayDataCenter playDataCenter = playerUiCooperation.getCurrentPlayDataCenter();
        if (playDataCenter == null || playDataCenter.getActiveVideo() == null) {
            return;
        }
        VideoModel model = playDataCenter.getActiveVideo();
        Map<String, Object> statisticsParams = new HashMap<String, Object>();
        statisticsParams.put("mediaId", model.getVideoId());
        statisticsParams.put("mediaType", model.getMediaType() + "");
        statisticsParams.put("channelId", model.getChannelId() + "");
        statisticsParams.put("source", model.getStatisticFromSource() + "");
        if (show) {
            StatisticsReporter.sendStatistic("nonWifi_pop_show", statisticsParams);
        } else {
            statisticsParams.put("btn", type + "");
            StatisticsReporter.sendStatistic("nonWifi_pop_click", statisticsParams);
        }
    }

    /**
     * 当前视频是否为广告
     *
     * @return
     */
    public boolean isAdVideo() {
        // Uses the current video rather than the active one, and returns false when the host, data
        // center or video is absent.
        if (playerUiCooperation != null) {
            PlayDataCenter dataCenter = playerUiCooperation.getCurrentPlayDataCenter();
            VideoModel videoModel = dataCenter != null ? dataCenter.getCurrentVideo() : null;
            if (videoModel != null && videoModel.getVideoType() == VideoType.ADVideo) {
                return true;
            }
        }
        return false;
    }

    public boolean isAdShowing() {
        if (adView != null && adView.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Set by AutoPlayTask and consumed once by onPlayEvent, so only the load that follows an
     * auto-play request triggers the completion re-show.
     */
    public boolean autoPlayNextPending;


    public void onPlayEvent(EventMessageType event, MediatorMessage msg) {
        // A player view status change reflows the replay layout, for example after a rotation or
        // fullscreen switch.
        if (EventMessageType.user_changePlayerViewStatus == event) {
            updateReplayLayout(1);
        } else if (event == EventMessageType.request_play_date_load_success) {
            if (!autoPlayNextPending) {
                return;
            }
            // The type is cleared before PlayCompletion is shown, so showTip does not drop it as a
            // repeat. The host then receives command 6.
            autoPlayNextPending = false;
            if (playerUiCooperation != null) {
                //播放下一个
                tipLayerType = null;
                showTip(TipLayerType.PlayCompletion, null, false, null);
                playerUiCooperation.handleCommand(6);
            }
        } else if (EventMessageType.outer_generalChannel == event) {
            // For outer_generalChannel, msg must not be null. An ApkInstallEvent with what 1
            // updates the ad's download status to installed or uninstalled.
            Message message = msg.getMessage();
            if (message != null) {
                if (message.what == 1) {
                    if (null != adView && null != message.obj && message.obj instanceof ApkInstallEvent) {
                        ApkInstallEvent installEvent = (ApkInstallEvent) message.obj;
                        adView.updateDownloadStatus(installEvent.packageName, installEvent.isInstall ? DownloadStatus.INSTALL : DownloadStatus.UNINSTALL);
                    }
                }
            }
        }
    }


    /**
     * Ad area callback that acts like the replay tap: it shows Loading and sends retry with an
     * enabled message, without the replay statistics.
     */
    @Override
    public void onAdEvent() {
        showTip(TipLayerType.Loading, null, true, null);
        if (null != playerUiCooperation) {
            MediatorMessage msg = new MediatorMessage();
            msg.setEnabled(true);
            playerUiCooperation.sendMessage(EventMessageType.user_click_retry_play, msg);
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Exceptions from accessibility dispatch are printed and swallowed instead of propagating.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new style is read on the next call. Work done in initViews, which ran while the style
     * was null, is not redone.
     */
    public void setPlayStyle(PlayStyle playStyle) {
        this.playStyle = playStyle;
    }

    /**
     * Until this is set, host messages, commands and statistics are skipped, and
     * isAutoPlayNextAllowed returns false.
     */
    public void setPlayerUICooperation(PlayerHost playerUiCooperation) {
        this.playerUiCooperation = playerUiCooperation;
    }
}

/*
 * Player UI view that places ads, scrolling comments, tips and interactive award dialogs over the
 * simple native player UI it extends. It receives lifecycle and player events through overridden
 * hooks: setMode when a play starts, onPlayerPrepared, setIndex on each progress tick, and
 * dispatchEvent for mediator events. It passes them on to the comment controllers, to the corner,
 * display-window, paster and middle ad views, and to the interactive award layer. Ad requests go
 * through PasterAdController, and several ad callbacks inflate their ad view from a ViewStub on
 * first use. Many views are inflated lazily and can be null, so most paths check them first. The
 * view is registered with EventBus only while it is attached to a window.
 */
package com.daldevik.facade;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.pelteno.view.RoundCoverView;
import com.daldevik.module.ad.CornerAdView;
import com.daldevik.module.ad.DisplayWindowCornerAdview;
import com.daldevik.module.ad.MiddleAdView;
import com.daldevik.module.ad.PasterAdView;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.simpleplayer.UiPlayerInteractiveAwardLayer;
import com.daldevik.simpleplayer.UiPlayerTipLayer;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.KgPlaySquareCardViewImpl;
import com.kg.v1.comment.view.AutoScrollViewController;
import com.kg.v1.eventbus.PlayerActionEvent;
import com.kg.v1.eventbus.PlayerCommentEvent;
import com.kg.v1.eventbus.RewardTaskFinishEvent;
import com.kg.v1.eventbus.RewardTaskStatusEvent;
import com.kg.v1.eventbus.UserEventInPlayer;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.PlayerCommentController;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feature.FeatureSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import app.AppContext;
import app.account.InteractiveAwardLayer;
import app.account.PlayerHelper;
import app.card.click.CardViewData;
import app.cardlist.DownloadHelper;
import app.device.util.FeedUiConfig;
import app.zalrezo.PlayDataCenter;
import app.player.PlayerBase;
import app.player2.PlayerUiLogicManager;
import app.player2.VolumeController;
import app.precache3.PreCacheModel;
import app.precache4.PreCacheController;
import app.prefs.BoboConfig;
import app.statistics.PlayStatistics;
import app.statistics.StatisticsReporter;

import ad.model.AdBean;
import ad.paster.AdDataCallback;
import ad.paster.PasterAdController;
import ad.paster.PasterAdHelper;

import app.video.PlayerCallbackProxy;

import adolescent.AdolescentModeHelper;

import debugconfig.DebugConfig;

import imageloader.ImageLoader2;

import danmu.DanmuBeanInterface;

import tracker.ClickTracker;

import mediator.MediatorMessage;

import app.prefs3.ConfigManager;

import task.TaskRedPacketPresent;
import task.TaskRedPacketView;

import screen.ScreenSize;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class PlayerUiNativeImpl extends PlayerUiNativeSimpleImpl
        implements AutoScrollViewController.AutoScrollViewControllerCallback, CornerAdView.CornerAdListener,
        AdDataCallback, TaskRedPacketView {

    /**
     * Type tags passed to reportHintEvent. The search tag selects the name_hint statistics, and
     * any other tag selects the topic_hint statistics.
     */
    public static final String TAG_RECOMMEND_SEARCH_VIDEO = "tag_recommend_search_video";
    public static final String TAG_USER_CHANNEL = "tag_user_channel";
    /**
     * Tokens stored in Message.obj, so that pending handler messages can later be removed by token
     * with removeCallbacksAndMessages.
     */
    public static final String MSG_TOKEN_HIDE_SEARCH_TIP = "msg_token_HideSearchTip";
    public static final String MSG_TOKEN_HIDE_CHANNEL_FOLLOW_TIP = "msg_token_HideChannelFollowTip";
    public static final String MSG_TOKEN_REWARD_DIALOG = "msg_token_RewardDialog";
    /**
     * Delay in milliseconds before the wifi auto-play tip fades. The field is static, so every new
     * instance's constructor overwrites it with the configured value, which defaults to 3000.
     */
    public static int adWifiViewTime = 3000;

    /**
     * Made visible only when DebugConfig turns on rec-type display, and filled in setMode.
     */
    public TextView debugRecTypeText;

    /**
     * The tip views are inflated lazily from ViewStubs by the inflate methods, and they stay null
     * until the first tip of their kind is shown.
     */
    public ViewGroup searchTipArea;
    public TextView searchTipText;
    public ViewGroup channelVideoTipArea;
    public TextView channelVideoTipText;
    public ViewGroup channelFollowTipArea;
    public TextView channelFollowTipText;

    /**
     * Inflated in initViews only when the ad overlay is disabled, so both this layer and
     * commentController can be null.
     */
    public RelativeLayout commentLayer;

    public PlayerCommentController commentController;

    /**
     * Every use of this controller in the class is guarded by a null check.
     */
    public AutoScrollViewController autoScrollController;

    /**
     * The ad views are inflated from ViewStubs on demand, when matching ad data arrives.
     */
    public CornerAdView cornerAdView;
    public DisplayWindowCornerAdview displayWindowAdView;
    public PasterAdView pasterAdView;
    /**
     * Paster ad views keyed by ViewStub id. A stub can be inflated only once, so inflatePasterAd
     * reuses the cached view for later ads of the same kind.
     */
    public SparseArray<PasterAdView> pasterAdCache = new SparseArray<>();
    public MiddleAdView middleAdView;

    /**
     * Fade-out animator for the wifi auto-play tip. initReceiver cancels it and clears it before a
     * new fade starts, and also when playback continues without UI.
     */
    public ObjectAnimator alphaFadeAnimator;
    /**
     * Constructed with this view, and performs the ad loads that the on...AdCanRequest hooks ask
     * for.
     */
    public PasterAdController playerStatHelper;
    /**
     * Constructed with this view as its TaskRedPacketView. It picks, queries and finishes reward
     * red-packet tasks.
     */
    public TaskRedPacketPresent rewardTaskHelper;

    /**
     * Middle-ad countdown in seconds, where -1 means idle. startCountdown sets it to 5, and
     * tickCountdown lowers it by one on each setIndex call and plays the ad when it reaches 0.
     */
    public int countDown = -1;

    /**
     * Found in initViews and expected in the layout. It receives every event that passes through
     * dispatchEvent.
     */
    public UiPlayerInteractiveAwardLayer interactiveAwardLayer;
    /**
     * Set from outside through setPlayerInteractiveController. It is used to submit answers and to
     * mark red packets as awarded.
     */
    public InteractiveAwardLayer playerInteractiveController;

    /**
     * Shows the countdown text before a middle ad. It is used without null checks, so the layout
     * must contain it.
     */
    public TextView middleAdTipText;

    // for wifi display ad  ad 消音相关
    @Nullable
    public ImageView silentIcon;
    /**
     * Looked up only when the card style is enabled, so it is null otherwise.
     */
    @Nullable
    public TextView wifiAutoPlayTipText;

    /**
     * Looked up together with roundCoverView and verticalPauseIcon, and only when the ad overlay
     * is enabled. updateAdLayout takes a non-null area to mean that all three views exist.
     */
    @Nullable
    public ViewGroup feedPlayCtrlArea;
    public RoundCoverView roundCoverView;
    public ImageView verticalPauseIcon;

    /**
     * Animation shown for audio-only media, meaning media type 2, while the play button is hidden.
     */
    public ImageView audioAnimImg;
    public FrameLayout audioAnimLayout;

    /**
     * Posted by updateAdCountdown to run after adWifiViewTime ms. It cancels any running fade and
     * starts a new fade-out of the wifi tip. playWithoutUi removes it again.
     */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (wifiAutoPlayTipText != null) {
                initReceiver();
                startFadeOutAnimation();
            }
        }
    };


    /**
     * Cancels the current fade animator, if there is one, and drops it. Cancelling also fires the
     * listener's onAnimationEnd, which hides the tip and resets its alpha to 1.
     */
    private void initReceiver() {
        if (alphaFadeAnimator != null) {
            alphaFadeAnimator.cancel();
            alphaFadeAnimator = null;
        }
    }

    public PlayerUiNativeImpl(Context context) {
        this(context, null);
    }

    public PlayerUiNativeImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the ad and reward-task helpers, then refreshes the static adWifiViewTime from
     * config, with a default of 3000 ms.
     */
    public PlayerUiNativeImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        playerStatHelper = new PasterAdController(this);
        rewardTaskHelper = new TaskRedPacketPresent(this);
        adWifiViewTime = BoboConfig.getInstance().getInt("bobo_ad_video_wifi_view_time", 3 * 1000);
    }

    /**
     * Wires the views after the superclass has set up the layout. isAdOverlayEnabled reads
     * uiLogicManager without a null check, so the manager must already be set. updateAdLayout
     * needs the overlay views that are found just before it.
     */
    @Override
    public void initViews() {
        super.initViews();
        // The comment layer is used only when the ad overlay is off, and its stub is inflated here
        // exactly once.
        if (!isAdOverlayEnabled()) {
            commentLayer = (RelativeLayout) ((ViewStub) findViewById(R.id.ui_player_comment_layer)).inflate();
            commentController = new PlayerCommentController(commentLayer);
            commentController.setPlayerHost(this);
        }

        interactiveAwardLayer = (UiPlayerInteractiveAwardLayer) findViewById(R.id.ui_player_answer_interact_layer);
        interactiveAwardLayer.setPlayerUICooperation(this);

        audioAnimImg = (ImageView) findViewById(R.id.ui_player_audio_anim_img);
        audioAnimLayout = (FrameLayout) findViewById(R.id.ui_player_audio_anim_layout);

        debugRecTypeText = (TextView) findViewById(R.id.debug_rec_type_tx);

        // With card style, the silent icon is found and its clicks go to handleClick through this
        // view.
        if (FeedUiConfig.isCardStyleEnabled()) {
            silentIcon = (ImageView) findViewById(R.id.id_player_ad_silent_icon);
            wifiAutoPlayTipText = (TextView) findViewById(R.id.id_player_ad_wifi_auto_play_tip);
            silentIcon.setOnClickListener(this);
        }

        middleAdTipText = (TextView) findViewById(R.id.id_player_module_ad_middle_tip);

        if (isAdOverlayEnabled()) {
            feedPlayCtrlArea = (ViewGroup) findViewById(R.id.id_feed_play_ctrl_area);
            roundCoverView = (RoundCoverView) findViewById(R.id.id_player_round_cover_view);
            verticalPauseIcon = (ImageView) findViewById(R.id.id_feed_btn_vertical_pause);
            verticalPauseIcon.setOnClickListener(this);
            updateAdLayout();
        }

        // Brings the silent icon in line with the current volume state as soon as the views exist.
        onVoiceInput();

        // In screen-lock style, seeking is disabled and the whole comment area is hidden.
        if (getCurrentPlayStyle() == PlayStyle.ScreenLock) {
            gestureLayer.setEnableSeek(false);
            View commentParentView = findViewById(R.id.ui_player_comment_parent_layer);
            if (commentParentView != null) {
                commentParentView.setVisibility(GONE);
            }
        }
    }

    /**
     * Resumes any paster ad and sets the silent icon to match VolumeController's silent state.
     * updateSilentIcon skips the image swap when the state has not changed.
     */
    @Override
    public void onVoiceInput() {
        if (pasterAdView != null) {
            pasterAdView.resume();
        }
        if (VolumeController.getInstance().isSilent()) {
            updateSilentIcon(true);
        } else {
            updateSilentIcon(false);
        }
    }

    @Override
    public void onHideTip() {
        if (interactiveAwardLayer != null) {
            interactiveAwardLayer.restoreFromTip();
        }
    }

    /**
     * Runs the superclass update first. Comment playback and scrolling comments are then adjusted
     * only for normal content with no paster ad playing.
     */
    @Override
    public void updateControllers() {
        super.updateControllers();
        // This works out to: a paster ad is playing, or the content is not normal.
        boolean isPlayingAd = !(isPasterAdPlaying() ? false : PlayerUiLogicManager.isNormalContent(getCurrentPlayData()));
        if (!isPlayingAd) {
            if (commentController != null && commentController.hasCommentToShow()) {
                if (isFeedPageMode(getPlayPageDef())) {
                    commentController.resume();
                } else {
                    commentController.pause();
                }
            }
            // Scrolling comments show in feed pages, or when getUiScreenOrientation is true. A
            // corner ad or display-window ad that is showing takes priority, and the method then
            // returns without showing them.
            if (autoScrollController != null) {
                if (isFeedPageMode(getPlayPageDef()) || getUiScreenOrientation()) {
                    if (cornerAdView != null && cornerAdView.isShowing()) {
                        return;
                    }
                    if (displayWindowAdView != null && displayWindowAdView.isShowing()) {
                        return;
                    }
                    autoScrollController.showOrHide(true);
                } else {
                    autoScrollController.showOrHide(false);
                }
            }
        }
    }

    /**
     * True while a paster ad plays; otherwise, whether the current play data is normal content.
     */
    @Override
    public boolean isInPlayingState() {
        return isPasterAdPlaying() ? true : PlayerUiLogicManager.isNormalContent(getCurrentPlayData());
    }

    /**
     * Releases the middle ad when the video replays.
     */
    @Override
    public void onReplayHook() {
        if (middleAdView != null) {
            middleAdView.release();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_fragment_ly;
    }

    /**
     * Screen mode 1 is the same value checked in setLocked, dispatchEvent and onAdListUpdated.
     * Returns false when there is no logic manager.
     */
    @Override
    public boolean isListScreenMode() {
        return uiLogicManager != null && uiLogicManager.getScreenMode() == 1;
    }

    /**
     * Non-normal content starts the paster ad. Normal content requests comments, shows the
     * vertical pause icon and, in feed pages, sends a picked task red packet to the card through
     * the mediator. Without a logic manager or video player nothing runs, not even refresh.
     */
    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        if (uiLogicManager != null && uiLogicManager.getVideoPlayer() != null) {
            if (!PlayerUiLogicManager.isNormalContent(getCurrentPlayData())) {
                startPasterAd();
            } else {
                if (PlayerHelper.isAlwaysEnabled() && autoScrollController != null) {
                    if (autoScrollController.isRequestAllowed()) {
                        autoScrollController.requestCommentData();
                    }
                }
                if (verticalPauseIcon != null) {
                    verticalPauseIcon.setVisibility(VISIBLE);
                }

                if (isFeedPageMode(getPlayPageDef())) {
                    TaskNodeBean taskNodeBean = rewardTaskHelper.pickTaskRedPacket();
                    if (taskNodeBean != null) {
                        MediatorMessage msg = new MediatorMessage();
                        msg.setExtra(taskNodeBean);
                        mediator.sendMessage(EventMessageType.card_banner_task_redPacket_display, msg);
                    }
                }
            }
            refresh();
        }
    }

    /**
     * feedPlayCtrlArea is non-null only when the overlay views were found in initViews, so
     * roundCoverView is used without its own check. The skin call maps the cover's paint colour
     * attribute to a theme colour resource.
     */
    private void updateAdLayout() {
        if (feedPlayCtrlArea != null) {
            if (isPlayerAdShowing()) {
                feedPlayCtrlArea.setVisibility(View.VISIBLE);
                roundCoverView.setVisibility(View.VISIBLE);
                SkinManager.with(roundCoverView)
                        .addViewAttrs("view_draw_paint_color", R.color.theme_page_bg_FFFFFF_dmodel)
                        .applySkin(false);
            } else {
                feedPlayCtrlArea.setVisibility(View.GONE);
                roundCoverView.setVisibility(View.GONE);
            }
        }
        if (pasterAdView != null) {
            if (pasterAdView.isPlaying()) {
                // A playing paster ad goes fullscreen only in feed pages while the loading
                // progress bar is visible. It is clickable only in feed pages.
                pasterAdView.setFullscreen(isFeedPageMode(getPlayPageDef())
                        && loadingProgressBar.getVisibility() == View.VISIBLE);
                pasterAdView.setAdClickable(isFeedPageMode(getPlayPageDef()));
            }
        }
    }

    /**
     * Requests a corner ad through loadMainBanner, but only when PasterAdHelper allows it.
     * Play-from falls back to -1 when there is no logic manager.
     */
    @Override
    public void onCornerAdCanRequest() {
        if (!PasterAdHelper.canShowCornerAd()) return;
        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        // Play data with auto-play right blocks the request, and so does a video without an id.
        // Every ad request hook here uses this same guard.
        if (!PlayerUiLogicManager.hasAutoPlayRight(playData) && videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            Activity activity = null;
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            playerStatHelper.loadMainBanner(videoModel.getVideoId(), videoModel.getTopicId(),
                    uiLogicManager != null ? uiLogicManager.getPlayFrom() : -1);
        }
    }

    /**
     * Uses the same guards as the corner ad but reads getCurrentPlayDataCenter, and loads through
     * loadListAd.
     */
    @Override
    public void onDisplayWindowAdCanRequest() {
        if (!PasterAdHelper.canShowBoboDisplayWindowAd()) return;
        PlayDataCenter playData = getCurrentPlayDataCenter();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (!PlayerUiLogicManager.hasAutoPlayRight(playData) && videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            playerStatHelper.loadListAd(videoModel.getVideoId(), videoModel.getTopicId(), uiLogicManager != null ? uiLogicManager.getPlayFrom() : -1);
        }
    }


    /**
     * isWheel chooses which PasterAdHelper switch controls the request.
     */
    @Override
    public void onCardBannerAdCanRequest(boolean isWheel) {
        if (isWheel ? !PasterAdHelper.canShowCardWheelBannerAd() : !PasterAdHelper.canShowCardBannerAd()) {
            return;
        }
        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (!PlayerUiLogicManager.hasAutoPlayRight(playData) && videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            // Beyond the shared guards, the timed overlay loads only while the UI is not ready and
            // rewardTaskHelper holds no red-packet task. uiLogicManager is checked here, so
            // getPlayFrom below is called directly.
            if (uiLogicManager != null && !uiLogicManager.isUiReady() && !rewardTaskHelper.hasTaskRedPacketTask()) {
                Activity activity = null;
                if (getContext() instanceof Activity) {
                    activity = (Activity) getContext();
                }
                playerStatHelper.loadTimedOverlay(videoModel.getVideoId(), videoModel.getTopicId(),
                        uiLogicManager.getPlayFrom(), isWheel, activity);
            }
        }
    }

    /**
     * Unlike the other request hooks, this one has no PasterAdHelper switch. The overlay is loaded
     * with the context as an Activity when it is one, and with null otherwise.
     */
    @Override
    public void onPrefixAdCanRequest() {
        PlayDataCenter playData = getCurrentPlayDataCenter();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (!PlayerUiLogicManager.hasAutoPlayRight(playData) && videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            playerStatHelper.loadOverlay(videoModel.getVideoId(), videoModel.getTopicId(), uiLogicManager != null ? uiLogicManager.getPlayFrom() : -1, getContext() instanceof Activity ? (Activity) getContext() : null);
        }
    }

    /**
     * Shows the sliding channel tip for a video that has a topic id, when the feature switch is on
     * and the video's source is not 77. It is skipped in screen-lock style, and uiLogicManager
     * must be non-null.
     */
    @Override
    public void showChannelVideoTip() {
        if (uiLogicManager.getPlayStyle() == PlayStyle.ScreenLock) return;
        VideoModel videoModel = getVideoModel();
        if (videoModel != null && FeatureSwitch.isChannelVideoTipEnabled() && videoModel.getStatisticFromSource() != 77) {
            if (TextUtils.isEmpty(videoModel.getTopicId())) return;
            inflateChannelVideoTip();
            // Inflation leaves the area null when the stub is missing, so the tip is then skipped.
            if (channelVideoTipArea == null) return;
            String tip = getResources().getString(R.string.player_module_channel_video_tip);
            channelVideoTipText.setText(tip);
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
            channelVideoTipArea.startAnimation(animation);
            channelVideoTipArea.setVisibility(View.VISIBLE);
            reportHintEvent(TAG_USER_CHANNEL, videoModel.getVideoName(), false);
        }
    }

    /**
     * Shows the follow tip and schedules it to hide on its own. Clicking it posts a channel-follow
     * event from handleClick.
     */
    @Override
    public void showChannelFollowTip() {
        // Runs only in square style with play-from 0.
        if (uiLogicManager.getPlayStyle() == PlayStyle.Square && uiLogicManager.getPlayFrom() == 0) {
            final VideoModel videoModel = getVideoModel();
            if (videoModel != null && !TextUtils.isEmpty(videoModel.getTopicId())) {
                if (videoModel.getBbMediaItem() == null) return;
                // Returns unless the item is a playlist video or has origin source 1 or 31. It
                // also returns for an active user whose relation is missing or already subscribed.
                // For example, an item with origin source 31 and a user who is not active gets the
                // tip.
                if (!(videoModel.getBbMediaItem().getIsPlayListVideo()
                        || videoModel.getStatisticOriginFromSource() == 1
                        || videoModel.getStatisticOriginFromSource() == 31)
                        || (KgUserInfo.getInstance().isActive() && (videoModel.getBbMediaItem().getBbMediaRelation() == null
                        || videoModel.getBbMediaItem().getBbMediaRelation().isSubscribed()))) {
                    return;
                }
                inflateChannelFollowTip();
                if (channelFollowTipArea == null) return;
                channelFollowTipText.setText(getContext().getString(R.string.bb_user_channel_subcribe_in_player, "\u81ea\u9891\u9053"));
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
                channelFollowTipArea.startAnimation(animation);
                channelFollowTipArea.setVisibility(View.VISIBLE);
                StatisticsReporter.getInstance().reportFollowTopicButtonShow(videoModel.getBbMediaItem());

                // The tip hides after the configured delay, with a minimum of 5 seconds: a setting
                // of 3 gives 5000 ms, and a setting of 8 gives 8000 ms. The message carries the
                // token so hideChannelFollowTipAnimated can cancel it.
                Handler mHandler = (uiLogicManager != null) ? uiLogicManager.getHandler() : null;
                if (mHandler != null) {
                    Message msgUpdate = Message.obtain(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            hideChannelFollowTipAnimated(true);
                        }
                    });
                    msgUpdate.obj = MSG_TOKEN_HIDE_CHANNEL_FOLLOW_TIP;
                    mHandler.sendMessageDelayed(msgUpdate, Math.max(FeatureSwitch.getChannelFollowTipDelaySeconds(), 5) * 1000);
                }
            }
        }
    }

    /**
     * Gated by the paster-ad switch and the auto-play right. The ad loads through loadCardBanner
     * with the feed position, or with -1 when there is no logic manager.
     */
    @Override
    public void onSuffixAdCanRequest() {
        if (!PasterAdHelper.canShowPasterAd()) return;
        PlayDataCenter playData = getCurrentPlayData();
        if (PlayerUiLogicManager.hasAutoPlayRight(playData)) {
            return;
        }
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (DebugLog.isDebug()) {
            String videoId = videoModel == null ? "null" : videoModel.getVideoId();
            DebugLog.d("PlayerUiNativeImpl", "onSuffixAdCanRequest videoModel : " + videoId);
        }
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            Activity activity = null;
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            int feedPos = uiLogicManager != null ? uiLogicManager.getPlayFrom() : -1;
            playerStatHelper.loadCardBanner(videoModel.getVideoId(), videoModel.getTopicId(), feedPos, activity);
        }
    }

    /**
     * Returns true, and tells the mediator the card banner can display, only when there is no
     * auto-play right, the video has an id, a mediator exists and the controller reports a pending
     * load.
     */
    @Override
    public boolean checkCardBannerCanDisplay() {
        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (!PlayerUiLogicManager.hasAutoPlayRight(playData) && videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())
                && mediator != null && playerStatHelper.isLoadPending() && mediator != null) {
            mediator.sendMessage(EventMessageType.card_banner_can_display, null);
            return true;
        }
        return false;
    }

    /**
     * False while no paster view has been inflated.
     */
    @Override
    public boolean isPasterAdPlaying() {
        return (pasterAdView == null) ? false : pasterAdView.isPlaying();
    }

    /**
     * Fades the wifi tip from alpha 1 to 0 over 1000 ms. When the fade ends the view is hidden and
     * alpha goes back to 1, so the next show starts fully opaque. hideTipRunnable cancels the
     * previous animator before calling this.
     */
    private void startFadeOutAnimation() {
        if (wifiAutoPlayTipText == null) {
            return;
        }
        alphaFadeAnimator = ObjectAnimator.ofFloat(wifiAutoPlayTipText, "alpha", 1f, 0f);
        alphaFadeAnimator.setDuration(1000);
        alphaFadeAnimator.setInterpolator(new FastOutSlowInInterpolator());
        alphaFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wifiAutoPlayTipText.setVisibility(GONE);
                wifiAutoPlayTipText.setAlpha(1f);
            }
        });
        alphaFadeAnimator.start();
    }

    /**
     * Skipped in screen-lock style, when there is auto-play right, or when the video turns the
     * search tip off.
     */
    @Override
    public void showSearchTip() {
        if (uiLogicManager.getPlayStyle() == PlayStyle.ScreenLock) return;
        if (isAdPlaying()) return;
        if (!shouldShowSearchTip()) return;
        // The title comes back only on the first call for each video id and marks that id, so the
        // tip shows once until setMode clears the mark.
        String searchTitle = setLoadingVisible(true);
        if (!TextUtils.isEmpty(searchTitle)) {
            inflateSearchTip();
            if (searchTipArea == null) return;
            String tip = getResources().getString(R.string.player_module_video_search_tip);
            // The fixed prefix stays uncoloured, and only the appended title from start to end
            // gets the highlight colour. For example, a 10-character prefix followed by a
            // 4-character title colours positions 10 to 14.
            int start = tip.length();
            tip += searchTitle;
            int end = tip.length();
            SpannableString tipSpan = new SpannableString(tip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_FD415F));
            tipSpan.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            searchTipText.setText(tipSpan);
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
            searchTipArea.startAnimation(animation);
            searchTipArea.setVisibility(View.VISIBLE);
            reportHintEvent(TAG_RECOMMEND_SEARCH_VIDEO, searchTitle, false);
        }
    }

    /**
     * When the controls hide, scrolling comments come back in feed pages or when
     * getUiScreenOrientation is true. onShown hides them again.
     */
    @Override
    public void onHidden() {
        if (autoScrollController != null) {
            if (isFeedPageMode(getPlayPageDef()) || getUiScreenOrientation()) {
                autoScrollController.showOrHide(true);
            }
        }
    }

    /**
     * Does anything only with card style, where silentIcon and wifiAutoPlayTipText were found, so
     * neither is null-checked. Both icons show only on an ad playback page while the tip layer
     * shows loading or nothing; in every other case both are hidden.
     */
    private void updateAdCountdown(int what) {
        if (!FeedUiConfig.isCardStyleEnabled()) return;

        PlayDataCenter playData = getCurrentPlayData();
        // Set to 1 when the tip layer exists and its current type is Loading or null.
        int tipLayerType = (tipLayer != null
                && (tipLayer.getCurrentTipLayerType() == AbsUiPlayerTipLayer.TipLayerType.Loading
                || tipLayer.getCurrentTipLayerType() == null)) ? 1 : 0;
        if (isAdPlaybackPage(getCurrentPlayData(), getPlayPageDef()) && tipLayerType == 1) {
            silentIcon.setVisibility(VISIBLE);

            // Only what equal to 1, sent from setMode, updates the icon and the tip. The 2 sent
            // from dispatchEvent only changes visibility.
            switch (what) {
                case 1: {
                    // The wifi tip shows for an auto-play ad that has not yet been consumed. It
                    // forces the silent icon on; in every other case the icon follows the real
                    // volume.
                    boolean wifiShowTip = playData.isAutoPlayAd()
                            && !playData.isConsumeAutoPlayAd();

                    if (wifiShowTip) {
                        updateSilentIcon(true);
                    } else {
                        onVoiceInput();
                    }

                    if (wifiShowTip) {
                        wifiAutoPlayTipText.setVisibility(VISIBLE);
                        if (uiLogicManager != null) {
                            if (uiLogicManager.getHandler() != null) {
                                // Removing the runnable before posting it keeps a single pending
                                // hide and restarts the adWifiViewTime delay.
                                uiLogicManager.getHandler().removeCallbacks(hideTipRunnable);
                                uiLogicManager.getHandler().postDelayed(hideTipRunnable, adWifiViewTime);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } else {
            wifiAutoPlayTipText.setVisibility(GONE);
            silentIcon.setVisibility(GONE);
        }
    }

    /**
     * The icon's tag stores the state that is drawn, as a Boolean, and an equal tag skips the
     * image swap. handleClick reads the same tag to learn the current state.
     */
    private void updateSilentIcon(boolean isSilent) {
        if (silentIcon == null) return;

        if ((silentIcon.getTag() instanceof Boolean) && (Boolean) silentIcon.getTag() == isSilent) {
            return;
        }

        if (isSilent) {
            silentIcon.setImageResource(R.drawable.kk_player_square_volume_close_selector);
        } else {
            silentIcon.setImageResource(R.drawable.kk_player_square_volume_open_selector);
        }
        silentIcon.setTag(isSilent);
    }

    /**
     * Uses the same guard shape as the suffix request, but is gated by the middle-ad switch and
     * loads through loadWheelBanner.
     */
    @Override
    public void onMiddleAdCanRequest() {
        if (!PasterAdHelper.canShowMiddleAd()) return;
        PlayDataCenter playData = getCurrentPlayData();
        if (PlayerUiLogicManager.hasAutoPlayRight(playData)) {
            return;
        }
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (videoModel != null && !TextUtils.isEmpty(videoModel.getVideoId())) {
            Activity activity = null;
            if (getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            int feedPos = uiLogicManager != null ? uiLogicManager.getPlayFrom() : -1;
            playerStatHelper.loadWheelBanner(videoModel.getVideoId(), videoModel.getTopicId(), feedPos, activity);
        }
    }

    /**
     * The audio layer is set opposite to the play button. The animation image is hidden when the
     * data has auto-play right.
     */
    @Override
    public void setPlayBtnVisibility(int visible) {
        super.setPlayBtnVisibility(visible);
        setAudioPlayVisibility(visible);
        if (PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData())) {
            audioAnimImg.setVisibility(View.GONE);
        }
    }

    /**
     * For audio media the layout is visible exactly when the play button is not, and for other
     * media it stays hidden. A hidden animation image also stops its frame animation.
     */
    private void setAudioPlayVisibility(int visible) {
        if (audioAnimLayout == null) {
            return;
        }
        if (isAudioMediaType()) {
            audioAnimLayout.setVisibility(visible != View.VISIBLE ? View.VISIBLE : View.GONE);
        } else {
            audioAnimLayout.setVisibility(View.GONE);
        }
        if (audioAnimImg != null && audioAnimImg.getVisibility() != View.VISIBLE) {
            setAudioPlayAnimStataus(false);
        }
    }

    /**
     * Starts or stops the frame animation, but only for audio media and only when the image's
     * drawable is an AnimationDrawable.
     */
    private void setAudioPlayAnimStataus(boolean isPlaying) {
        if (!isAudioMediaType()) {
            return;
        }
        if (audioAnimImg != null && audioAnimImg.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) audioAnimImg.getDrawable();
            if (animationDrawable != null) {
                if (isPlaying) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            }
        }
    }

    @Override
    public void setPlayerInteractiveController(InteractiveAwardLayer controller) {
        this.playerInteractiveController = controller;
    }

    /**
     * Sends nothing when there is no video id. The event name joins the kind (name for the search
     * tag, topic for anything else) with show or click. watchType needs uiLogicManager to be
     * non-null.
     */
    private void reportHintEvent(String type, String hintName, boolean isClicked) {
        PlayDataCenter playDataCenter = getCurrentPlayData();
        VideoModel videoModel = playDataCenter != null ? playDataCenter.getActiveVideo() : null;
        String vId = null;
        if (videoModel != null) {
            vId = videoModel.getVideoId();
        }
        if (!TextUtils.isEmpty(vId)) {
            Map<String, String> data = new HashMap<>();
            data.put("vid", vId);
            data.put("name", hintName);
            data.put("watchType", "" + PlayerUiLogicManager.resolvePlayType(getContext(),
                    uiLogicManager.getPlayStyle(), uiLogicManager.getPlayFrom()));
            if (isClicked) {
                if (TextUtils.equals(TAG_RECOMMEND_SEARCH_VIDEO, type)) {
                    StatisticsReporter.sendStatistic("name_hint_click", data);
                } else {
                    StatisticsReporter.sendStatistic("topic_hint_click", data);
                }
            } else {
                if (TextUtils.equals(TAG_RECOMMEND_SEARCH_VIDEO, type)) {
                    StatisticsReporter.sendStatistic("name_hint_show", data);
                } else {
                    StatisticsReporter.sendStatistic("topic_hint_show", data);
                }
            }
        }
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.id_player_ad_silent_icon) {
            // The tag holds the state last drawn by updateSilentIcon. So a click mutes when sound
            // was shown and unmutes when silent was shown, then draws the opposite icon. Without a
            // Boolean tag nothing changes.
            if (uiLogicManager != null && v.getTag() instanceof Boolean) {
                boolean isSilent = (boolean) v.getTag();
                uiLogicManager.setMuted(!isSilent);
                updateSilentIcon(!isSilent);
            }
        } else if (v.getId() == R.id.id_feed_btn_vertical_pause) {
            if (uiLogicManager != null) {
                uiLogicManager.togglePlay();
            }
        } else if (v.getId() == R.id.player_search_video_tip_area) {
            // Hides the tip without animation and reads the title again without touching the
            // once-per-video mark. It then opens the scheme "5" with the title as keyword and
            // reports the click.
            hideSearchTip(false);
            String searchTitle = setLoadingVisible(false);
            if (!TextUtils.isEmpty(searchTitle)) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", searchTitle);
                PlayerCallbackProxy.getInstance().openSchemeWithExtras(getActivity(), "5", bundle);
                reportHintEvent(TAG_RECOMMEND_SEARCH_VIDEO, searchTitle, true);
            }
        } else if (v.getId() == R.id.player_search_video_tip_close_img) {
            hideSearchTip(true);
        } else if (v.getId() == R.id.player_channel_video_tip_area) {
            // Opens the video's topic page with its source, and reports the channel tip click.
            hideChannelVideoTipAnimated(false);
            VideoModel videoModel = getVideoModel();
            if (getActivity() != null && videoModel != null) {
                UserBaseSwipeActivity.startVideoPlayerFrom(getActivity(), videoModel.getTopicId(), videoModel.getStatisticFromSource());
                reportHintEvent(TAG_USER_CHANNEL, videoModel.getVideoName(), true);
            }
        } else if (v.getId() == R.id.player_channel_video_tip_close_img) {
            hideChannelVideoTipAnimated(true);
        } else if (v.getId() == R.id.player_channel_follow_tip_area) {
            // Reports a follow click with code 18, then posts a channel-follow action event for
            // the topic to EventBus.
            hideChannelFollowTipAnimated(false);
            PlayDataCenter playDataCenter = getCurrentPlayDataCenter();
            if (uiLogicManager != null && playDataCenter != null && playDataCenter.getActiveVideo() != null
                    && playDataCenter.getActiveVideo().getBbMediaItem() != null) {
                StatisticsReporter.getInstance().reportFollowClick(playDataCenter.getActiveVideo().getBbMediaItem(), null, 18, true);
                PlayerActionEvent actionEvent = new PlayerActionEvent(uiLogicManager.getPlayFrom(), "what_ChannelFollow");
                actionEvent.setChannelFollowId(playDataCenter.getActiveVideo().getTopicId());
                EventBus.getDefault().post(actionEvent);
            }
        }
        // Every click also reaches the superclass, including those handled above.
        super.handleClick(v);
    }

    /**
     * True while the player ad layout shows, or while either interactive award dialog is visible.
     * The tags match those used by InteractiveAwardDialogTask, and the activity must be a
     * FragmentActivity.
     */
    @Override
    public boolean isOverlayShowing() {
        if (isPlayerAdShowing()) {
            return true;
        }
        if (getActivity() != null) {
            FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            if (fragmentManager == null) return false;
            Fragment fragment = fragmentManager.findFragmentByTag("PlayerInteractiveAwardOpenDialog");
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
            Fragment fragment2 = fragmentManager.findFragmentByTag("PlayerInteractiveAwardResultDialog");
            if (fragment2 != null && fragment2.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlayCompleted() {
        return uiLogicManager != null && uiLogicManager.getPlayStateHolder() != null && uiLogicManager.getPlayStateHolder().isCompleted();
    }

    @Override
    public void onShown() {
        if (autoScrollController != null) {
            autoScrollController.showOrHide(false);
        }
    }

    @Override
    public boolean isInteractiveDisplayInterrupted() {
        return interactiveAwardLayer != null && interactiveAwardLayer.isDisplayInterrupted();
    }

    /**
     * The frame animation runs while keepScreenOn is set and stops otherwise.
     */
    @Override
    public void hideAll() {
        super.hideAll();
        setAudioPlayAnimStataus(keepScreenOn);
    }

    /**
     * Mirrors onPause by resuming each component that onPause pauses.
     */
    @Override
    public void onFocus() {
        super.onFocus();
        if (autoScrollController != null) {
            autoScrollController.resume();
        }
        if (commentController != null) {
            commentController.resume();
        }
        if (middleAdView != null) {
            middleAdView.resumePlayback();
        }
        if (pasterAdView != null) {
            pasterAdView.resume();
        }
    }

    private void onSecondaryPlayStart() {

    }

    @Override
    public void startPasterAd() {
        if (pasterAdView != null) {
            pasterAdView.resume();
            pasterAdView.setAdClickable(isFeedPageMode(getPlayPageDef()));
            pasterAdView.start();
        }
    }

    @Override
    public void updateOrientation(boolean isLand) {
        super.updateOrientation(isLand);
        if (interactiveAwardLayer != null) {
            interactiveAwardLayer.updateFollowMargins(isLand);
        }
    }

    /**
     * Pauses scrolling comments with reason -1, along with the comment controller and both ad
     * views.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (autoScrollController != null) {
            autoScrollController.pauseWithReason(-1);
        }
        if (commentController != null) {
            commentController.pause();
        }
        if (middleAdView != null) {
            middleAdView.pausePlayback();
        }
        if (pasterAdView != null) {
            pasterAdView.pause();
        }
    }

    /**
     * Needs both views, because the middle view plays through the paster view that inflateMiddleAd
     * attached to it.
     */
    @Override
    public boolean playMiddleAd() {
        if (pasterAdView != null && middleAdView != null) {
            return middleAdView.playAd();
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Defaults to true when there is no video; otherwise the video's own flag decides.
     */
    private boolean shouldShowSearchTip() {
        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        if (videoModel != null) {
            return videoModel.isShowSearchTip();
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    private void resetCountdown() {
        countDown = -1;
    }

    /**
     * Command 40 calls this. The tip slides in showing 5, and tickCountdown takes over from there.
     */
    private void startCountdown() {
        countDown = 5;
        showRightController();
        showMiddleAdCountdown(countDown);
    }

    private void showRightController() {
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        middleAdTipText.startAnimation(animation);
        middleAdTipText.setVisibility(View.VISIBLE);
    }

    /**
     * Example: after startCountdown, the ticks show 5, 4, 3, 2 and 1. The sixth tick hides the tip
     * and plays the ad, which leaves countDown at -1, so later ticks do nothing. resetCountdown
     * stops the countdown early.
     */
    private void tickCountdown() {
        if (countDown < 0) {
            return;
        }
        if (countDown > 0) {
            showMiddleAdCountdown(countDown);
        } else if (countDown == 0) {
            hideMiddleAdTip();
            playMiddleAd();
        }
        countDown--;
    }

    private void hideMiddleAdTip() {
        middleAdTipText.setVisibility(View.GONE);
        middleAdTipText.clearAnimation();
    }

    private void showMiddleAdCountdown(int countDown) {
        String countDownTime = getResources().getString(R.string.player_module_ad_will_display_with_count_down, String.valueOf(countDown));
        middleAdTipText.setText(countDownTime);
    }

    /**
     * True when the data has auto-play right. showSearchTip and dispatchEvent use it.
     */
    private boolean isAdPlaying() {
        return PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData());
    }

    /**
     * Returns the data's auto-play-ad flag, or false when there is no data.
     */
    private boolean isPlayDataAudioOnly() {
        PlayDataCenter playData = getCurrentPlayData();
        return playData != null && playData.isAutoPlayAd();
    }

    /**
     * True only when the active video's media type is 2.
     */
    private boolean isAudioMediaType() {
        PlayDataCenter playData = getCurrentPlayData();
        return (playData != null && playData.getActiveVideo() != null &&
                playData.getActiveVideo().getMediaType() == 2);
    }

    /**
     * False in screen-lock style, otherwise whatever FeedUiConfig.isFeatureDisabled returns.
     * uiLogicManager must be non-null.
     */
    private boolean isAdOverlayEnabled() {
        if (uiLogicManager.getPlayStyle() == PlayStyle.ScreenLock) {
            return false;
        }
        return FeedUiConfig.isFeatureDisabled();
    }

    private boolean isPlayerAdShowing() {
        return isAdOverlayEnabled() && isFeedPageMode(getPlayPageDef());
    }

    private VideoModel getVideoModel() {
        final PlayDataCenter playDataCenter = getCurrentPlayData();
        if (playDataCenter == null)
            return null;
        final VideoModel videoModel = playDataCenter.getActiveVideo();
        if (videoModel == null)
            return null;
        return videoModel;
    }

    /**
     * Returns the current video's recommended search title. With hasTips true, the title is
     * returned only if the video id is not flagged yet, and the flag is then set, so a second call
     * for the same video returns null. With false, the title is returned without touching the
     * flag.
     */
    private String setLoadingVisible(boolean hasTips) {
        PlayDataCenter playDataCenter = getCurrentPlayData();
        VideoModel videoModel = playDataCenter != null ? playDataCenter.getActiveVideo() : null;
        String searchTitle = null;
        String vId = videoModel != null ? videoModel.getVideoId() : null;
        if (!TextUtils.isEmpty(vId)) {
            if (hasTips) {
                if (!PlayerHelper.hasCachedFlag(vId)) {
                    searchTitle = videoModel.getRecommendSearchTitle();
                    PlayerHelper.markCachedFlag(vId);
                }
            } else {
                searchTitle = videoModel.getRecommendSearchTitle();
            }
        }
        return searchTitle;
    }

    /**
     * clearAnimation stops a running slide-in first. With needAnim the view hides only when the
     * slide-out ends; otherwise it hides at once. Does nothing when the tip was never inflated or
     * is already hidden.
     */
    private void hideSearchTip(boolean needAnim) {
        if (searchTipArea != null) {
            searchTipArea.clearAnimation();
            if (searchTipArea.getVisibility() == View.VISIBLE) {
                if (needAnim) {
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchTipArea.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    searchTipArea.startAnimation(animation);
                } else {
                    searchTipArea.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Also cancels the pending auto-hide message by its token, so a hide done by hand is not
     * followed later by a scheduled one.
     */
    private void hideChannelFollowTipAnimated(boolean needAnim) {
        Handler mHandler = (uiLogicManager != null) ? uiLogicManager.getHandler() : null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(MSG_TOKEN_HIDE_CHANNEL_FOLLOW_TIP);
        }

        if (channelFollowTipArea != null) {
            channelFollowTipArea.clearAnimation();
            if (channelFollowTipArea.getVisibility() == View.VISIBLE) {
                if (needAnim) {
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            channelFollowTipArea.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    channelFollowTipArea.startAnimation(animation);
                } else {
                    channelFollowTipArea.setVisibility(GONE);
                }
            }
        }
    }

    private void hideChannelVideoTipAnimated(boolean needAnim) {
        if (channelVideoTipArea != null) {
            channelVideoTipArea.clearAnimation();
            if (channelVideoTipArea.getVisibility() == View.VISIBLE) {
                if (needAnim) {
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            channelVideoTipArea.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    channelVideoTipArea.startAnimation(animation);
                } else {
                    channelVideoTipArea.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Inflates once. After the stub is inflated, the area is non-null and later calls skip
     * straight through.
     */
    private void inflateSearchTip() {
        if (searchTipArea == null) {
            ViewStub searchTipStub = (ViewStub) findViewById(R.id.player_search_video_tip_area_stub);
            if (searchTipStub != null) {
                View view = searchTipStub.inflate();
                searchTipArea = (ViewGroup) view.findViewById(R.id.player_search_video_tip_area);
                searchTipText = (TextView) view.findViewById(R.id.player_search_video_tip_tx);
                {
                    // Limits the text width to three fifths of the screen height when the ad
                    // overlay is enabled, and of the width otherwise. For example, a width of 1080
                    // gives 648.
                    final int labelContainerNewWidth = (isAdOverlayEnabled() ? ScreenSize.getScreenHeight() : ScreenSize.getScreenWidth()) * 3 / 5;
                    searchTipText.setMaxWidth(labelContainerNewWidth);
                }
                searchTipArea.setOnClickListener(this);
                ImageView searchTipCloseImg = (ImageView) view.findViewById(R.id.player_search_video_tip_close_img);
                searchTipCloseImg.setOnClickListener(this);
            }
        }
    }

    /**
     * Inflated once. The stub must exist and uiLogicManager must be set on the first call.
     */
    private void inflateDisplayWindowAd() {
        if (displayWindowAdView == null) {
            ViewStub cornerAdViewStub = (ViewStub) findViewById(R.id.id_player_module_ad_display_window_stub);
            displayWindowAdView = (DisplayWindowCornerAdview) cornerAdViewStub.inflate();
            displayWindowAdView.setPlayStyle(uiLogicManager.getPlayStyle());
            displayWindowAdView.setPageDef(uiLogicManager.getPlayFrom());
            displayWindowAdView.setOnCornerAdChangeListener(this);
        }
    }

    private void inflateCornerAd() {
        if (cornerAdView == null) {
            ViewStub cornerAdViewStub = (ViewStub) findViewById(R.id.id_player_module_ad_corner_stub);
            cornerAdView = (CornerAdView) cornerAdViewStub.inflate();
            cornerAdView.setPlayStyle(uiLogicManager.getPlayStyle());
            cornerAdView.setPageDef(uiLogicManager.getPlayFrom());
            cornerAdView.setOnCornerAdChangeListener(this);
        }
    }

    private void inflateChannelVideoTip() {
        if (channelVideoTipArea == null) {
            ViewStub channelTipStub = (ViewStub) findViewById(R.id.player_channel_video_tip_area_stub);
            if (channelTipStub != null) {
                View view = channelTipStub.inflate();
                channelVideoTipArea = (ViewGroup) view.findViewById(R.id.player_channel_video_tip_area);
                channelVideoTipText = (TextView) view.findViewById(R.id.player_channel_video_tip_tx);
                channelVideoTipArea.setOnClickListener(this);
                ImageView channelTipCloseImg = (ImageView) view.findViewById(R.id.player_channel_video_tip_close_img);
                channelTipCloseImg.setOnClickListener(this);
            }
        }
    }

    /**
     * Only the area gets a click listener; this tip has no close image.
     */
    private void inflateChannelFollowTip() {
        if (channelFollowTipArea == null) {
            ViewStub channelTipStub = (ViewStub) findViewById(R.id.player_channel_follow_tip_area_stub);
            if (channelTipStub != null) {
                View view = channelTipStub.inflate();
                channelFollowTipText = (TextView) view.findViewById(R.id.player_channel_follow_tip_tx);
                channelFollowTipArea = (ViewGroup) view.findViewById(R.id.player_channel_follow_tip_area);
                channelFollowTipArea.setOnClickListener(this);
            }
        }
    }

    /**
     * Picks one of three stubs by the third-party SDK ad type (22, 41, or the default) and reuses
     * the view cached for that stub. The chosen view becomes pasterAdView, so an ad of another
     * kind swaps the current paster view. If the stub is missing and nothing is cached,
     * pasterAdView becomes null.
     */
    private void inflatePasterAd(AdBean ad) {
        int stubId = R.id.id_player_module_ad_paster_stub;
        if (ad.getThridSdkAdBean() != null && ad.getThridSdkAdBean().getSdkAdType() == 22) {
            stubId = R.id.id_player_module_gdt_ad_paster_stub;
        } else if (ad.getThridSdkAdBean() != null && ad.getThridSdkAdBean().getSdkAdType() == 41) {
            stubId = R.id.id_player_module_tt_ad_paster_stub;
        }
        pasterAdView = pasterAdCache.get(stubId);
        if (pasterAdView == null) {
            ViewStub pasterAdStub = (ViewStub) findViewById(stubId);
            if (pasterAdStub != null) {
                pasterAdView = (PasterAdView) pasterAdStub.inflate();
                pasterAdView.setPlayStyle(uiLogicManager.getPlayStyle());
                pasterAdView.setPageDef(uiLogicManager.getPlayFrom());
                pasterAdView.setIPlayerCooperationListener(this);
                pasterAdCache.put(stubId, pasterAdView);
            }
        }
    }

    /**
     * The corner ad hides while the player is locked. The display-window ad hides only when locked
     * in screen mode 1. The audio animation runs while locked.
     */
    @Override
    public void setLocked(boolean isLocked) {
        super.setLocked(isLocked);
        if (cornerAdView != null) {
            cornerAdView.onAdVisibilityChanged(!isLocked);
        }
        if (displayWindowAdView != null && uiLogicManager != null) {
            displayWindowAdView.onAdVisibilityChanged(!(isLocked && uiLogicManager.getScreenMode() == 1));
        }
        setAudioPlayAnimStataus(isLocked);
        if (isLocked) {
            onSecondaryPlayStart();
        }
    }

    /**
     * Returns early when there is no logic manager, on an ad playback page, and while the player
     * ad layout shows. Otherwise only a show request has any effect.
     */
    @Override
    public void setControlsVisible(boolean show) {
        if (uiLogicManager == null) {
            return;
        }
        // On an ad playback page, taps never toggle the controls. A hide request becomes a
        // UserEventInPlayer(1) carrying the play style's ordinal when playback is complete with no
        // tip, or when the tip layer shows a paster ad. Other taps are only logged.
        if (isAdPlaybackPage(getCurrentPlayData(), getPlayPageDef())) {
            boolean isCompleted = playLogicStatus != null && playLogicStatus.isCompleted();
            boolean isPasterAdShowing = (tipLayer != null && (tipLayer.isAdShowing()));
            boolean isTipShow = tipLayer != null && tipLayer.isShown();
            if (!show && ((isCompleted && !isTipShow) || isPasterAdShowing)) {
                UserEventInPlayer event = new UserEventInPlayer(1);
                event.setParam(uiLogicManager.getPlayStyle().ordinal());
                EventBus.getDefault().post(event);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("PlayerUiNativeImpl", "ignore doSingleTap event for ad");
                }
            }
            return;
        }
        if (isPlayerAdShowing()) {
            return;
        }

        // A visible topic area in the award layer takes the first show request, and the controller
        // appears on the next one.
        if (show) {
            if (interactiveAwardLayer != null && interactiveAwardLayer.isTopicAreaShown()) {
                interactiveAwardLayer.hideTopicArea();
                return;
            }
            uiLogicManager.showController(5, tileController.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * True when the data has auto-play right and ClickTracker maps the page to type 1 or 3.
     */
    public static boolean isAdPlaybackPage(PlayDataCenter dataCenter, int playFrom) {
        int pageType = ClickTracker.getInstance().getPageType(playFrom);
        return PlayerUiLogicManager.hasAutoPlayRight(dataCenter) && (pageType == 1 || pageType == 3);
    }

    public static boolean isFeedPageMode(int playPageDef) {
        return ClickTracker.getInstance().getPageType(playPageDef) == 1;
    }

    /**
     * Runs when a new play starts. It resets the ad views, debug text, comments and award layer
     * for the new data, then decides whether reward tasks apply.
     */
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        tipLayer.removeAutoPlayTask();
        if (cornerAdView != null) {
            cornerAdView.onAdStart();
        }
        if (displayWindowAdView != null) {
            displayWindowAdView.onAdStart();
        }
        // The paster ad is unmuted here first, then muted again further down when ad playback is
        // current.
        if (pasterAdView != null) {
            pasterAdView.setMuted(false);
        }
        if (middleAdView != null) {
            middleAdView.onBufferUpdate(mode);
        }
        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = (playData != null ? playData.getActiveVideo() : null);
        // Mode 4 counts as ad playback whatever the content is.
        boolean isPlayingAd = (mode == 4 ? true : !PlayerUiLogicManager.isNormalContent(playData));
        {
            if (videoModel != null) {
                if (DebugConfig.isShowRecType()) {
                    debugRecTypeText.setText(KgPlaySquareCardViewImpl.formatJsonText(videoModel.getRecType()));
                    debugRecTypeText.setVisibility(View.VISIBLE);
                } else {
                    debugRecTypeText.setVisibility(View.GONE);
                }
            }
        }
        if (commentController != null) {
            commentController.reset();
        }
        if (autoScrollController != null) {
            autoScrollController.resetItemViews();
            if (!isPlayingAd) {
                // An item whose comment count parses to 0 or less counts as empty. A count that
                // cannot be parsed also maps to 0 through the default given to toInt.
                final boolean showEmptyMsg = videoModel != null && videoModel.getBbMediaItem() != null
                        && videoModel.getBbMediaItem().getBbMediaStat() != null
                        && StringUtils.toInt(videoModel.getBbMediaItem().getBbMediaStat().getCommentNum(), 0) <= 0;
                final String videoId = (videoModel != null ? videoModel.getVideoId() : "");
                final String channelId = (videoModel != null ? videoModel.getChannelId() : "");
                final int fromSource = videoModel != null ? videoModel.getStatisticFromSource() : 0;
                final int picType = videoModel != null ? videoModel.getMediaType() : 0;
                autoScrollController.reset2(videoId, showEmptyMsg);
                autoScrollController.bindStatistic(fromSource, picType, channelId);
                autoScrollController.requestCommentData();
            }
        }
        if (FeedUiConfig.isCardStyleEnabled()) {
            updateAdCountdown(1);
        }
        if (interactiveAwardLayer != null) {
            interactiveAwardLayer.reset();
        }
        if (verticalPauseIcon != null) {
            verticalPauseIcon.setVisibility(GONE);
        }
        if (pasterAdView != null) {
            pasterAdView.setMuted(isPlayingAd);
        }
        // Uses the non-short-circuit & operator, so every operand is evaluated, and uiLogicManager
        // must be non-null. Reward tasks apply only to normal, non-ad playback of an available
        // video that the switch does not exclude, and only outside adolescent mode.
        final boolean hasPasterAd = !isPlayingAd & uiLogicManager.isVideoAvailable()
                & !FeatureSwitch.isRewardTaskExcluded(videoModel == null ? null : videoModel.getBbMediaItem())
                & !AdolescentModeHelper.getInstance().isActive();
        rewardTaskHelper.onInitToPlay(hasPasterAd);
        // Tasks are queried only in mode 0, in square style, on page 0.
        if (hasPasterAd && mode == 0) {
            if (getCurrentPlayStyle() == PlayStyle.Square && getPlayPageDef() == 0) {
                rewardTaskHelper.safeQueryTask();
            }
        }
        // Clears the once-per-video mark from setLoadingVisible, so the search tip can show again
        // for this video.
        String videoId = videoModel != null ? videoModel.getVideoId() : null;
        if (!TextUtils.isEmpty(videoId)) {
            PlayerHelper.removeCachedFlag(videoId);
        }
    }

    /**
     * A seek cancels the middle-ad countdown. If its tip was visible, the controller is stopped
     * first, which uses uiLogicManager unchecked.
     */
    @Override
    public void onProgressChange(int to) {
        super.onProgressChange(to);
        if (middleAdTipText.getVisibility() == View.VISIBLE) {
            uiLogicManager.stopController();
        }
        resetCountdown();
        hideMiddleAdTip();
    }

    @Override
    public void dispatchEvent(EventMessageType event, MediatorMessage msg) {
        super.dispatchEvent(event, msg);
        // When the player view status changes, this refreshes ad icon visibility, the overlay
        // layout and the display-window list state.
        if (event == EventMessageType.user_changePlayerViewStatus) {
            if (FeedUiConfig.isCardStyleEnabled()) {
                updateAdCountdown(2);
            }
            updateAdLayout();
            if (displayWindowAdView != null && uiLogicManager != null) {
                displayWindowAdView.handleListVisibility(uiLogicManager.getScreenMode() == 1);
            }

            if (FeedUiConfig.isCardStyleEnabled() && uiLogicManager != null) {
                PlayDataCenter playDataCenter = getCurrentPlayData();
                // Off the feed page, an auto-play ad that has not been consumed and has auto-play
                // right is unmuted, and the icon is synced.
                if (playDataCenter != null && isAdPlaying() && !isFeedPageMode(getPlayPageDef())) {
                    if (playDataCenter.isAutoPlayAd() && !playDataCenter.isConsumeAutoPlayAd()) {
                        uiLogicManager.setMuted(false);
                        onVoiceInput();
                    }
                }
            }
        } else if (event == EventMessageType.user_VoiceKeyEvent) {
            handleVoiceKeyEvent();
        } else if (event == EventMessageType.outer_generalChannel) {

        }
        // Every event, whether or not it was handled above, goes on to the award layer and to a
        // playing paster ad.
        if (interactiveAwardLayer != null) {
            interactiveAwardLayer.onPlayerEvent(event, msg);
        }
        if (pasterAdView != null && pasterAdView.isPlaying()) {
            pasterAdView.handlePlayerEvent(event, msg);
        }
    }

    /**
     * With auto-play right or a playing paster ad, a volume key unmutes the player unless
     * VolumeController reports muted.
     */
    private void handleVoiceKeyEvent() {
        if (PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData())) {
            handleVoiceKey();
        }
        if (PlayerUiLogicManager.hasAutoPlayRight(getCurrentPlayData()) || isPasterAdPlaying()) {
            if (uiLogicManager != null && !VolumeController.getInstance().isMuted()) {
                uiLogicManager.setMuted(false);
            }
        }
    }

    /**
     * Command 40 starts the middle-ad countdown. The superclass result is returned unchanged.
     */
    @Override
    public int handleCommand(int what, Object... params) {
        int result = super.handleCommand(what, params);
        switch (what) {
            case 40:
                startCountdown();
                break;
        }
        return result;
    }

    /**
     * Takes down every overlay when playback continues without UI. It cancels pending award
     * dialogs and the wifi tip hide, stops ads, hides icons and tips without animation, and resets
     * the countdown.
     */
    @Override
    public void playWithoutUi() {
        super.playWithoutUi();
        if (uiLogicManager != null && uiLogicManager.getHandler() != null) {
            uiLogicManager.getHandler().removeCallbacksAndMessages(MSG_TOKEN_REWARD_DIALOG);
            uiLogicManager.getHandler().removeCallbacks(hideTipRunnable);
        }

        initReceiver();
        playerStatHelper.pauseAll();
        if (cornerAdView != null) {
            cornerAdView.hide(false);
        }
        if (displayWindowAdView != null) {
            displayWindowAdView.hide(false);
        }
        if (pasterAdView != null) {
            if (pasterAdView.isPlaying()) {
                pasterAdView.stop();
            }
        }
        if (middleAdView != null) {
            middleAdView.release();
        }
        if (verticalPauseIcon != null) {
            verticalPauseIcon.setVisibility(GONE);
        }
        if (wifiAutoPlayTipText != null) {
            wifiAutoPlayTipText.setVisibility(GONE);
            wifiAutoPlayTipText.setAlpha(1f);
        }

        if (silentIcon != null) {
            silentIcon.setVisibility(GONE);
        }
        if (autoScrollController != null) {
            autoScrollController.resetItemViews();
        }

        if (commentController != null) {
            commentController.reset();
        }

        hideSearchTip(false);
        hideChannelVideoTipAnimated(false);
        hideChannelFollowTipAnimated(false);
        hideMiddleAdTip();
        resetCountdown();
    }

    /**
     * Returns 1 only when flag is set, the page is 4 or of type 1, the data is an auto-play ad and
     * state is 1; in every other case it returns 0. The result is computed before flag is
     * overridden, so it reflects the caller's flag.
     */
    @Override
    public int resolveState(int state, boolean flag) {
        int test = 0;
        if (flag && ((getPlayPageDef() == 4) || ClickTracker.getInstance().getPageType(getPlayPageDef()) == 1) && isPlayDataAudioOnly() && state == 1) {
            test = 1;
        }
        // flag is forced to true while the player ad layout shows or an ad plays, before being
        // passed to updateControlLayout.
        if (isPlayerAdShowing()) {
            flag = true;
        }


        boolean isPlayingAd = isPasterAdPlaying() ? true : !PlayerUiLogicManager.isNormalContent(getCurrentPlayData());
        if (isPlayingAd) {
            flag = true;
        }

        updateControlLayout(state, flag, test == 1);

        // For normal playback, flag controls whether comments show, and states 5 and 2 also resume
        // or pause them.
        if (!isPlayingAd) {
            if (autoScrollController != null) {
                autoScrollController.setAllowCommentShow(flag);
                if (state == 5 || state == 2) {
                    if (autoScrollController != null) {
                        if (flag) {
                            autoScrollController.resume();
                        } else {
                            autoScrollController.pauseWithReason(-1);
                        }
                    }
                }
            }

            if (commentController != null) {
                commentController.setCommentEnabled(flag);
                if ((state == 5 || state == 2) && commentController != null && commentController.hasCommentToShow()) {
                    if (flag) {
                        commentController.resume();
                    } else {
                        commentController.pause();
                    }
                }
            }
        }

        return test;
    }

    /**
     * The corner ad is inflated before the video id is checked, so the view exists even when the
     * method returns early. The bean is then handed to the view with the video id.
     */
    @Override
    public void onAdLoaded(@NonNull AdBean bean) {
        if (uiLogicManager == null || bean == null) {
            return;
        }
        inflateCornerAd();
        PlayDataCenter playDataCenter = getCurrentPlayDataCenter();
        VideoModel videoModel = playDataCenter != null ? playDataCenter.getActiveVideo() : null;
        String vId = videoModel != null ? videoModel.getVideoId() : null;
        if (TextUtils.isEmpty(vId)) {
            return;
        }
        cornerAdView.setFromSource(videoModel.getStatisticFromSource());
        cornerAdView.onAdError(vId, bean);
    }

    @Override
    public void onAdListUpdated(@NonNull List<AdBean> beans) {
        if (uiLogicManager == null) {
            return;
        }
        inflateDisplayWindowAd();
        PlayDataCenter playDataCenter = getCurrentPlayDataCenter();
        VideoModel videoModel = playDataCenter != null ? playDataCenter.getActiveVideo() : null;
        String vId = videoModel != null ? videoModel.getVideoId() : null;
        if (TextUtils.isEmpty(vId)) {
            return;
        }
        displayWindowAdView.setPlayViewStatusInListView(uiLogicManager.getScreenMode() == 1);
        displayWindowAdView.setFromSource(videoModel.getStatisticFromSource());
        // Needs a non-empty list: the first bean goes in with the video id, and the whole list is
        // stored.
        displayWindowAdView.onAdError(vId, beans.get(0));
        displayWindowAdView.setBbCommonAdBeans(beans);
    }

    /**
     * Creative type 1 preloads the logo image. Type 2 starts the creative download and pre-caches
     * its video. Either type is stored on the video as its middle ad, and any bean is then bound
     * to the middle ad view.
     */
    @Override
    public void onAdRemoved(@NonNull AdBean bean) {
        if (bean == null || uiLogicManager == null) {
            return;
        }
        if (bean.getCreative_type() == 1) {
            String logoUrl = bean.getLogo();
            ImageLoader2.getInstance().preload(AppContext.get(), logoUrl);
        } else if (bean.getCreative_type() == 2) {
            DownloadHelper.downloadCreative(getContext(), bean);
            if (DebugLog.isDebug()) {
                DebugLog.d("PlayerUiNativeImpl", "use c preCache for ad");
            }
            PreCacheModel preCacheModel = new PreCacheModel(0);
            preCacheModel.setVideoId(bean.getCreative_id());
            preCacheModel.setVideoUri(bean.getVideo_url());
            List<PreCacheModel> list = new ArrayList<>();
            list.add(preCacheModel);
            PreCacheController.getInstance().preLoadItems(list);
        }

        PlayDataCenter playData = getCurrentPlayData();
        VideoModel videoModel = playData != null ? playData.getActiveVideo() : null;
        if (bean.getCreative_type() == 1 || bean.getCreative_type() == 2) {
            if (videoModel != null) videoModel.setMiddleAd(bean);
        }
        // inflateMiddleAd also picks the paster view for this bean, which the middle view plays
        // through.
        inflateMiddleAd(bean);
        middleAdView.setAdData(bean);
        onSecondaryPlayStart();
    }

    /**
     * The middle stub must exist on the first call. setAdController links whichever paster view
     * inflatePasterAd picked.
     */
    private void inflateMiddleAd(AdBean bean) {
        inflatePasterAd(bean);
        if (middleAdView == null) {
            ViewStub middleMetaViewStub = (ViewStub) findViewById(R.id.id_player_module_ad_middle_stub);
            if (middleMetaViewStub != null) {
                middleAdView = (MiddleAdView) middleMetaViewStub.inflate();
                middleAdView.setIPlayerCooperationListener(this);
            }
        }
        middleAdView.setAdController(pasterAdView);
    }

    /**
     * During ad playback, the paster ad is fullscreen only when the view is visible in a feed
     * page. Otherwise the vertical pause icon shows exactly when the UI is hidden.
     */
    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        boolean isPlayingAd = isPasterAdPlaying() ? true : !PlayerUiLogicManager.isNormalContent(getCurrentPlayData());
        if (isPlayingAd) {
            if (pasterAdView != null) {
                pasterAdView.setFullscreen(isVisible && isFeedPageMode(getPlayPageDef()));
            }
        } else {
            if (verticalPauseIcon != null) {
                if (isVisible) {
                    verticalPauseIcon.setVisibility(View.GONE);
                } else {
                    verticalPauseIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setIndex(int position, int total) {
        super.setIndex(position, total);
        if (commentController != null) {
            PlayDataCenter playDataCenter = getCurrentPlayData();
            VideoModel videoModel;
            if (playDataCenter != null && playDataCenter.getActiveVideo() != null && PlayerUiLogicManager.isNormalContent(playDataCenter)) {
                videoModel = playDataCenter.getActiveVideo();
                // Hands the video to the comment controller at one exact second of play. The
                // conditions are: normal content without a vlog, the comment function on, switch
                // status 1, comments not forbidden, and elapsed seconds equal to the init time. An
                // init time of 3 matches 3000 to 3999 ms, and a negative one never matches.
                if (!videoModel.isHasVLog() && BoboConfig.getInstance().getBoolean("player_comment_function_switch_on", false)) {
                    int switchOnOrOff = BoboConfig.getInstance().getInt("player_comment_switch_status", -1);
                    if (switchOnOrOff == 1 && !videoModel.isForbidComment()) {
                        long offset = PlayStatistics.getInstance().getPlayDurationNow() / 1000L;
                        int initTime = ConfigManager.getInstance().getInt("kg_featured_comment_request_init_time", -1);
                        if (initTime >= 0 && offset == initTime) {
                            commentController.setVideoModel(videoModel);
                        }
                    }
                }
            }
        }

        if (pasterAdView != null && pasterAdView.isPlaying()) {
            pasterAdView.setSize(position, total);
        }

        // Each progress tick also moves the middle-ad countdown forward.
        tickCountdown();
    }


    /**
     * Posts the dialog task with a 500 ms delay, tagged with the reward token so playWithoutUi can
     * cancel it. Nothing is posted without a logic manager or handler. The activity is captured
     * now, and the task checks it again when it runs.
     */
    public void showInteractiveAwardDialog(int type, VideoModel videoModel,
                                           PlayerInteractiveRedpacketBean redpacketBean) {
        if (uiLogicManager != null && uiLogicManager.getHandler() != null) {
            Activity activity = getActivity();
            Runnable dialogTask = new InteractiveAwardDialogTask(this, activity, videoModel, type, redpacketBean);
            Message msgUpdate = Message.obtain(uiLogicManager.getHandler(), dialogTask);
            msgUpdate.obj = MSG_TOKEN_REWARD_DIALOG;
            uiLogicManager.getHandler().sendMessageDelayed(msgUpdate, 500);
        }
    }

    public void sendInteractiveAward(int uiType, String answerId, String questionId, String questionRedpacketId,
                                     final InteractiveAwardLayer.SubmitCallback callback) {
        if (playerInteractiveController != null) {
            playerInteractiveController.submitAnswer(uiType, answerId, questionId, questionRedpacketId, callback);
        }
    }

    /**
     * Sends a comment like or unlike to the card through the mediator. Only CommentBean instances
     * are handled, and nothing happens without the scrolling-comment controller.
     */
    @Override
    public void onCommentSupportChanged(DanmuBeanInterface danmuBean, boolean isLike) {
        if (autoScrollController == null) {
            return;
        }
        if (mediator != null && danmuBean instanceof CommentBean) {
            CommentBean commentBean = (CommentBean) danmuBean;
            CardViewData cardViewData = new CardViewData(isLike ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
            cardViewData.setComment(commentBean);
            MediatorMessage msg = new MediatorMessage();
            msg.setExtra(cardViewData);
            mediator.sendMessage(EventMessageType.comment_support_action, msg);
        }
    }

    /**
     * Sends the bean to the card, with the from-cache flag carried in the message's enabled field.
     */
    @Override
    public void onAdLoadedWithCache(@NonNull AdBean bean, boolean isFormCache) {
        if (mediator != null) {
            MediatorMessage msg = new MediatorMessage();
            msg.setEnabled(isFormCache);
            msg.setExtra(bean);
            mediator.sendMessage(EventMessageType.card_banner_request_finish, msg);
        }
    }

    @Override
    public void onAdsSelected(List<AdBean> select) {
        if (mediator != null) {
            MediatorMessage msg = new MediatorMessage();
            msg.setExtra(select);
            mediator.sendMessage(EventMessageType.display_window_list_ad_can_display, msg);
        }
    }

    /**
     * Handles only creative types 1 and 2. A suffix ad, or an ad not ready to show, is stored on
     * the video through setPrefixAd or setSuffixAd, depending on isSuffixAds.
     */
    @Override
    public void onAdResult(boolean isSuffixAds, boolean isReadyShow, @NonNull AdBean bean) {
        if (bean == null || uiLogicManager == null) {
            return;
        }
        if (bean.getCreative_type() != 1 && bean.getCreative_type() != 2) {
            return;
        }
        if (isSuffixAds || !isReadyShow) {
            // remainWatchTime is the number of seconds left in the current video, computed only
            // when pre-cache is enabled. With 4 s left a type 2 creative is pre-cached; with 6 s
            // left, or with no player, it is not.
            int remainWatchTime = 0;
            if (PlayerHelper.isPreCacheEnabled()) {
                PlayerBase playerBase = uiLogicManager != null ? uiLogicManager.getVideoPlayer() : null;
                if (playerBase != null) {
                    remainWatchTime = (playerBase.getDuration() - playerBase.getCurrentPosition()) / 1000;
                }
            }

            PlayDataCenter playData = getCurrentPlayData();
            VideoModel videoModel = playData != null ? playData.getActiveVideo() : null;
            if (videoModel != null) {
                if (isSuffixAds) {
                    videoModel.setPrefixAd(bean);
                } else {
                    videoModel.setSuffixAd(bean);
                }
            }

            if (!isSuffixAds) {
                if (bean.getCreative_type() == 1) {
                    String logoUrl = bean.getLogo();
                    ImageLoader2.getInstance().preload(AppContext.get(), logoUrl);
                } else if (bean.getCreative_type() == 2) {
                    DownloadHelper.downloadCreative(getContext(), bean);
                    if (remainWatchTime > 0 && remainWatchTime <= 5) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d("PlayerUiNativeImpl", "use c preCache for ad");
                        }
                        PreCacheModel preCacheModel = new PreCacheModel(0);
                        preCacheModel.setVideoId(bean.getCreative_id());
                        preCacheModel.setVideoUri(bean.getVideo_url());
                        List<PreCacheModel> list = new ArrayList<>();
                        list.add(preCacheModel);
                        PreCacheController.getInstance().preLoadItems(list);
                    }
                }
            }
        }
        // The paster view is inflated for every bean that gets this far, but the ad is loaded into
        // it only when it is ready to show.
        inflatePasterAd(bean);
        if (isReadyShow) {
            pasterAdView.load(bean);
        }
    }

    /**
     * Ignores calls that have no video.
     */
    @Override
    public void onInteractiveAwardDialog(final int sdkType, VideoModel videoModel, PlayerInteractiveRedpacketBean redpacketBean) {
        if (videoModel != null) {
            showInteractiveAwardDialog(sdkType, videoModel, redpacketBean);
        }
    }

    /**
     * On OPEN, paused comments that have something to show resume; otherwise the video is handed
     * over to start comments. Any other event pauses them, and the switch change is reported for
     * the active video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerCommentSwitchChanged(PlayerCommentEvent event) {
        if (commentController == null) {
            return;
        }
        if (getCurrentPlayData() != null) {
            VideoModel currentVideoModel = getCurrentPlayData().getActiveVideo();
            if (currentVideoModel != null) {

                if (event == PlayerCommentEvent.OPEN) {
                    if (commentController.isPaused() && commentController.hasCommentToShow()) {
                        commentController.resume();
                    } else {
                        commentController.setVideoModel(currentVideoModel);
                    }
                } else {
                    commentController.pause();
                }

                StatisticsReporter.getInstance().reportCommentSwitch(currentVideoModel.getBbMediaItem(), event == PlayerCommentEvent.OPEN);
            }
        }
    }

    @Override
    public void onSubmitInteractiveAnswer(final int sdkType, final String answerId, final String questionId, final String questionRedpackId,
                                          final InteractiveAwardLayer.SubmitCallback callback) {
        sendInteractiveAward(sdkType, answerId, questionId, questionRedpackId, callback);
    }

    @Override
    public void updatePauseIcon(boolean displayFullMode, boolean isPlaying) {
        super.updatePauseIcon(displayFullMode, isPlaying);
        if (verticalPauseIcon != null) {
            if (isPlaying) {
                verticalPauseIcon.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
            } else {
                verticalPauseIcon.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
            }
        }
    }

    /**
     * Only status 2 finishes a task here, while RewardTaskFinishEvent below finishes it in every
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinish(RewardTaskStatusEvent event) {
        if (event.getStatus() == 2) {
            rewardTaskHelper.onTaskFinish(event.getTaskId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinish(RewardTaskFinishEvent event) {
        rewardTaskHelper.onTaskFinish(event.getTaskId());
    }
}

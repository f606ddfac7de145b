/*
 * Runs one shared video player that floats over the feed card being played and switches it between
 * a list-sized overlay and a full-size layout with a details area. onCreateView creates the player
 * facade and inflates the layout once. play/squarePlay bind a card view, start the video and call
 * changePlayerViewStatus, which resizes the player view and runs animZoomIn or animZoomOut. While
 * in list mode, syncLocation keeps the overlay on the card by translating outerViewParent to the
 * card's screen position. Flags such as shouldPlayAfter, shouldCheckPlayDetails and
 * needUpdatePlayDetailsContent are set on one path and read when an animation ends or a delayed
 * handler message fires, and stopPlay resets them together with the bound card and video id.
 */
package com.kg.v1.index.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotation.NonNull;
import annotation.Nullable;

import com.lanveto.util.Unobfuscatable;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;
import com.kg.v1.eventbus.FeedPlayListRequestEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.PlayControlEvent;
import com.kg.v1.eventbus.PlayViewStatusChangedEvent;
import com.kg.v1.eventbus.PlayerActionEvent;
import com.kg.v1.eventbus.PlayerEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.player.model.VideoModel;

import ad.model.AdBean;
import cache.AdCache;
import app.base.ClientShowFragment;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.channel3.ChannelProxy;
import app.common.AppConfig;
import app.AppContext;
import app.device.util.FeedUiConfig;
import app.zalrezo.PlayDataCenter;
import app.home.feed.CardItemView;
import app.home.feed.OuterSquareChannel;
import app.mine.SocialApi;
import app.playlist.PlayListController;
import screen.ScreenSize;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;
import api.RelateResponse;
import event.ChannelSubscribeEvent;
import event.UserLoginEvent2;
import redpacket.RedPacketManager;
import app.prefs3.DeviceInfo;

import app.account.PlayerHelper;

import animation.AnimationSwitch;
import tracker.ClickTracker;
import feed.FeedPageCallback;
import player.FloatPlayerController;

import java.util.List;

import feature.FeatureSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import player2.IPlayerModule;
import player2.PlayerDetailsCallback;
import player2.PlayerEventListener;
import player2.PlayerModuleFacade;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

/**
 * Abstract base for the floating square player screen. Subclasses supply the layout and initUI;
 * checkScreenOrientation dereferences outerViewParentParent right after initUI, and other methods
 * use outerViewParent, mPolyView, kg_player_details_area and player_detail_ad_container without
 * null checks, so the code expects initUI to assign those views. Player callbacks reach this
 * object through PlayerEventListener, and the feed page drives it through the OuterSquareChannel
 * methods.
 */
public abstract class AbsOuterSquarePlayFragment extends ClientShowFragment implements PlayerEventListener, FloatPlayerController, OuterSquareChannel, Unobfuscatable {
    /**
     * What value handled by handleMessageImpl: it matches the literal 1 and calls
     * checkAndChangePlayerDetails, which is posted after a zoom-in animation finishes.
     */
    public static final int MSG_CHECK_DETAILS = 1;
    /**
     * What value that handleMessageImpl matches as the literal 2 and forwards to the feed
     * callback; animZoomOut posts it after its animation ends.
     */
    public static final int MSG_CHECK_VIDEO_IN_SCREEN = 2;
    public final String TAG = "AbsOuterSquarePlayFragment";
    /**
     * Delay in milliseconds for the details check; the zoom-in end listener posts with the literal
     * 100, which is the same value.
     */
    public static final int TIME_CHECK_DETAILS = 100;
    public static final int TIME_CHECK_VIDEO_IN_SCREEN = 100;
    /**
     * Top offset in pixels between the screen top and the feed list. initViewForFloat fills it
     * lazily while it is still 0, and the "updateTopHeight" command overwrites it per tab.
     * getViewPagerTabStripHeight and the layout methods subtract it from card positions.
     */
    public float viewPagerTabStripHeight;
    /**
     * Card data of the video started by squarePlayForFloatPlay. squarePlay compares against it by
     * reference to detect a repeated click on the same card; stopPlay clears it unless the player
     * is being handed to another activity.
     */
    public CardDataItemForMain mCardDataItemForMain;
    /**
     * Id of the video this fragment treats as playing: the ad creative id for ad videos, otherwise
     * the media id. An empty value means nothing is playing, and isDataInPlayStatus, key handling
     * and the same-video check in playForFloatPlay all rely on that.
     */
    public String mCurrentPlayVideoId;
    public String mTempPlayVideoId;
    /**
     * Last play style sent to the facade. checkPlayStyle calls changePlayStyle only when the
     * requested style differs, so because this starts at Square, the first Square request makes no
     * call.
     */
    public PlayStyle mCurrentPlayStyle = PlayStyle.Square;
    /**
     * True between the start and end callbacks of the zoom animators. While it is set,
     * syncLocation returns without moving the overlay, and back presses are consumed so that they
     * cannot interrupt the transition.
     */
    public boolean isAnimationRunning = false;
    public View mOuterAnimCoordinationView;
    /**
     * Feed page callback captured by play and squarePlay. It receives status and command
     * notifications and supplies the player padding size that the zoom animations add to their
     * offsets.
     */
    public FeedPageCallback mOuterSquarePlayCallback;
    /**
     * View translated to follow the card in list mode and animated to (0,0) for full size;
     * syncLocation(float, float) writes its translation.
     */
    public ViewGroup outerViewParent;
    /**
     * Outer container of the player. Its visibility marks whether the player is shown, its padding
     * holds the list insets, and its screen position is used to detect the status bar.
     */
    public ViewGroup outerViewParentParent;
    public PlayerDetailsCallback iPlayerDetails;
    public IPlayerModule mPlayerModuleFacade;
    /**
     * Card view the player is currently bound to. While bound it has this fragment as listener and
     * receives playback-state updates; it is swapped in updateSyncView and cleared in stopPlay.
     */
    public AbsPlayerCardItemView mPlayerUiSquareImpl;
    public ViewGroup kg_player_details_area;
    public ViewGroup player_detail_ad_container;
    /**
     * Set when a new video is bound, so the next details refresh reloads content instead of only
     * repositioning comments. Consumers reset it before reloading, so each setting causes at most
     * one reload.
     */
    public boolean needUpdatePlayDetailsContent = false;
    /**
     * Set when playback is deferred until the zoom-in animation ends; the animation end listener
     * consumes it and starts playback with the "executePlay_net" flag.
     */
    public boolean shouldPlayAfter = false;
    /**
     * Set by changePlayerViewStatus(…, 2, …) so that the details panel is checked once the zoom-in
     * finishes, either at once when not animating or via a delayed message 1.
     */
    public boolean shouldCheckPlayDetails = false;
    /**
     * Current page tab passed to the facade. In tab 1 getViewPagerTabStripHeight adds the top and
     * bottom bar heights, and in tab 4 the list layout drops its bottom padding.
     */
    public int currentTab = 1;
    /**
     * Hosting page id; the values 0, 3 and 5 count as the main activity for tab tip and status
     * events.
     */
    public int mUseInWhichPage = 0;
    /**
     * Comment id taken from a card tag when the click position is 1. It is handed to the details
     * view once and then cleared.
     */
    public String mShowCommentId;
    /**
     * Set when player event 256 stops a visible playback. While set, stopPlay keeps the card,
     * video id and overlay, and onResume clears it and replays the bound card.
     */
    public boolean isStopPlay4EnterPlayActivity = false;
    public PolyView mPolyView;
    /**
     * Channel id remembered when a follow action arrives before login; onUserLogin follows it on a
     * successful login and always clears it.
     */
    public String mCacheChannelIdWaitUserLogin;
    /**
     * Set when play control event 1 stopped a playing player. Event 2 resumes playback only if
     * this is set, so the player is not resumed when it was already idle before the external stop.
     */
    public boolean isTogglePlayForOuter = false;
    /**
     * Reusable buffer for the card's on-screen x and y, filled by fillScreenLocation and then
     * shifted into translation coordinates.
     */
    public int[] location = new int[2];
    public int[] locationParentParent = new int[2];
    /**
     * Refreshed in onCreateView and onConfigurationChanged; when true, syncLocation converts
     * positions to be relative to outerViewParentParent.
     */
    public boolean isRunningHuaWeiParallelPad = false;
    /**
     * Cached status bar check: 0 means not yet measured, 1 means a status bar is present, and -1
     * means none, in which case getStatusBarHeight returns 0.
     */
    public int mCheckHasStatusBar = 0;
    /**
     * Root view inflated once and kept across view recreation, so initUI and the first orientation
     * check run only the first time onCreateView is called.
     */
    public View mView;

    public abstract int getLayoutRes();

    public abstract void initUI();

    @Override
    public void onAudioMarkDataGet(CardDataItemForMain cardDataItemForMain) {
    }

    @Override
    public void onEnterTurboStatus(boolean z) {
    }

    /**
     * Hook called by squarePlay when the same card data is clicked again and the player is only
     * rebound to the card view; empty by default.
     */
    public void onRepeatClickSquareArea(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData) {
    }

    @Override
    public void requestAudioMarkShow(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData) {
    }

    @Override
    public void requestOpenOrCloseDotFunction(boolean z) {
    }

    @Override
    public void seekPlay(int i) {
    }

    @Override
    public void showPlayerSetting(BbMediaItem bbMediaItem) {
    }

    @Override
    public void togglePlay() {
    }

    @Override
    public void updatePlayAreaSize(int i, int i2) {
    }

    @Override
    public AbsPlayerCardItemView getPlayerCardItemView() {
        return this.mPlayerUiSquareImpl;
    }

    @Override
    public void bindOuterAnimCoordinationView(View view) {
        this.mOuterAnimCoordinationView = view;
    }

    /**
     * Scratch buffer for the parent's screen position in getStatusBarHeight, kept separate from
     * location so that the measurement does not overwrite card coordinates.
     */
    public int[] lacTmp = new int[2];

    /**
     * Returns the status bar height to subtract from screen positions, or 0 when the player
     * container starts above the status bar. For example, with a 72 px status bar and the parent
     * at screen y 0, the check stores -1 and later calls return 0.
     */
    private int getStatusBarHeight() {
        // On API 26 and above, the parent is measured while the result is still unknown, and again
        // on every call on a parallel-mode pad, where the window position can change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (this.mCheckHasStatusBar == 0 || DeviceInfo.isHuaweiParallelPad()) && this.outerViewParentParent != null) {
            this.outerViewParentParent.getLocationOnScreen(this.lacTmp);
            if (this.lacTmp[1] < SystemProperty.getStatusBarHeight(AppContext.getContext())) {
                this.mCheckHasStatusBar = -1;
            } else {
                this.mCheckHasStatusBar = 1;
            }
        }
        if (this.mCheckHasStatusBar == -1) {
            return 0;
        }
        return SystemProperty.getStatusBarHeight(AppContext.getContext());
    }

    /**
     * Moves the overlay onto the bound card. For example, a card at screen y 500 with a 60 px
     * status bar and a 120 px strip gives a translationY of 320. The method is skipped during
     * animations so that it does not fight the animators.
     */
    @Override
    public void syncLocation() {
        if (this.mPlayerUiSquareImpl == null || this.isAnimationRunning) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "syncLocation ignore");
            }
            return;
        }
        this.mPlayerUiSquareImpl.fillScreenLocation(this.location);
        int statusBarHeight = getStatusBarHeight();
        // On a parallel-mode pad, screen coordinates are made relative to the outer container. The
        // status bar height is added back here, which cancels the subtraction below, so only the
        // strip height remains subtracted.
        if (DeviceInfo.isHuaweiParallelPad()) {
            this.outerViewParentParent.getLocationOnScreen(this.locationParentParent);
            if (this.isRunningHuaWeiParallelPad) {
                this.location[0] = this.location[0] - this.locationParentParent[0];
                int[] iArr = this.location;
                iArr[1] = iArr[1] - this.locationParentParent[1];
                int[] iArr2 = this.location;
                iArr2[1] = iArr2[1] + statusBarHeight;
            }
        }
        int[] iArr3 = this.location;
        // Converts the screen y into the parent's coordinate space by removing the status bar and
        // the top strip; x is used unchanged.
        iArr3[1] = (int) (((float) iArr3[1]) - (((float) statusBarHeight) + getViewPagerTabStripHeight()));
        syncLocation((float) this.location[0], (float) this.location[1]);
    }

    @Override
    public void notifyOuterPlayerSyncLocation() {
        syncLocation();
    }

    /**
     * Writes the overlay translation directly, without animation; callers pass (0,0) for the
     * full-size layout.
     */
    public void syncLocation(float f, float f2) {
        this.outerViewParent.setTranslationX(f);
        this.outerViewParent.setTranslationY(f2);
    }

    /**
     * Applies playlist videos from a details event to the bound card, but only when the card's
     * origin item has origin source 1 (or has no origin item), the event list is not empty, and
     * the card's media id is a new play video for the loader. It then tells the card view which
     * side was loaded.
     */
    private void checkShowFeedPlayListVideo(DetailPlayListVideosEvent detailPlayListVideosEvent) {
        if (this.mPlayerUiSquareImpl != null && this.mPlayerUiSquareImpl.getCardDataItem() != null) {
            CardDataItemForMain cardDataItem = this.mPlayerUiSquareImpl.getCardDataItem();
            if (cardDataItem.getOriginMediaItem() != null && cardDataItem.getOriginMediaItem().getStatisticOriginFromSource() != 1) {
                return;
            }
            if (detailPlayListVideosEvent.getPlayListVideos() != null && !detailPlayListVideosEvent.getPlayListVideos().isEmpty()) {
                boolean isContainsOriginalVideoId = isContainsOriginalVideoId(cardDataItem.getMediaItem());
                DebugLog.i(TAG, "checkShowFeedPlayListVideo isContains original video = " + isContainsOriginalVideoId + " ,originSource = " + cardDataItem.getMediaItem().getStatisticOriginFromSource());
                if (isContainsOriginalVideoId) {
                    cardDataItem.setPlayListVideos(detailPlayListVideosEvent.getPlayListVideos());
                    cardDataItem.setPlayListInfo(detailPlayListVideosEvent.getPlayListInfo());
                    String requestDirection = detailPlayListVideosEvent.getRequestDirection();
                    cardDataItem.updatePlayList(requestDirection, detailPlayListVideosEvent.getPlayListVideos());
                    // Maps the request direction to a card command: "next" sends 24, "prev" sends
                    // 23, and "both", null or any other value sends 22.
                    int i = "both".equals(requestDirection) ? 22 : "next".equals(requestDirection) ? 24 : "prev".equals(requestDirection) ? 23 : 22;
                    this.mPlayerUiSquareImpl.sendCommand(i, new Object[]{cardDataItem});
                }
            }
        }
    }

    /**
     * Re-lays out the player for the current orientation while the container is visible. Landscape
     * forces status 2 with a full-window player and hides the details area. Portrait either leaves
     * the in-playlist full screen or restores the list or full-height layout for the current
     * status.
     */
    public void checkScreenOrientation() {
        if (this.outerViewParentParent.getVisibility() == View.VISIBLE && getActivity() != null) {
            int viewStatus = getCurrentViewStatus();
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // When entering landscape from another status, the status switch happens before
                // padding and translation are reset, so listeners see the new status first. The
                // details view is then refreshed if pending, or created when none exists yet.
                if (viewStatus != 2) {
                    this.mPlayerModuleFacade.getCurrentPlayViewStatus().setPlayerViewStatus(2);
                    onPlayViewStatusChange();
                    this.outerViewParentParent.setPadding(0, 0, 0, 0);
                    syncLocation(0.0f, 0.0f);
                    if (this.iPlayerDetails != null) {
                        if (this.needUpdatePlayDetailsContent) {
                            this.needUpdatePlayDetailsContent = false;
                            this.iPlayerDetails.resetAndGetNewContent(false);
                        }
                    } else {
                        initPlayerDetails();
                    }
                } else if (this.iPlayerDetails != null) {
                    this.iPlayerDetails.onShowOrHidePlayerDetails(false);
                }
                ViewGroup.LayoutParams layoutParams = this.outerViewParentParent.getLayoutParams();
                // -1 is MATCH_PARENT, so the container fills the window.
                layoutParams.width = -1;
                layoutParams.height = -1;
                this.outerViewParentParent.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mPolyView.getLayoutParams();
                marginLayoutParams.width = -1;
                marginLayoutParams.height = -1;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.bottomMargin = 0;
                marginLayoutParams.topMargin = 0;
                this.mPlayerModuleFacade.setViewSize(ScreenSize.getLandscapeMode(), ScreenSize.getFullScreenMode(), false, false);
                this.mPolyView.setLayoutParams(marginLayoutParams);
                this.kg_player_details_area.setVisibility(View.GONE);
            } else if (this.mPlayerModuleFacade.getCurrentPlayViewStatus().isFullScreenFromInPlayList()) {
                this.mPlayerModuleFacade.getCurrentPlayViewStatus().clearFullScreenFromInPlayList();
                changePlayerViewStatus(2, 1, false, false);
            } else {
                ViewGroup.LayoutParams layoutParams2 = this.outerViewParentParent.getLayoutParams();
                layoutParams2.width = -1;
                layoutParams2.height = -1;
                this.outerViewParentParent.setLayoutParams(layoutParams2);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.mPolyView.getLayoutParams();
                marginLayoutParams2.width = -1;
                // Inset list layout for status 1: 15 dp side margins and list height. The bottom
                // margin takes up the rest; for example, a full height of 1000 and a list height
                // of 600 give a bottom margin of 400.
                if (FeedUiConfig.isFeatureDisabled() && viewStatus == 1) {
                    marginLayoutParams2.leftMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
                    marginLayoutParams2.rightMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
                    marginLayoutParams2.height = ScreenSize.getListHeight();
                    marginLayoutParams2.bottomMargin = ScreenSize.getFullHeight() - ScreenSize.getListHeight();
                    this.mPlayerModuleFacade.setViewSize(ScreenSize.getListScreenMode(), marginLayoutParams2.height, false, false);
                } else {
                    marginLayoutParams2.height = ScreenSize.getFullHeight();
                    marginLayoutParams2.leftMargin = 0;
                    marginLayoutParams2.rightMargin = 0;
                    marginLayoutParams2.bottomMargin = 0;
                    marginLayoutParams2.topMargin = 0;
                    this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), marginLayoutParams2.height, false, false);
                }
                this.mPolyView.setLayoutParams(marginLayoutParams2);
                // The details area is visible only in status 2 and is hidden for every other
                // status.
                if (viewStatus == 2) {
                    this.kg_player_details_area.setVisibility(View.VISIBLE);
                    if (this.iPlayerDetails != null) {
                        this.iPlayerDetails.onShowOrHidePlayerDetails(true);
                    }
                } else {
                    this.kg_player_details_area.setVisibility(View.GONE);
                    if (this.iPlayerDetails != null) {
                        this.iPlayerDetails.onShowOrHidePlayerDetails(false);
                    }
                }
            }
        }
    }

    /**
     * Tells whether the media id is new to the playlist loader. Items with statistic origin 4, or
     * a missing facade or playlist, always give false.
     */
    private boolean isContainsOriginalVideoId(BbMediaItem bbMediaItem) {
        if (bbMediaItem.getStatisticOriginFromSource() == 4) {
            return false;
        }
        if (this.mPlayerModuleFacade == null || this.mPlayerModuleFacade.getPlayList() == null) {
            return false;
        }
        return this.mPlayerModuleFacade.getPlayList().getMediaLoader().isNewPlayVideo(bbMediaItem.getMediaId());
    }

    /**
     * Creates the player facade once per fragment instance and reuses it after the view is
     * rebuilt. Registers on EventBus on every call, which onDestroyView balances by unregistering.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.isRunningHuaWeiParallelPad = DeviceUtil.isRunningHuaWeiParallelPad(getContext());
        // The facade must exist before initUI and checkScreenOrientation, because both may call
        // it; the listener and tab are set before onPlayerCreate.
        if (this.mPlayerModuleFacade == null) {
            this.mPlayerModuleFacade = PlayerModuleFacade.createSquarePlayer(getActivity(), this.mUseInWhichPage);
            this.mPlayerModuleFacade.setEventListener(this);
            this.mPlayerModuleFacade.setPageTab(this.currentTab);
            this.mPlayerModuleFacade.onPlayerCreate();
        }
        if (this.mView == null) {
            this.mView = View.inflate(getContext(), getLayoutRes(), null);
            initUI();
            onCreateViewForPlayer();
            checkScreenOrientation();
        }
        EventBus.getDefault().register(this);
        return this.mView;
    }

    private void onCreateViewForPlayer() {
        initViewForFloat();
    }

    /**
     * Fills the top offset only while it is still 0, so a value already set by
     * setViewPagerTabStripHeight or "updateTopHeight" is kept.
     */
    private void initViewForFloat() {
        if (0.0f == this.viewPagerTabStripHeight) {
            this.viewPagerTabStripHeight = FeedUiConfig.getTopHeight(AppContext.getContext());
        }
    }

    /**
     * Top offset that card positions are corrected by. Preview mode drops the strip, and tab 1
     * adds both bar heights. For example, a strip of 120 with bars of 50 and 40 gives 210 in tab
     * 1, 90 in tab 1 in preview mode, and 120 in other tabs.
     */
    @Override
    public float getViewPagerTabStripHeight() {
        float f;
        if (ChannelProxy.getInstance().isPreview()) {
            f = 0.0f;
        } else {
            f = this.viewPagerTabStripHeight;
        }
        if (this.currentTab == 1) {
            return f + AnimationSwitch.getTopBarHeight() + AnimationSwitch.getBottomBarHeight();
        }
        return f;
    }

    /**
     * Same as the offset above without the tab 1 bar heights: only the strip, or 0 in preview
     * mode.
     */
    public float getViewPagerTabStripHeightPure() {
        if (ChannelProxy.getInstance().isPreview()) {
            return 0.0f;
        }
        return this.viewPagerTabStripHeight;
    }

    public void setViewPagerTabStripHeight(float viewPagerTabStripHeight) {
        this.viewPagerTabStripHeight = viewPagerTabStripHeight;
    }

    /**
     * Stops playback (reason 6) and resets orientation before releasing the facade. The stop path
     * still reads the facade, so the release must come after it, and the listener is detached so
     * that late callbacks find no fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        safeStopPlay(6);
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onPlayerRelease();
            this.mPlayerModuleFacade.setEventListener(null);
            this.mPlayerModuleFacade = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is consumed only while the fragment is attached and one of the player states in
     * isConsumeKeyBackEvent claims it.
     */
    @Override
    public boolean onBackPressed() {
        return isAdded() && isConsumeKeyBackEvent();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // volume down / volume up
        if ((i == 25 || i == 24) && this.mPlayerModuleFacade != null && !TextUtils.isEmpty(this.mCurrentPlayVideoId)) {
            this.mPlayerModuleFacade.simpleCommand(12);
        }
        return false;
    }

    /**
     * Checks back handlers in priority order: a running animation swallows back; then the facade's
     * own back handling, when a video is set; then leaving an in-playlist full screen; and
     * finally, when PlayerHelper reports support, leaving the expanded view.
     */
    private boolean isConsumeKeyBackEvent() {
        if (this.isAnimationRunning) {
            return true;
        }
        if (this.mPlayerModuleFacade != null && !TextUtils.isEmpty(this.mCurrentPlayVideoId) && this.mPlayerModuleFacade.keyBack()) {
            return true;
        }
        if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getCurrentPlayViewStatus() != null && this.mPlayerModuleFacade.getCurrentPlayViewStatus().isFullScreenFromPlayList()) {
            toggleScreen(100);
            return true;
        } else if (PlayerHelper.isSupportedNow() && backEventForPlayerView()) {
            return true;
        } else {
            return false;
        }
    }

    // Handles back while the detail view is shown, shrinking the player back into the feed.
    private boolean backEventForPlayerView() {
        if (getCurrentViewStatus() != 2) {
            return false;
        }
        if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getCurrentPlayViewStatus() != null && this.mPlayerModuleFacade.getCurrentPlayViewStatus().isFullScreenFromPlayList()) {
            toggleScreen(100);
            return true;
        } else if (this.iPlayerDetails != null && this.iPlayerDetails.keyBack()) {
            return true;
        } else {
            // In landscape, only the orientation is reset; the later configuration change lays out
            // the player again, so no zoom is started here.
            if (CommonTools.isLandscape(getActivity())) {
                CommonTools.changeScreenOrientation(getActivity(), false);
                return true;
            } else if (!(this.mPlayerUiSquareImpl == null || this.isAnimationRunning)) {
                this.mPlayerUiSquareImpl.fillScreenLocation(this.location);
                int[] iArr = this.location;
                iArr[1] = (int) (((float) iArr[1]) - (((float) getStatusBarHeight()) + getViewPagerTabStripHeight()));
                AnimationSwitch.cacheLocation(this.location[0], this.location[1]);
            }
            changePlayerViewStatus(1, 1, true, false);
        }
        return true;
    }

    /**
     * Handles a full-screen toggle. Code 100 forces a switch within the portrait layout between
     * the playlist full screen and the normal layout. Code 0 does the same only for a
     * taller-than-wide ad video in portrait status 2. Otherwise the orientation is rotated.
     */
    private void toggleScreen(int i) {
        if (this.mPlayerModuleFacade != null) {
            // Portrait ad videos that are taller than wide are not rotated; they grow inside the
            // portrait layout instead.
            if (i == 100 || (this.mPlayerModuleFacade.getPlayList() != null && !CommonTools.isLandscape(this.mActivity) && getCurrentViewStatus() == 2 && this.mPlayerModuleFacade.getPlayList().getActiveVideo() != null && this.mPlayerModuleFacade.getPlayList().getActiveVideo().getVideoType() == VideoType.ADVideo && this.mPlayerModuleFacade.getPlayList().getActiveVideo().getVideoWidth() < this.mPlayerModuleFacade.getPlayList().getActiveVideo().getVideoHeight())) {
                ViewGroup.LayoutParams layoutParams = this.mPolyView.getLayoutParams();
                layoutParams.width = -1;
                // With code 100, the player is always treated as currently full, so it shrinks
                // back to content height and the details and ad containers are shown again.
                boolean isFullScreen = i == 100 ? true : this.mPlayerModuleFacade.getCurrentPlayViewStatus().isFullScreenFromPlayList();
                this.mPlayerModuleFacade.getCurrentPlayViewStatus().setFullScreenFromPlayList(!isFullScreen);
                if (isFullScreen) {
                    layoutParams.height = this.mPlayerModuleFacade.getContentHeight(false);
                    this.kg_player_details_area.setVisibility(View.VISIBLE);
                    this.player_detail_ad_container.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = -1;
                    this.kg_player_details_area.setVisibility(View.GONE);
                    this.player_detail_ad_container.setVisibility(View.GONE);
                }
                // When shrinking, the new explicit height is used; when growing to MATCH_PARENT,
                // the parent's measured height gives the real size before the next layout pass.
                int measuredHeight = isFullScreen ? layoutParams.height : this.outerViewParent.getMeasuredHeight();
                this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), measuredHeight, false, true);
                this.mPolyView.setLayoutParams(layoutParams);
                this.mPlayerModuleFacade.simpleCommand(15);
                return;
            }
            // Rotation path. Entering landscape first caches the overlay position, unless one is
            // already cached, and marks the full screen as coming from the playlist, so that
            // checkScreenOrientation can return to status 1 when the device rotates back to
            // portrait.
            if (CommonTools.isLandscape(getActivity())) {
                CommonTools.changeScreenOrientation(getActivity(), false);
            } else {
                if (!AnimationSwitch.hasCachedLocation()) {
                    AnimationSwitch.cacheLocation((int) this.outerViewParent.getTranslationX(), (int) this.outerViewParent.getTranslationY());
                }
                this.mPlayerModuleFacade.getCurrentPlayViewStatus().updateFullScreenFromInPlayList();
                CommonTools.changeScreenOrientation(getActivity(), true);
            }
        }
    }

    public void anchorFloatView(boolean z, View view, PolyView polyView, ViewGroup viewGroup) {
    }

    /**
     * Status 1 and status 3 count as in the feed; status 3 is also what getCurrentViewStatus
     * reports when there is no facade.
     */
    public boolean isInFeed() {
        int currentViewStatus = getCurrentViewStatus();
        return currentViewStatus == 1 || currentViewStatus == 3;
    }

    @Override
    public int getCurrentViewStatus() {
        if (this.mPlayerModuleFacade == null || this.mPlayerModuleFacade.getCurrentPlayViewStatus() == null) {
            return 3;
        }
        return this.mPlayerModuleFacade.getCurrentPlayViewStatus().getPlayerViewStatus();
    }

    /**
     * Pages 0, 3 and 5 post home tab tip and view status events.
     */
    public boolean isUseInMainActivity() {
        return this.mUseInWhichPage == 0 || this.mUseInWhichPage == 3 || this.mUseInWhichPage == 5;
    }

    /**
     * Moves the player binding to another card view, for example after the list recycled the view.
     * The old view is set to state 2 and detached, and the new one is set to state 1 and attached.
     * The overlay is then repositioned even when the view did not change.
     */
    @Override
    public void updateSyncView(CardDataItemForMain cardDataItemForMain, CardItemView cardItemView) {
        if (this.mPlayerUiSquareImpl != null && cardItemView != null) {
            if (this.mPlayerUiSquareImpl != cardItemView) {
                this.mPlayerUiSquareImpl.onPlaybackState(2);
                this.mPlayerUiSquareImpl.setListener(null);
                this.mPlayerUiSquareImpl = (AbsPlayerCardItemView) cardItemView;
                this.mPlayerUiSquareImpl.onPlaybackState(1);
                this.mPlayerUiSquareImpl.setListener(this);
            }
            syncLocation();
        }
    }

    /**
     * Builds a player model from card data. Ad card types use the ad bean and other cards use the
     * media item; null is returned when the needed part is missing.
     */
    public static VideoModel convertCardData2VideoModel(Activity activity, CardDataItemForMain cardDataItemForMain) {
        if (cardDataItemForMain == null) {
            return null;
        }
        BbMediaItem mediaItem = cardDataItemForMain.getMediaItem();
        if (CardType.isAdVideoCardType(cardDataItemForMain.getCardType())) {
            AdBean adBean2 = cardDataItemForMain.getAdBean();
            if (adBean2 != null) {
                return CardItemClickHandler.buildVideoModelFromSource(activity, false, adBean2);
            }
            return null;
        } else if (mediaItem != null) {
            return CardItemClickHandler.buildVideoModel(activity, false, mediaItem);
        } else {
            return null;
        }
    }

    /**
     * Entry for a card click: records the page callback and defers to playForFloatPlay, which
     * expands the player.
     */
    @Override
    public void play(@NonNull CardDataItemForMain cardDataItemForMain, CardViewData cardViewData, FeedPageCallback feedPageCallback, Bundle bundle) {
        if (isUseInMainActivity()) {
            EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_PLAY);
        }
        this.mOuterSquarePlayCallback = feedPageCallback;
        playForFloatPlay(cardDataItemForMain, cardViewData);
    }

    /**
     * If the clicked card is already the playing video, the player is only expanded to status 2
     * with ad web view handling. Otherwise a new video is started through squarePlayForFloatPlay
     * with deferred playback.
     */
    public void playForFloatPlay(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData) {
        if (cardViewData.getPosition() == 1 && cardViewData.getTag() != null && (cardViewData.getTag() instanceof String)) {
            this.mShowCommentId = (String) cardViewData.getTag();
        }
        boolean z = false;
        // Ad cards are compared by creative id and other cards by media id, matching how
        // mCurrentPlayVideoId is assigned in squarePlayForFloatPlay.
        if (cardDataItemForMain.getDisplayType() == CardType.KgSquareAd || cardDataItemForMain.getDisplayType() == CardType.KgSquareLongAdFriendStyle) {
            if (!TextUtils.isEmpty(this.mCurrentPlayVideoId) && this.mPlayerModuleFacade != null && TextUtils.equals(this.mCurrentPlayVideoId, cardDataItemForMain.getAdBean().getCreative_id())) {
                z = true;
            }
        } else if (cardDataItemForMain.getMediaItem() != null && !TextUtils.isEmpty(this.mCurrentPlayVideoId) && this.mPlayerModuleFacade != null && TextUtils.equals(this.mCurrentPlayVideoId, cardDataItemForMain.getMediaItem().getMediaId())) {
            z = true;
        }
        if (z) {
            VideoModel convertCardData2VideoModel = convertCardData2VideoModel(getActivity(), cardDataItemForMain);
            // The details view shows loading for the same video; if it accepts, its content is
            // reloaded after the zoom-in.
            if (this.iPlayerDetails != null && convertCardData2VideoModel != null && this.iPlayerDetails.showVideoInfoLoading(convertCardData2VideoModel)) {
                this.needUpdatePlayDetailsContent = true;
            }
            changePlayerViewStatus(3, 2, true, true);
            return;
        }
        squarePlayForFloatPlay(cardDataItemForMain, cardViewData, true);
    }

    /**
     * Entry for in-list playback. A different card, or position -2051, starts a new video in the
     * list. The same card data only rebinds the view and calls onRepeatClickSquareArea, so
     * playback that is already running is not restarted.
     */
    @Override
    public void squarePlay(@NonNull CardDataItemForMain cardDataItemForMain, CardViewData cardViewData, FeedPageCallback feedPageCallback, Bundle bundle) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "watchPreCache", "enter square play");
        }
        if (cardViewData != null && cardViewData.getCardView() != null) {
            CardItemView itemView = cardViewData.getCardView();
            if (this.mCardDataItemForMain == null || this.mCardDataItemForMain != cardDataItemForMain || cardViewData.getPosition() == -2051) {
                if (isUseInMainActivity()) {
                    EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_PLAY);
                }
                this.mOuterSquarePlayCallback = feedPageCallback;
                squarePlayForFloatPlay(cardDataItemForMain, cardViewData, false);
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "this video is auto playing next, so we ignore it");
            }
            this.mPlayerUiSquareImpl = (AbsPlayerCardItemView) itemView;
            this.mPlayerUiSquareImpl.setListener(this);
            onRepeatClickSquareArea(cardDataItemForMain, cardViewData);
        } else if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "card item view is empty, is impossible !!!");
        }
    }

    /**
     * Inflates the player view once and reuses it for every video, so layout parameter changes
     * elsewhere always act on this single view.
     */
    private PolyView createPolyView() {
        if (this.mPolyView == null) {
            this.mPolyView = (PolyView) LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null).findViewById(R.id.player_area);
        }
        return this.mPolyView;
    }

    private void checkPlayStyle(PlayStyle playStyle) {
        if (this.mCurrentPlayStyle != playStyle) {
            this.mPlayerModuleFacade.changePlayStyle(playStyle, this.mPolyView);
            this.mCurrentPlayStyle = playStyle;
        }
    }

    /**
     * Friend-video style applies only when the legacy feed switch is off and the media item has
     * the friend video type.
     */
    public boolean isBbFriendsVideo(CardDataItemForMain cardDataItemForMain) {
        if (FeatureSwitch.isLegacyFeed() || cardDataItemForMain.getMediaItem() == null || cardDataItemForMain.getMediaItem().getMediaType() != BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
            return false;
        }
        return true;
    }

    /**
     * Starts a new video on the card. z true defers playback until the player expands to status 2;
     * z false plays at once in status 1. The previous video is always stopped first, so shared
     * state starts clean.
     */
    private void squarePlayForFloatPlay(CardDataItemForMain cardDataItemForMain, CardViewData cardViewData, boolean z) {
        CardItemView itemView = cardViewData.getCardView();
        // Position -2051 stops only the facade, which keeps the overlay, card binding and flags
        // that the full stopPlay would reset.
        if (cardViewData.getPosition() != -2051) {
            stopPlay(2);
        } else if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.stopPlay(2);
        }
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "watchPreCache", "after stop play");
        }
        VideoModel convertCardData2VideoModel = convertCardData2VideoModel(getActivity(), cardDataItemForMain);
        BbMediaItem mediaItem = cardDataItemForMain.getMediaItem();
        // Nothing further happens when no model can be built or the card view is not a player
        // card; the earlier stop still applies.
        if (convertCardData2VideoModel != null && (itemView instanceof AbsPlayerCardItemView)) {
            // Position -2048 marks the video as an auto-play ad and, further down, selects play
            // mode 4 instead of 0.
            convertCardData2VideoModel.setIsAutoPlayAd(cardViewData.getPosition() == -2048);
            if (!(mediaItem == null || mediaItem.getBbMediaRelation() == null || mediaItem.getBbMediaStat() == null)) {
                convertCardData2VideoModel.favNum = mediaItem.getBbMediaStat().getFavoriteNum();
                convertCardData2VideoModel.isFav = mediaItem.getBbMediaRelation().getFavorite();
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "watchPreCache", "after update video content area size");
            }
            this.needUpdatePlayDetailsContent = true;
            this.mPlayerUiSquareImpl = (AbsPlayerCardItemView) itemView;
            this.mPlayerUiSquareImpl.setListener(this);
            this.mCardDataItemForMain = cardDataItemForMain;
            // For ad videos the creative id is stored, so that playForFloatPlay can recognise the
            // same ad card later.
            if (convertCardData2VideoModel.getVideoType() == VideoType.ADVideo) {
                this.mCurrentPlayVideoId = convertCardData2VideoModel.getKgFeedAd().getCreative_id();
            } else {
                this.mCurrentPlayVideoId = convertCardData2VideoModel.getVideoId();
            }
            // Puts the card into playback state 1 and uses the returned container as the anchor
            // parent for the player view.
            ViewGroup onPlaybackState = this.mPlayerUiSquareImpl.onPlaybackState(1);
            PolyView createPolyView = createPolyView();
            boolean isBbFriendsVideo = isBbFriendsVideo(cardDataItemForMain);
            checkPlayStyle(isBbFriendsVideo ? PlayStyle.BbFriendsFeed : PlayStyle.Square);
            anchorFloatView(isBbFriendsVideo, this.mPlayerUiSquareImpl.getFloatPlayerAnchorView(), createPolyView, onPlaybackState);
            // The item is registered in the playlist before the view and video list are set, so
            // the playlist already holds it when the facade loads the model.
            this.mPlayerModuleFacade.getPlayList().addRelatedItem(convertCardData2VideoModel.getBbMediaItem(), true);
            this.mPlayerModuleFacade.setVideoView(createPolyView);
            this.mPlayerModuleFacade.setVideoList(convertCardData2VideoModel, 0, (List) null);
            syncLocation();
            // For the legacy feed with playlists, when the item has statistic source 1 or 231 and
            // a topic id: origin source 231 only syncs existing items, while other origins request
            // the list around the current video in both directions.
            if (FeatureSwitch.isLegacyFeed() && FeatureSwitch.isPlayListEnabled() && mediaItem != null && (mediaItem.getStatisticFromSource() == 1 || mediaItem.getStatisticFromSource() == 231)) {
                if (!(this.mPlayerModuleFacade.getPlayList() == null || this.mPlayerModuleFacade.getPlayList().getMediaLoader() == null)) {
                    if (!TextUtils.isEmpty(mediaItem.getTopicId())) {
                        if (mediaItem.getStatisticOriginFromSource() == 231) {
                            this.mPlayerModuleFacade.getPlayList().syncMediaItems();
                        } else {
                            PlayListController mediaLoader = this.mPlayerModuleFacade.getPlayList().getMediaLoader();
                            mediaLoader.setCurrentPlayVideo(this.mCurrentPlayVideoId, mediaItem.getTopicId());
                            mediaLoader.requestPlayList("both", PlayListController.REQUEST_SOURCE_INIT);
                        }
                    }
                }
            }
            // Caches the list position before any expansion, so that a later zoom-out can return
            // to this card.
            AnimationSwitch.cacheLocation((int) this.outerViewParent.getTranslationX(), (int) this.outerViewParent.getTranslationY());
            // Deferred path: the player is paused and expanded to status 2, and the animation end
            // listener starts playback. Loading is shown in the details view, and if it declines,
            // no content reload is pending.
            if (z) {
                this.shouldPlayAfter = true;
                this.mPlayerModuleFacade.onPlayerPause();
                if (this.needUpdatePlayDetailsContent && this.iPlayerDetails != null && !this.iPlayerDetails.showVideoInfoLoading(convertCardData2VideoModel)) {
                    this.needUpdatePlayDetailsContent = false;
                }
                changePlayerViewStatus(4, 2, true, false);
            } else {
                this.shouldPlayAfter = false;
                VideoModel videoModel = null;
                int i;
                if (cardViewData.getPosition() == -2048) {
                    i = 4;
                } else {
                    i = 0;
                }
                this.mPlayerModuleFacade.playVideo(videoModel, i, (Bundle) null);
                changePlayerViewStatus(4, 1, false, false);
            }
            this.outerViewParentParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops playback with a reason code and resets the flags and pending messages. Unless the stop
     * is for another activity, it also detaches and clears the card, returns status 2 to status 1,
     * and, when PlayerHelper reports support, hides the overlay.
     */
    @Override
    public void stopPlay(int i) {
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.stopPlay(i);
        }
        this.isTogglePlayForOuter = false;
        if (this.mOuterSquarePlayCallback != null) {
            this.mOuterSquarePlayCallback.simpleCmdFromOuterSquare(2306, null);
        }
        this.shouldCheckPlayDetails = false;
        this.shouldPlayAfter = false;
        // Drops pending details and list notifications, so that a message queued for the old video
        // does not act after the stop.
        this.mWorkerHandler.removeMessages(1);
        this.mWorkerHandler.removeMessages(2);
        if (!(this.mPlayerUiSquareImpl == null || this.isStopPlay4EnterPlayActivity)) {
            if (isUseInMainActivity()) {
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_VIDEO_STOP_PLAY);
            }
            this.mPlayerUiSquareImpl.setListener(null);
            // Reasons 4 and 6 keep the card's media item. Other reasons clear it and refresh the
            // card view.
            if (!(i == 4 || i == 6)) {
                this.mPlayerUiSquareImpl.getCardDataItem().setMediaItem(null);
                this.mPlayerUiSquareImpl.updateCardData(this.mPlayerUiSquareImpl.getCardDataItem());
                this.mPlayerUiSquareImpl.sendCommand(19, new Object[]{Boolean.valueOf(false)});
            }
            this.mPlayerModuleFacade.getCurrentPlayViewStatus().clearFullScreenFromInPlayList();
            // Calls onPlayViewStatusChange after demoting status 2, so listeners and the details
            // view see the player leave status 2.
            if (this.mPlayerModuleFacade.getCurrentPlayViewStatus().getPlayerViewStatus() == 2) {
                this.mPlayerModuleFacade.getCurrentPlayViewStatus().setPlayerViewStatus(1);
                onPlayViewStatusChange();
            }
        }
        if (PlayerHelper.isSupportedNow() && !this.isStopPlay4EnterPlayActivity) {
            if (this.outerViewParentParent != null) {
                this.outerViewParentParent.setVisibility(View.GONE);
            }
            if (this.mPlayerUiSquareImpl != null) {
                this.mPlayerUiSquareImpl.onPlaybackState(2);
            }
        }
        // The card binding is kept when entering another activity, so that onResume can replay the
        // same card.
        if (!this.isStopPlay4EnterPlayActivity) {
            this.mPlayerUiSquareImpl = null;
            this.mCardDataItemForMain = null;
            this.mCurrentPlayVideoId = null;
            this.mShowCommentId = null;
        }
    }

    /**
     * Loads more playlist items in one direction when a video is playing and the loader reports
     * more. "prev" uses the previous side; any other value is treated as next.
     */
    private void requestMediaPlayList(String str) {
        if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getPlayList() != null) {
            PlayListController mediaLoader = this.mPlayerModuleFacade.getPlayList().getMediaLoader();
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(getCurrentPlayVideoId()) && mediaLoader != null) {
                if ("prev".equals(str)) {
                    if (mediaLoader.isHasPrevMore()) {
                        mediaLoader.requestPlayList("prev", PlayListController.REQUEST_SOURCE_MORE);
                    }
                } else if (mediaLoader.isHasNextMore()) {
                    mediaLoader.requestPlayList("next", PlayListController.REQUEST_SOURCE_MORE);
                }
            }
        }
    }

    @Override
    public String getCurrentPlayVideoId() {
        return this.mCurrentPlayVideoId;
    }

    /**
     * Id of the video actually active in the playlist, which can differ from mCurrentPlayVideoId
     * after auto-advance; an empty string when nothing is active.
     */
    public String getCurrentRealPlayingVideoId() {
        if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getPlayList() != null && this.mPlayerModuleFacade.getPlayList().getActiveVideo() != null) {
            return this.mPlayerModuleFacade.getPlayList().getActiveVideo().getVideoId();
        }
        return "";
    }

    /**
     * True only when a video is set and the facade answers 1 to command 6.
     */
    @Override
    public boolean isVideoViewInPlayStatus() {
        return isDataInPlayStatus() && 1 == this.mPlayerModuleFacade.simpleCommand(6);
    }

    /**
     * True only when a video is set and the facade answers 1 to command 5.
     */
    @Override
    public boolean isMediaPlayerInPlayStatus() {
        return isDataInPlayStatus() && 1 == this.mPlayerModuleFacade.simpleCommand(5);
    }

    @Override
    public boolean isDataInPlayStatus() {
        return (this.mPlayerModuleFacade == null || TextUtils.isEmpty(this.mCurrentPlayVideoId)) ? false : true;
    }

    /**
     * Handles external play control only for events from this fragment's activity, matched by hash
     * code. Event 1 stops a playing player and remembers it, event 2 resumes only a player stopped
     * that way, and event 3 stops playback with reason 5.
     */
    @Subscribe
    public void subscribePlayControlEvent(PlayControlEvent playControlEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive play control event " + playControlEvent);
        }
        if (playControlEvent.getActivityHashCode() != getActivity().hashCode()) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "receive play control ignore");
                return;
            }
            return;
        }
        switch (playControlEvent.getEventWhat()) {
            case 1:
                if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.isPlaying()) {
                    this.isTogglePlayForOuter = true;
                    this.mPlayerModuleFacade.onPlayerStop();
                    return;
                }
                return;
            case 2:
                if (!(this.mPlayerModuleFacade == null || !this.isTogglePlayForOuter)) {
                    this.mPlayerModuleFacade.onPlayerPause();
                }
                this.isTogglePlayForOuter = false;
                return;
            case 3:
                stopPlay(5);
                return;
            default:
                return;
        }
    }

    /**
     * Event 256 stops playback with reason 2, except on a parallel-mode pad. When a video is
     * visible, it first marks the stop as entering another activity, so that the binding survives
     * for onResume.
     */
    @Subscribe
    public void subscribePlayerEvent(PlayerEvent playerEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "receive player event " + playerEvent);
        }
        switch (playerEvent.getEventWhat()) {
            case 256:
                if (!DeviceUtil.isRunningHuaWeiParallelPad(getContext())) {
                    if (!TextUtils.isEmpty(this.mCurrentPlayVideoId) && this.outerViewParentParent.getVisibility() == View.VISIBLE) {
                        this.isStopPlay4EnterPlayActivity = true;
                    }
                    safeStopPlay(2);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Expands the player to full size. The current translation is cached for the way back, and the
     * overlay and coordinating view are animated so that the player rises from the card to the
     * top. z false jumps there at once and runs the pending details check.
     */
    public void animZoomIn(boolean z) {
        AnimationSwitch.cacheLocation((int) this.outerViewParent.getTranslationX(), (int) this.outerViewParent.getTranslationY());
        float viewPagerTabStripHeight2 = getViewPagerTabStripHeight();
        if (this.mOuterSquarePlayCallback != null) {
            viewPagerTabStripHeight2 += (float) this.mOuterSquarePlayCallback.getPaddingSizeForPlayerView();
        }
        // Start y in the animator frame: the overlay translation plus the top offset and callback
        // padding, or only the translation in preview mode. For example, a translation of 320, an
        // offset of 210 and padding of 0 give 530.
        float translationY = ChannelProxy.getInstance().isPreview() ? this.outerViewParent.getTranslationY() : viewPagerTabStripHeight2 + this.outerViewParent.getTranslationY();
        if (!z) {
            syncLocation(0.0f, 0.0f);
            if (this.shouldCheckPlayDetails) {
                this.shouldCheckPlayDetails = false;
                checkAndChangePlayerDetails();
            }
            this.kg_player_details_area.setVisibility(View.VISIBLE);
            return;
        }
        // x is animated from its current value to 0; y starts from the computed offset, and the
        // coordinating view moves up by the same amount.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.outerViewParent, "translationX", new float[]{0.0f});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.outerViewParent, "translationY", new float[]{translationY, 0.0f});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.mOuterAnimCoordinationView, "translationY", new float[]{0.0f, 0.0f - translationY});
        ValueAnimator valueAnimator = null;
        // When PlayerHelper reports no support, the player height is also animated to the height
        // computed from the active video's width and height, and the facade is resized each frame.
        // It is skipped when that height is not positive or is unchanged.
        if (PlayerHelper.isNotSupported()) {
            VideoModel activeVideo = this.mPlayerModuleFacade.getPlayList().getActiveVideo();
            if (activeVideo != null) {
                int height = this.mPolyView.getLayoutParams().height;
                int calculateHeight = AnimationSwitch.calculateHeight(activeVideo.getVideoWidth(), activeVideo.getVideoHeight());
                if (calculateHeight > 0 && height != calculateHeight) {
                    ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{height, calculateHeight});
                    ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                            if (AbsOuterSquarePlayFragment.this.mPolyView != null && AbsOuterSquarePlayFragment.this.mPlayerModuleFacade != null) {
                                ViewGroup.LayoutParams layoutParams = AbsOuterSquarePlayFragment.this.mPolyView.getLayoutParams();
                                layoutParams.height = intValue;
                                AbsOuterSquarePlayFragment.this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), intValue, true, false);
                                AbsOuterSquarePlayFragment.this.mPolyView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                    valueAnimator = ofInt;
                }
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (valueAnimator == null) {
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3});
        } else {
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, valueAnimator});
        }
        // On end, the running flag is cleared, details are shown, any deferred playback starts,
        // and the details check is queued after 100 ms. The coordinating view is reset, because
        // its animated offset is only needed during the transition.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                AbsOuterSquarePlayFragment.this.isAnimationRunning = false;
                AbsOuterSquarePlayFragment.this.kg_player_details_area.setVisibility(View.VISIBLE);
                if (AbsOuterSquarePlayFragment.this.shouldPlayAfter) {
                    AbsOuterSquarePlayFragment.this.shouldPlayAfter = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("executePlay_net", true);
                    AbsOuterSquarePlayFragment.this.mPlayerModuleFacade.playVideo((VideoModel) null, 0, bundle);
                }
                if (AbsOuterSquarePlayFragment.this.shouldCheckPlayDetails) {
                    AbsOuterSquarePlayFragment.this.shouldCheckPlayDetails = false;
                    AbsOuterSquarePlayFragment.this.mWorkerHandler.removeMessages(1);
                    AbsOuterSquarePlayFragment.this.mWorkerHandler.sendEmptyMessageDelayed(1, 100);
                }
                if (AbsOuterSquarePlayFragment.this.mOuterAnimCoordinationView != null) {
                    AbsOuterSquarePlayFragment.this.mOuterAnimCoordinationView.setTranslationY(0.0f);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                AbsOuterSquarePlayFragment.this.isAnimationRunning = true;
            }
        });
        AnimationSwitch.playAnimation(animatorSet);
    }

    /**
     * Shrinks the player back to the cached card position. The cache is consumed, so a second call
     * without a new cache only logs and returns. z false jumps there and applies the list layout
     * at once.
     */
    public void animZoomOut(boolean z) {
        float f;
        if (!AnimationSwitch.hasCachedLocation()) {
            DebugLog.w(TAG, "cache x,y invalid !!!");
            return;
        }
        this.location[0] = AnimationSwitch.getCachedX();
        this.location[1] = AnimationSwitch.getCachedY();
        AnimationSwitch.clearCachedLocation();
        this.kg_player_details_area.setVisibility(View.GONE);
        if (!z) {
            syncLocation((float) this.location[0], (float) this.location[1]);
            updateViewSizeInListView();
            return;
        }
        // Extra offset added to the target y: 0 in preview mode; the top strip offset unless tips
        // are off in tab 2; in tab 2 with tips off, the callback padding, or 0 without a callback.
        if (ChannelProxy.getInstance().isPreview()) {
            f = 0.0f;
        } else if (AppConfig.shouldShowTip() || this.currentTab != 2) {
            if (this.currentTab == 4) {
                f = getViewPagerTabStripHeight();
            } else {
                f = getViewPagerTabStripHeight();
            }
        } else if (this.mOuterSquarePlayCallback == null) {
            f = 0.0f;
        } else {
            f = (float) this.mOuterSquarePlayCallback.getPaddingSizeForPlayerView();
        }
        // The overlay animates to the cached y plus the offset, while the coordinating view starts
        // shifted up by that amount and returns to 0.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.outerViewParent, "translationY", new float[]{(this.location[1] + f)});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.mOuterAnimCoordinationView, "translationY", new float[]{-(this.location[1] + f), 0.0f});
        // In inset list mode the player view is resized to list height before the animation
        // starts, so the shrink uses the final size.
        if (FeedUiConfig.isFeatureDisabled()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mPolyView.getLayoutParams();
            marginLayoutParams.width = -1;
            marginLayoutParams.leftMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
            marginLayoutParams.rightMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
            marginLayoutParams.height = ScreenSize.getListHeight();
            marginLayoutParams.bottomMargin = ScreenSize.getFullHeight() - ScreenSize.getListHeight();
            this.mPolyView.setLayoutParams(marginLayoutParams);
            this.mPlayerModuleFacade.setViewSize(ScreenSize.getListScreenMode(), ScreenSize.getListHeight(), false, false);
        }
        ValueAnimator valueAnimator = null;
        // When PlayerHelper reports no support and a video is active, the height is animated to
        // the full height, unless that height is not positive or is already in place.
        if (PlayerHelper.isNotSupported() && this.mPlayerModuleFacade.getPlayList().getActiveVideo() != null) {
            int height = this.mPolyView.getLayoutParams().height;
            int fullHeight = ScreenSize.getFullHeight();
            if (fullHeight > 0 && height != fullHeight) {
                ValueAnimator ofInt = ValueAnimator.ofInt(new int[]{height, fullHeight});
                ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        if (AbsOuterSquarePlayFragment.this.mPolyView != null && AbsOuterSquarePlayFragment.this.mPlayerModuleFacade != null) {
                            ViewGroup.LayoutParams layoutParams = AbsOuterSquarePlayFragment.this.mPolyView.getLayoutParams();
                            layoutParams.height = intValue;
                            AbsOuterSquarePlayFragment.this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), intValue, true, false);
                            AbsOuterSquarePlayFragment.this.mPolyView.setLayoutParams(layoutParams);
                        }
                    }
                });
                valueAnimator = ofInt;
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (valueAnimator != null) {
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, valueAnimator});
        } else {
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2});
        }
        // Copy of the offset for the end listener, which removes it from the translation after the
        // list layout adds the same amount as container padding.
        final float f2 = f;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                AbsOuterSquarePlayFragment.this.isAnimationRunning = false;
                // Skipped when the fragment is detached, because the resize reads resources.
                // Otherwise the list layout is applied, message 2 is queued and the overlay is
                // re-synced to the card.
                if (AbsOuterSquarePlayFragment.this.isAdded()) {
                    AbsOuterSquarePlayFragment.this.updateViewSizeInListView();
                    AbsOuterSquarePlayFragment.this.outerViewParent.setTranslationY(AbsOuterSquarePlayFragment.this.outerViewParent.getTranslationY() - f2);
                    AbsOuterSquarePlayFragment.this.kg_player_details_area.setVisibility(View.GONE);
                    AbsOuterSquarePlayFragment.this.mWorkerHandler.sendEmptyMessageDelayed(2, 100);
                    AbsOuterSquarePlayFragment.this.syncLocation();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                AbsOuterSquarePlayFragment.this.isAnimationRunning = true;
            }
        });
        AnimationSwitch.playAnimation(animatorSet);
    }

    /**
     * Hook for subclasses to create the details view; returning true lets
     * checkAndChangePlayerDetails show it for status 2. The base returns false.
     */
    public boolean initPlayerDetails() {
        return false;
    }

    /**
     * Worker handler messages: 1 runs the details check and 2 sends command 2305 to the feed
     * callback when one is set.
     */
    @Override
    public void handleMessageImpl(Message message) {
        switch (message.what) {
            case 1:
                checkAndChangePlayerDetails();
                return;
            case 2:
                if (this.mOuterSquarePlayCallback != null) {
                    this.mOuterSquarePlayCallback.simpleCmdFromOuterSquare(2305, null);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Stops playback and forces the orientation back to portrait, so that stopping never leaves
     * the activity rotated.
     */
    public final void safeStopPlay(int i) {
        stopPlay(i);
        CommonTools.changeScreenOrientation(getActivity(), false);
    }

    public final void cancelPushNotificationDialog() {
        ClickTracker.getInstance().cancel();
    }

    /**
     * Switches to status i2 (1 for the list, 2 for full size), animating when z is true. Status
     * changes notify listeners only when the status really changes, but the layout and zoom for 1
     * or 2 run on every call. Other statuses only update the status.
     */
    public void changePlayerViewStatus(int i, int i2, boolean z, boolean z2) {
        if (this.mPlayerModuleFacade == null) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "changePlayerViewStatus but mPlayerModuleFacade is null !!!");
            }
            return;
        }
        if (this.mPlayerModuleFacade.getCurrentPlayViewStatus().getPlayerViewStatus() != i2) {
            cancelPushNotificationDialog();
            this.mPlayerModuleFacade.getCurrentPlayViewStatus().setPlayerViewStatus(i2);
            onPlayViewStatusChange();
            // z2 true, together with status 2 in portrait, opens the ad web view when the bound
            // card carries an ad bean.
            if (this.iPlayerDetails != null && z2 && i2 == 2 && !CommonTools.isLandscape(getActivity())) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "changePlayerViewStatus onShowAdWebView");
                }
                if (this.mPlayerUiSquareImpl.getCardDataItem().getAdBean() != null) {
                    this.iPlayerDetails.onShowAdWebView();
                }
            }
        }
        // Status 2 resizes to full size before the zoom-in animation, so the animation moves a
        // view that already has its final size.
        switch (i2) {
            case 1:
                setStatusBarBgColor(true);
                animZoomOut(z);
                return;
            case 2:
                this.shouldCheckPlayDetails = true;
                setStatusBarBgColor(false);
                updateViewSizeInFull();
                animZoomIn(z);
                return;
            default:
                return;
        }
    }

    /**
     * Posts a status bar colour event carrying the negated flag as a string: true gives "false"
     * and false gives "true".
     */
    public final void setStatusBarBgColor(boolean z) {
        EventBus.getDefault().post(new StatusBarCompatColor(getActivity(), String.valueOf(!z)));
    }

    /**
     * Full-size layout: shows the container without padding, sets the player to full height with
     * zero margins, and shows the details and ad containers.
     */
    public void updateViewSizeInFull() {
        if (this.outerViewParentParent.getVisibility() != View.VISIBLE) {
            this.outerViewParentParent.setVisibility(View.VISIBLE);
        }
        this.outerViewParentParent.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mPolyView.getLayoutParams();
        marginLayoutParams.width = -1;
        marginLayoutParams.height = ScreenSize.getFullHeight();
        if (FeedUiConfig.isFeatureDisabled()) {
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.bottomMargin = 0;
        } else {
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin = 0;
        }
        this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), marginLayoutParams.height, false, false);
        this.mPolyView.setLayoutParams(marginLayoutParams);
        this.kg_player_details_area.setVisibility(View.VISIBLE);
        if (this.player_detail_ad_container.getVisibility() != View.VISIBLE) {
            this.player_detail_ad_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * List layout: pads the container by the top offset and, except in tab 4, the bottom tab
     * height, then sizes the player as an inset list view or at full height depending on
     * FeedUiConfig.
     */
    public void updateViewSizeInListView() {
        float dimension = getResources().getDimension(R.dimen.kg_main_tab_height);
        if (this.currentTab == 4) {
            dimension = 0.0f;
        }
        this.outerViewParentParent.setPadding(0, (int) getViewPagerTabStripHeight(), 0, (int) dimension);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mPolyView.getLayoutParams();
        marginLayoutParams.width = -1;
        if (FeedUiConfig.isFeatureDisabled()) {
            marginLayoutParams.leftMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
            marginLayoutParams.rightMargin = UIUtils.dipToPx(AppContext.getContext(), 15);
            marginLayoutParams.height = ScreenSize.getListHeight();
            marginLayoutParams.bottomMargin = ScreenSize.getFullHeight() - ScreenSize.getListHeight();
            this.mPlayerModuleFacade.setViewSize(ScreenSize.getListScreenMode(), marginLayoutParams.height, false, false);
        } else {
            marginLayoutParams.height = ScreenSize.getFullHeight();
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin = 0;
            this.mPlayerModuleFacade.setViewSize(ScreenSize.getFullScreenMode(), marginLayoutParams.height, false, false);
        }
        this.mPolyView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Copies favourite and relation state from the bound card's media item into new objects on the
     * active video's item, so that the details view shows the card's current counts. Exceptions
     * are printed and ignored.
     */
    public final void syncDataForVideo() {
        VideoModel activeVideo;
        PlayDataCenter playDataCenter;
        try {
            if (this.mPlayerModuleFacade != null) {
                playDataCenter = this.mPlayerModuleFacade.getPlayList();
            } else {
                playDataCenter = null;
            }
            if (playDataCenter != null && playDataCenter.getActiveVideo() != null && (activeVideo = playDataCenter.getActiveVideo()) != null) {
                BbMediaItem mediaItem = this.mCardDataItemForMain != null ? this.mCardDataItemForMain.getMediaItem() : null;
                BbMediaItem bbMediaItem = activeVideo.getBbMediaItem();
                if (!(mediaItem == null || bbMediaItem == null)) {
                    bbMediaItem.setBbMediaStat(new BbMediaStat(mediaItem.getBbMediaStat()));
                    bbMediaItem.setBbMediaRelation(new BbMediaRelation(mediaItem.getBbMediaRelation()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a details view, this hands over a pending comment id and either reloads content once,
     * when a new video was bound, or only rechecks the comment position. Without one, it asks the
     * subclass to create it and shows it in status 2.
     */
    public final void checkAndChangePlayerDetails() {
        if (this.iPlayerDetails != null) {
            if (!TextUtils.isEmpty(this.mShowCommentId)) {
                this.iPlayerDetails.setCommentDetailIdShowLater(this.mShowCommentId);
                this.mShowCommentId = null;
            }
            if (this.needUpdatePlayDetailsContent) {
                this.needUpdatePlayDetailsContent = false;
                syncDataForVideo();
                this.iPlayerDetails.resetAndGetNewContent(1 == this.mPlayerModuleFacade.simpleCommand(9));
                return;
            }
            this.iPlayerDetails.checkCommentPosition();
            return;
        }
        this.needUpdatePlayDetailsContent = false;
        boolean initPlayerDetails = initPlayerDetails();
        int currentViewStatus = getCurrentViewStatus();
        if (!(!initPlayerDetails || this.iPlayerDetails == null || 2 != currentViewStatus)) {
            this.iPlayerDetails.onShowOrHidePlayerDetails(true);
        }
        if (!TextUtils.isEmpty(this.mShowCommentId)) {
            this.iPlayerDetails.setCommentDetailIdShowLater(this.mShowCommentId);
            this.mShowCommentId = null;
        }
    }

    /**
     * A channel follow action from page 0 follows at once when the user is active. Otherwise the
     * id is kept and the red packet flow is opened with type 4; onUserLogin completes the follow.
     */
    @Subscribe
    public void onPlayerActionEvent(PlayerActionEvent playerActionEvent) {
        if (playerActionEvent.getWhichPage() == 0 && TextUtils.equals("what_ChannelFollow", playerActionEvent.getWhat())) {
            String channelFollowId = playerActionEvent.getChannelFollowId();
            if (KgUserInfo.getInstance().isActive()) {
                executeFollowChannel(channelFollowId);
                return;
            }
            this.mCacheChannelIdWaitUserLogin = channelFollowId;
            RedPacketManager.getInstance().openRedPacket(getActivity(), null, null, 4, null);
        }
    }

    /**
     * Joins the channel group. On success a ChannelSubscribeEvent is posted, which
     * onChannelSubscribeEvent also receives to update subscription state.
     */
    private void executeFollowChannel(final String str) {
        SocialApi.joinChannelGroup(str, true, new SocialApi.ResultCallback2<Object, RelateResponse>() {
            @Override
            public void onSuccess10(Object obj) {
                ToastUtils.showShort("");
                EventBus.getDefault().post(new ChannelSubscribeEvent(1, str));
            }

            @Override
            public void onFailure6(RelateResponse relateResponse) {
                ToastUtils.showShort("");
            }

            @Override
            public Object getData() {
                return null;
            }
        });
    }

    /**
     * Applies a subscription change to the playlist and to every item of the bound card that has
     * the same topic id and a relation object.
     */
    @Subscribe
    public void onChannelSubscribeEvent(ChannelSubscribeEvent channelSubscribeEvent) {
        if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getPlayList() != null) {
            this.mPlayerModuleFacade.getPlayList().setTopicSubscribed(channelSubscribeEvent.topicId, channelSubscribeEvent.isSubscribed());
        }
        if (this.mCardDataItemForMain != null && this.mCardDataItemForMain.getMediaItems() != null) {
            for (BbMediaItem next : this.mCardDataItemForMain.getMediaItems()) {
                if (next != null && next.getBbMediaRelation() != null && TextUtils.equals(channelSubscribeEvent.topicId, next.getTopicId())) {
                    next.getBbMediaRelation().setSubscribed(channelSubscribeEvent.isSubscribed());
                }
            }
        }
    }

    /**
     * With playlists enabled, the facade's items are synced first; the event is then applied to
     * the bound card unless it is marked to ignore both directions.
     */
    @Subscribe
    public void onPlayListVideoRefresh(DetailPlayListVideosEvent detailPlayListVideosEvent) {
        if (FeatureSwitch.isPlayListEnabled()) {
            if (this.mPlayerModuleFacade != null && this.mPlayerModuleFacade.getPlayList() != null) {
                this.mPlayerModuleFacade.getPlayList().syncMediaItems();
            }
            DebugLog.i(TAG, "onPlayListVideoRefresh isDetailBothIgnore = " + detailPlayListVideosEvent.isDetailBothIgnore());
            if (!detailPlayListVideosEvent.isDetailBothIgnore()) {
                checkShowFeedPlayListVideo(detailPlayListVideosEvent);
            }
        }
    }

    /**
     * Forwards playlist paging requests that have a direction while playlists are enabled.
     */
    @Subscribe
    public void onRequestPlayListVideo(FeedPlayListRequestEvent feedPlayListRequestEvent) {
        if (FeatureSwitch.isPlayListEnabled() && !TextUtils.isEmpty(feedPlayListRequestEvent.getRequestDirection())) {
            requestMediaPlayList(feedPlayListRequestEvent.getRequestDirection());
        }
    }

    /**
     * Routes a named player callback. The card view always receives it first, and its answer is
     * returned by default. Some names act on the fragment, and two names return a new message
     * instead of the card's answer.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String str, int i, int i2, @Nullable Message message) {
        Message message2;
        if (this.mPlayerUiSquareImpl != null) {
            message2 = this.mPlayerUiSquareImpl.onPlayerEventSimpleChannel(str, i, i2, message);
        } else {
            message2 = null;
        }
        switch (str) {
            // On completion the player is stopped only while the container is hidden and a card is
            // bound, for example after the user left the feed view.
            case "onComplete":
                if (this.outerViewParentParent != null && this.outerViewParentParent.getVisibility() != View.VISIBLE && this.mPlayerUiSquareImpl != null) {
                    safeStopPlay(5);
                }
                break;
            case "StopPlay":
                safeStopPlay(5);
                break;
            case "ToggleScreen":
                toggleScreen(0);
                break;
            case "Back":
                // Back from the player UI finishes the activity when no player view step handles
                // it.
                if (!PlayerHelper.isSupportedNow() || !backEventForPlayerView()) {
                    getActivity().finish();
                }
                break;
            case "CommentLayerShow":
                if (this.mPlayerUiSquareImpl != null) {
                    this.mPlayerUiSquareImpl.onExtraCommand(9, new Object[0]);
                }
                break;
            // Answers 200 in arg1 when a card is bound and the callback allows a banner for the
            // given string, otherwise 0; without a callback or a string, the card's answer is
            // returned.
            case "allow_request_cardbanner_ad":
                if (this.mOuterSquarePlayCallback != null && message != null && (message.obj instanceof String)) {
                    Message message3 = new Message();
                    message3.arg1 = 0;
                    if (this.mPlayerUiSquareImpl != null && this.mOuterSquarePlayCallback.allowRequestCardBannerAd((String) message.obj)) {
                        message3.arg1 = 200;
                    }
                    return message3;
                }
                break;
            case "onPrepare":
                if (this.mPlayerUiSquareImpl != null) {
                    this.mPlayerUiSquareImpl.onPlaybackState(3);
                }
                break;
            case "onPlayOtherVideo":
                onPlayOtherVideo(message != null ? message.obj instanceof BbMediaItem ? (BbMediaItem) message.obj : null : null);
                break;
            // Allowed (1) unless the card view answered with arg1 -1, which gives 0.
            case "cardBannerTaskRedPacketAllow":
                Message message4 = new Message();
                if (message2 == null || message2.arg1 != -1) {
                    message4.arg1 = 1;
                } else {
                    message4.arg1 = 0;
                }
                return message4;
            default:
                break;
        }
        return message2;
    }

    /**
     * Rebinds the bound card to another video started inside the player. A copy of the item
     * becomes the current video id and the card data, and the card is refreshed. Items without
     * basic info are ignored.
     */
    public void onPlayOtherVideo(BbMediaItem bbMediaItem) {
        if (this.mPlayerUiSquareImpl != null && bbMediaItem != null && bbMediaItem.getBbMediaBasic() != null) {
            BbMediaItem bbMediaItem2 = new BbMediaItem(bbMediaItem);
            this.mCurrentPlayVideoId = bbMediaItem2.getMediaId();
            CardDataItemForMain cardDataItem = this.mPlayerUiSquareImpl.getCardDataItem();
            if (cardDataItem != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("CardDataItemForMain", "get cardDataItem " + (cardDataItem == null ? 0 : cardDataItem.hashCode()) + "" + this.mPlayerUiSquareImpl.hashCode());
                }
                cardDataItem.setMediaItem(bbMediaItem2);
                this.mPlayerUiSquareImpl.updateCardData(cardDataItem);
                this.mPlayerUiSquareImpl.sendCommand(19, new Object[]{Boolean.valueOf(true)});
            }
        }
    }

    /**
     * Broadcasts the current status: command 3 to the facade, the status to the feed callback, an
     * event on main pages (plus a statistics event for status 1), details visibility, and command
     * 11 to the card. Details stay hidden in landscape even in status 2.
     */
    public void onPlayViewStatusChange() {
        this.mPlayerModuleFacade.simpleCommand(3);
        int viewStatus = this.mPlayerModuleFacade.getCurrentPlayViewStatus().getPlayerViewStatus();
        if (this.mOuterSquarePlayCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("_viewStatus", viewStatus);
            this.mOuterSquarePlayCallback.simpleCmdFromOuterSquare(3, bundle);
        }
        if (isUseInMainActivity()) {
            EventBus.getDefault().post(new PlayViewStatusChangedEvent(this.mUseInWhichPage, viewStatus));
            if (viewStatus == 1) {
                StatisticsReporter.sendEvent("index_page_show");
            }
        }
        if (this.iPlayerDetails != null) {
            if (viewStatus == 2) {
                if (CommonTools.isLandscape(getActivity())) {
                    this.iPlayerDetails.onShowOrHidePlayerDetails(false);
                } else {
                    this.iPlayerDetails.onShowOrHidePlayerDetails(true);
                }
            } else {
                this.iPlayerDetails.onShowOrHidePlayerDetails(false);
            }
        }
        if (this.mPlayerUiSquareImpl != null) {
            this.mPlayerUiSquareImpl.onExtraCommand(11, new Object[]{Integer.valueOf(viewStatus)});
        }
    }

    /**
     * Follows the remembered channel only after a successful login; the id is cleared on every
     * login event, so a failed login drops the pending follow.
     */
    @Subscribe
    public void onUserLogin(UserLoginEvent2 userLoginEvent2) {
        if (userLoginEvent2.getResultCode() == UserLoginEvent2.TYPE_LOGIN && !TextUtils.isEmpty(this.mCacheChannelIdWaitUserLogin)) {
            executeFollowChannel(this.mCacheChannelIdWaitUserLogin);
        }
        this.mCacheChannelIdWaitUserLogin = null;
    }

    /**
     * Commands from the feed: "cancelAutoPlay" turns off auto play next,
     * "showAnswerInteractiveLayer" sends command 13, and "updateTopHeight" sets the top offset for
     * tab i and stores i as the current tab. Other names and an empty name do nothing, and the
     * result is always null.
     */
    @Override
    public Message outerSquarePlayChannel(@NonNull String str, int i, String str2, @Nullable Message message) {
        if (!TextUtils.isEmpty(str)) {
            char c = 65535;
            switch (str.hashCode()) {
                case -1959733558:
                    if (str.equals("showAnswerInteractiveLayer")) {
                        c = 1;
                        break;
                    }
                    break;
                case -492640739:
                    if (str.equals("cancelAutoPlay")) {
                        c = 0;
                        break;
                    }
                    break;
                case 651617299:
                    if (str.equals("updateTopHeight")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    if (this.mPlayerModuleFacade != null) {
                        this.mPlayerModuleFacade.setAutoPlayNextEnabled(false);
                        break;
                    }
                    break;
                case 1:
                    if (this.mPlayerModuleFacade != null) {
                        this.mPlayerModuleFacade.simpleCommand(13);
                        break;
                    }
                    break;
                case 2:
                    // Tab 2 uses the follow feed height, tab 3 the default height, and tab 4 the
                    // default height plus arg1 from the message (0 without one); other tabs use
                    // the feed top height.
                    if (i == 2) {
                        this.viewPagerTabStripHeight = (float) FeedUiConfig.getFollowFeedTopHeight(AppContext.getContext());
                    } else if (i == 3) {
                        this.viewPagerTabStripHeight = (float) ScreenSize.getDefaultTopHeight(AppContext.getContext());
                    } else if (i == 4) {
                        this.viewPagerTabStripHeight = ((float) ScreenSize.getDefaultTopHeight(AppContext.getContext())) + ((float) (message != null ? message.arg1 : 0));
                    } else {
                        this.viewPagerTabStripHeight = (float) FeedUiConfig.getTopHeight(AppContext.getContext());
                    }
                    setCurrentTab(i);
                    break;
            }
        }
        return null;
    }

    /**
     * Stores the tab and forwards it to the facade when one exists; onCreateView forwards the
     * stored value when it creates the facade.
     */
    @Override
    public void setCurrentTab(int i) {
        this.currentTab = i;
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.setPageTab(i);
        }
    }

    @Override
    public void setUseInWhichPage(int i) {
        this.mUseInWhichPage = i;
    }

    /**
     * True only for page 0.
     */
    public boolean isIndexPager() {
        return this.mUseInWhichPage == 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onPlayerPauseView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onPlayerStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onPlayerResumeView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onPlayerDestroyView();
            // Returning from another activity: a cached ad is cleared when PlayerHelper reports it
            // is always disabled, then the card kept by stopPlay is rebuilt into a model and
            // played again.
            if (this.isStopPlay4EnterPlayActivity) {
                if (PlayerHelper.isAlwaysDisabled() && AdCache.getInstance().hasCachedAd()) {
                    AdCache.getInstance().clearCachedAd();
                }
                this.isStopPlay4EnterPlayActivity = false;
                if (!(this.mPlayerUiSquareImpl == null || this.mPlayerUiSquareImpl.getCardDataItem() == null)) {
                    VideoModel videoModel = null;
                    if (CardType.isAdVideoCardType(this.mPlayerUiSquareImpl.getCardDataItem().getCardType())) {
                        AdBean adBean = this.mPlayerUiSquareImpl.getCardDataItem().getAdBean();
                        if (adBean != null) {
                            videoModel = CardItemClickHandler.buildVideoModelFromSource(getActivity(), false, adBean);
                        }
                    } else {
                        BbMediaItem mediaItem = this.mPlayerUiSquareImpl.getCardDataItem().getMediaItem();
                        if (mediaItem != null) {
                            videoModel = CardItemClickHandler.buildVideoModel(getActivity(), false, mediaItem);
                        }
                    }
                    if (videoModel != null) {
                        this.mPlayerModuleFacade.playVideo(videoModel, 0, (Bundle) null);
                    }
                }
            }
        }
    }

    /**
     * Re-reads the parallel-pad mode, lets the facade adjust to the new size, keeps the status 2
     * status bar colour, and re-lays out the player for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.isRunningHuaWeiParallelPad = DeviceUtil.isRunningHuaWeiParallelPad(getContext());
        if (this.mPlayerModuleFacade != null) {
            this.mPlayerModuleFacade.onScreenSizeChanged();
        }
        if (getCurrentViewStatus() == 2) {
            setStatusBarBgColor(false);
        }
        cancelPushNotificationDialog();
        checkScreenOrientation();
    }
}

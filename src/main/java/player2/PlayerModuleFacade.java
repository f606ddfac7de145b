/*
 * Puts one video player behind the IPlayerModule interface for a single screen. Host calls are
 * forwarded to a BasePlayerModule, which is created lazily on the first playVideo and shares a
 * PlayDataCenter play list and a mediator with the facade. Player events come back two ways:
 * PlayerCallback receives direct callbacks and MediatorAdapter receives mediator messages. Both
 * turn them into calls on the status listener or into named events for the PlayerEventListener.
 * Lifecycle calls are recorded in lifecycleState so that a player created later is brought up to
 * the same stage. The facade also sizes the video area, animating its height for some styles, and
 * rotates the screen from a gravity detector for the BbFriends style.
 */
package player2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.text.TextUtils;
import android.view.ViewGroup;

import annotation.NonNullArg;
import annotation.NullableArg;

import app.AppContext;
import app.account.AutoPlayNextWorker;
import app.account.LifeCycleMonitor;
import app.account.PlayerHelper;
import app.card.click.CardItemClickHandler;
import app.device.util.FeedUiConfig;
import app.zalrezo.AutoPlayChecker;
import app.zalrezo.PlayDataCenter;
import app.player2.NativePlayerModule;
import app.player2.PendingPlayState;
import app.player2.PlayerUiLogicManager;
import app.player2.PlayerViewStatus;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.statistics.StatisticsReporter;
import app.text.util.PageStatistics;
import app.webview.WebPageLauncher;
import com.lanveto.push.PushClient;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.module.primaryplayer.PlayStyle;
import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;
import com.kg.v1.player.model.VideoModel;
import cache.AdCache;
import gesture.GravityDetector;
import mediator.Mediator;
import mediator.MediatorColleague;
import mediator.MediatorImpl;
import mediator.MediatorMessage;
import animation.AnimationSwitch;
import tracker.ClickTracker;
import screen.ScreenSize;

import java.util.List;
import java.util.Locale;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.SystemProperty;

public class PlayerModuleFacade implements IPlayerModule {
    public static final String PLAYER_MODULE_TAG = "PlayerModuleFacade";

    public static boolean resetInit;

    public static boolean sReleased;

    // 更新视频区域高度的触发原因
    public static final int UPDATE_SIZE_CONSTRUCTOR = 1;
    public static final int UPDATE_SIZE_LIST = 2;
    /**
     * Of these reasons, only UPDATE_SIZE_PLAYER and UPDATE_SIZE_BUFFERING_TIMEOUT let
     * updateVideoSize go on to animate the view; the others only recompute targetHeight and
     * currentHeight.
     */
    public static final int UPDATE_SIZE_PLAYER = 3;
    public static final int UPDATE_SIZE_BUFFERING_TIMEOUT = 4;
    public static final int UPDATE_SIZE_ORIENTATION = 5;

    private Context context;
    /**
     * Created in the constructor before eventDispatcher and playList, which both take it;
     * onPlayerRelease destroys it and then nulls the field.
     */
    private Mediator mediator;
    /**
     * The facade's own colleague on the mediator: messages it receives run handleEvent, and
     * service queries it receives run provideData.
     */
    private MediatorColleague eventDispatcher;

    /**
     * Null until the first playVideo runs startPlayerImpl, so every forwarding method checks it;
     * it is replaced only when the current object is not a NativePlayerModule.
     */
    private BasePlayerModule player;
    private PlayDataCenter playList;

    private PlayerDetailsCallback statusListener;
    private PolyView videoView;

    /**
     * Height the video area should reach, set together with currentHeight by updateVideoSize;
     * HeightController uses it as the maximum when it is positive and as the expand target.
     */
    private int targetHeight;
    /**
     * Height last applied to the video area, kept in step by every animation frame and every step
     * resize; getContentHeight returns it outside full screen.
     */
    private int currentHeight;
    /**
     * True only when the active video's dimensions gave a positive height; HeightController
     * refuses step resizing while it is false.
     */
    private boolean hasVideoSize = false;

    private PlayerViewStatus playViewStatus;

    /**
     * Read by the back-key branch of handleEvent, where the SyvaZoHelper checks decide from it
     * whether autoPlayChecker may intercept the back press.
     */
    private String schemeUrl;

    private LifeCycleMonitor networkMonitor;

    private AutoPlayChecker autoPlayChecker;

    private PlayStyle playStyle;
    /**
     * Fixed per instance; used to register with ClickTracker, to build the native player, to
     * resolve the play type for statistics, and as the play_pageDef service value. Factories pass
     * -1 where no page applies.
     */
    private final int pageId;

    /**
     * Screen dimensions as width and height joined by "x", e.g. "1080x1920"; onScreenSizeChanged
     * compares a fresh key with it to tell a real size change from a repeated call.
     */
    private String screenSizeKey;
    /**
     * At most one height animation exists at a time; every new animation and onPlayerRelease go
     * through cancelHeightAnimator first.
     */
    private ValueAnimator heightAnimator;

    private int pageTab;

    private PlayerCallback playerCallback;

    /**
     * Created on the first getHeightController call and reused afterwards.
     */
    private HeightController heightControllerProxy;

    private PlayerEventListener eventListener;

    /**
     * Created only for the BbFriends style and only while the portrait-lock preference is off; it
     * is null otherwise, so every use is null-checked.
     */
    private GravityDetector orientationLock;

    /**
     * The order of steps matters: the mediator must exist before the adapter and the play list
     * receive it, and playList must exist before updateVideoSize reads it. The constructor reason
     * only seeds the two heights and returns before any animation code.
     */
    public PlayerModuleFacade(Context ctx, PlayStyle playStyle, int pageId) {
        context = ctx;
        this.playStyle = playStyle;
        this.pageId = pageId;

        mediator = new MediatorImpl();

        eventDispatcher = new MediatorAdapter(mediator);

        playList = new PlayDataCenter(mediator);
        playViewStatus = new PlayerViewStatus(this.pageId);
        playerCallback = new PlayerCallback();

        updateVideoSize(UPDATE_SIZE_CONSTRUCTOR);
        // Paired with the unregister call in onPlayerRelease; a facade that is never released
        // stays registered under its pageId.
        ClickTracker.getInstance().register(this.pageId, playViewStatus);
        screenSizeKey = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(ctx),SystemProperty.getScreenHeight(ctx));
        initOrientationLock();
    }

    /**
     * The player gets the first chance to handle a reload. Only when there is no player, or it
     * declines, does the facade start playback again with no explicit video, initial status -1 and
     * no bundle. For the Square style, a handled reload still sends "onPrepare" to the listener.
     */
    private void reloadVideo() {
        if (player == null || !player.handleReloadClick()) {
            ///直接播放
            playVideo((VideoModel) null, -1, null);
        } else {
            DebugLog.w(PLAYER_MODULE_TAG, "inner have consume onUserClickReLoadVideo event");

            if (playStyle == PlayStyle.Square && eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onPrepare", 0, 0, null);
            }
        }
    }

    /**
     * Listeners are removed before cancel so that no listener runs during or after the
     * cancellation; the field is nulled so a later isRunning check in updateVideoSize sees no
     * animation.
     */
    private void cancelHeightAnimator() {
        if (heightAnimator != null) {
            heightAnimator.removeAllUpdateListeners();
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
            heightAnimator = null;
        }
    }

    /**
     * Does nothing for styles other than BbFriends, or when a detector already exists, so a
     * repeated call never builds a second one. The preference is read on every call, so turning
     * the lock off later lets simpleCommand 19 create the detector.
     */
    private void initOrientationLock() {
        if (playStyle == PlayStyle.BbFriends) {
            boolean isLock = AppPreferences.getInstance().getBoolean("bbPlayerPortraitLock", false);
            if (!isLock && orientationLock == null) {
                orientationLock = new GravityDetector(AppContext.getContext());
                orientationLock.attachCallback(new OrientationCallback());
            }
        }
    }

    /**
     * Maps gravity readings to orientation changes by casting context to Activity, so it relies on
     * the facade having been built from an Activity.
     */
    private class OrientationCallback implements GravityDetector.OrientationListener {
        @Override
        public void onUpright() {
            CommonTools.changeScreenOrientation((Activity) context, false);
        }

        @Override
        public void onTilt(boolean clockwise) {
            CommonTools.changeScreenOrientationToLand((Activity) context, clockwise);
        }
    }

    /**
     * Step resizing and animated resizing of the video area. Every change writes the new height to
     * the layout params, to currentHeight and to the player through setViewSize, so all three stay
     * in agreement.
     */
    protected class HeightController implements PlayerHeightControl {
        /**
         * Animation length in ms is ANIM_DURATION_BASE plus the absolute height change divided by
         * ANIM_DURATION_DIVISOR; for example, a 300 px change gives 40 + 20 = 60 ms.
         */
        public static final int ANIM_DURATION_DIVISOR = 15;
        public static final int ANIM_DURATION_BASE = 40;

        /**
         * Screen-derived limits, cached on first use; a value of zero means not yet read.
         */
        private int minHeightCache;
        private int maxHeightCache;

        /**
         * The full height is the screen width, so growing stops once the area is as tall as the
         * screen is wide.
         */
        private int getFullHeight() {
            return ScreenSize.getScreenWidth();
        }

        /**
         * A positive targetHeight from the active video wins; otherwise the screen width is used,
         * e.g. targetHeight 0 on a screen 1080 wide gives 1080.
         */
        private int getMaxHeight() {
            if (targetHeight > 0) {
                return targetHeight;
            }

            if (maxHeightCache == 0) {
                maxHeightCache = ScreenSize.getScreenWidth();
            }

            return maxHeightCache;
        }

        private int getMinHeight() {
            if (minHeightCache == 0) {
                minHeightCache = ScreenSize.getDefaultHeight();
            }

            return minHeightCache;
        }

        /**
         * Returns false without any change when there is no view, no known video size, no layout
         * params, or the height already reaches the screen width. Otherwise the step is added and
         * the result capped by getMaxHeight: height 400, step 50 and max 420 give 420. The player
         * is told the new size before the view is laid out again.
         */
        @Override
        public boolean increaseHeight(int step) {
            if (videoView != null && hasVideoSize) {
                ViewGroup.LayoutParams props = videoView.getLayoutParams();

                if (props != null) {
                    int w = props.width;

                    if (props.height < getFullHeight()) {
                        props.height += step;

                        props.height = Math.min(getMaxHeight(), props.height);

                        currentHeight = props.height;

                        setViewSize(ScreenSize.getScreenWidth(), currentHeight, true, false);

                        videoView.setLayoutParams(props);

                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Acts only while the height is above getMinHeight. The step is added as given and the
         * result floored at the minimum, e.g. height 500, step -100 and min 450 give 450. Returns
         * true only when a change was applied.
         */
        @Override
        public boolean decreaseHeight(int step) {
            if (videoView != null && hasVideoSize) {
                ViewGroup.LayoutParams props = videoView.getLayoutParams();

                if (props != null) {
                    int w = props.width;

                    if (props.height > getMinHeight()) {
                        props.height += step;

                        props.height = Math.max(getMinHeight(), props.height);

                        currentHeight = props.height;

                        setViewSize(ScreenSize.getScreenWidth(), currentHeight, true, false);

                        videoView.setLayoutParams(props);

                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Expanding goes to targetHeight and collapsing goes to the cached minimum. Any running
         * animation is cancelled first, and each frame pushes its value into the layout params,
         * currentHeight and the player. A videoView with layout params must already be set.
         */
        @Override
        public void animateToHeight(boolean forExpand) {
            int startHeight = videoView.getLayoutParams().height;
            int nextHeight = forExpand ? targetHeight : getMinHeight();

            int deltaHeight = startHeight - nextHeight;

            int animationSpan = ANIM_DURATION_BASE + Math.abs(deltaHeight) / ANIM_DURATION_DIVISOR;

            cancelHeightAnimator();

            heightAnimator = ValueAnimator.ofInt(startHeight, nextHeight);
            heightAnimator.setDuration(animationSpan);
            heightAnimator.setInterpolator(new FastOutLinearInInterpolator());

            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();

                    // Frames are skipped once the view field has been cleared.
                    if (videoView != null) {
                        ViewGroup.LayoutParams props = videoView.getLayoutParams();

                        props.height = value;

                        currentHeight = props.height;

                        setViewSize(ScreenSize.getScreenWidth(), currentHeight, true,false);

                        videoView.setLayoutParams(props);
                    }
                }
            });

            heightAnimator.start();
        }
    }

    /**
     * Host object handed to NativePlayerModule. The player queries app state through it and
     * reports status, progress and info back through it; this class passes those on to the status
     * listener or, as named events, to the event listener.
     */
    private class PlayerCallback implements PlayerHost2 {
        @Override
        public PlayDataCenter getDataCenter() {
            return PlayerModuleFacade.this.getPlayList();
        }

        /**
         * The listener answers through the returned Message, where arg1 of 1 means yes; with no
         * listener, or a null reply, the answer is false.
         */
        @Override
        public boolean isRedPacketShowing() {
            Message msg = null;

            if (eventListener != null) {
                msg = eventListener.onPlayerEventSimpleChannel("cardBannerTaskRedPacketIsShowing", 0, 0, null);
            }

            return msg != null && msg.arg1 == 1;
        }

        @Override
        public boolean hasStatusListener() {
            return statusListener != null;
        }

        /**
         * The video tag travels in msg.obj. With no listener, the unsent message itself is
         * checked, and its default arg1 of 0 gives false.
         */
        @Override
        public boolean isRedPacketAllowed(String videoTag) {
            Message msg = new Message();

            msg.obj = videoTag;

            if (eventListener != null) {
                msg = eventListener.onPlayerEventSimpleChannel("cardBannerTaskRedPacketAllow", 0, 0, msg);
            }

            return msg != null && msg.arg1 == 1;
        }

        /**
         * Same exchange as isRedPacketAllowed, but the listener signals yes with arg1 200, the
         * same value handleEvent sets for a finished card banner request.
         */
        @Override
        public boolean allowRequestCardBannerAd(String videoTag) {
            Message msg = new Message();

            msg.obj = videoTag;

            if (eventListener != null) {
                msg = eventListener.onPlayerEventSimpleChannel("allow_request_cardbanner_ad", 0, 0, msg);
            }

            return msg != null && msg.arg1 == 200;
        }

        /**
         * Commands sent up by the player. 134 and 135 switch videos through the play list and
         * return 1 when a video was found; 136 reports completion; 137 decides auto-play-next; 138
         * re-measures the video area; 139 reports the seek position. Any other command, and every
         * branch that breaks, returns 0.
         */
        @Override
        public int simpleCommand(int command) {
            switch (command) {
                case 134:
                    return playCurrentVideo();

                case 135:
                    return playNextVideo();

                case 136:
                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onComplete", 0, 0, null);
                    }
                    break;

                // Outside Square and ScreenLock, or when the view status is not 1, the status
                // listener decides: 1 if it allows auto-play and 0 otherwise. In Square or
                // ScreenLock with view status 1, the answer is -1 when the player view is not
                // shown on screen and 1 otherwise.
                case 137:
                    // 是否允许自动播放下一个
                    if ((playStyle != PlayStyle.Square && playStyle != PlayStyle.ScreenLock)
                            || playViewStatus.getPlayerViewStatus() != 1) {
                        if (statusListener != null && statusListener.allowAutoPlayNextVideo()) {
                            return 1;
                        }
                        break;
                    }

                    if (videoView != null && !videoView.isShown()) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(PLAYER_MODULE_TAG, "PlayerLogic", "ignore auto play,because current play ui has hidden");
                        }

                        return -1;
                    }

                    return 1;

                // Uses the buffering-timeout reason, which re-measures and may animate the area
                // unless a height animation is already running.
                case 138:
                    updateVideoSize(UPDATE_SIZE_BUFFERING_TIMEOUT);
                    break;

                case 139:
                    if (eventListener != null) {
                        // The position comes from getPlayProgress, which yields 0 when no player
                        // exists.
                        int currentPosition = getPlayProgress();
                        eventListener.onPlayerEventSimpleChannel("onSeekComplete", currentPosition, 0, null);
                    }
                    break;

                default:
                    break;
            }

            return 0;
        }

        @Override
        public void onProgressChange(int currentPosition, int totalDuration) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onPlayProgressChange", currentPosition, totalDuration, null);
            }
        }

        /**
         * Translates the player's status codes. 1 and 2 become status-listener codes 2 and 3, and
         * 2 also fires "onPrepare". 3, 4 and 5 fire "onError", "onStart" and "onPause". 6 and 7
         * fire "onBuffer" with first argument 1 and 0. Codes outside 1 to 7 are ignored.
         */
        @Override
        public void onPlayStatusChange(int newStatus) {
            switch (newStatus) {
                case 1:
                    notifyStatus(2);
                    break;
                case 2:
                    notifyStatus(3);

                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onPrepare", 0, 0, null);
                    }

                    break;
                case 3:
                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onError", 0, 0, null);
                    }

                    break;
                case 4:
                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onStart", 0, 0, null);
                    }

                    break;
                case 5:
                    // Stays -1 when no player exists; otherwise the value returned by player
                    // command 279 goes out as the first argument of "onPause".
                    int currentPosition = -1;

                    if (player != null) {
                        currentPosition = player.executeCommand(279, new Object[0]);
                    }

                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onPause", currentPosition, 0, null);
                    }
                    break;
                case 6:

                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onBuffer", 1, 0, null);
                    }

                    break;
                case 7:

                    if (eventListener != null) {
                        eventListener.onPlayerEventSimpleChannel("onBuffer", 0, 0, null);
                    }

                    break;
                default:
                    break;
            }

        }
        /**
         * The player asks whether the app is in front before it resumes on its own.
         */
        @Override
        public boolean isForeground() {
            return com.mirovex.statistic.ActivityLifecycle.isForeground();
        }

        /**
         * The player's info events (what, extra) go to the listeners on the "onInfo" channel.
         */
        @Override
        public void onPlayerInfo(int what, int extra) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onInfo", what, extra, null);
            }
        }
    }

    /**
     * Square players never switch here and return 0. Otherwise the play list's getNextVideo
     * result, if any, is played with the executePlay_net flag, the status listener gets 0, and 1
     * is returned; with no such video it returns 0.
     */
    private int playCurrentVideo() {
        if (playStyle != PlayStyle.Square) {
            VideoModel nextVideo = playList.getNextVideo();
            if (nextVideo != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("executePlay_net", true);
                playVideo(nextVideo, 0, bundle);
                notifyStatus(0);
                return 1;
            }
        }
        return 0;
    }

    /**
     * Works like playCurrentVideo, but takes the play list's getPreviousVideo result.
     */
    private int playNextVideo() {
        if (playStyle != PlayStyle.Square) {
            VideoModel nextVideo = playList.getPreviousVideo();
            if (nextVideo != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("executePlay_net", true);
                playVideo(nextVideo, 0, bundle);
                notifyStatus(0);
                return 1;
            }
        }

        return 0;
    }

    /**
     * Receives system state from the LifeCycleMonitor, which onPlayerCreate builds only for styles
     * other than WelcomeAd, InBanner and RewardAd.
     */
    private class NetworkStatusCallback implements LifeCycleMonitor.StateListener {
        @Override
        public void onNetworkStatus(NetWorkTypeUtils.NetworkStatus networkStatus) {
            onNetworkChange(networkStatus);
        }

        /**
         * A phone state of 0 sends player command 262, and any other state sends 261; nothing
         * happens before a player exists.
         */
        @Override
        public void onCallState(int phoneState) {
            if (player != null) {
                if (phoneState == 0) {
                    player.executeCommand(262, new Object[0]);
                } else {
                    player.executeCommand(261, new Object[0]);
                }
            }
        }

        /**
         * Remote players ignore screen state. For other styles, state 2 sends player command 271
         * and every other state is ignored.
         */
        @Override
        public void onScreenState(int screenState) {
            if (playStyle == PlayStyle.Remote) {
                return;
            }

            if (screenState == 2) {
                if(player != null){
                    player.executeCommand(271, new Object[0]);
                }

            }
        }
    }

    public static void resetInitFlag() {
        resetInit = false;
    }

    /**
     * The single path to the status listener for status codes; it does nothing before
     * setStatusListener or after onPlayerRelease nulls the listener.
     */
    private void notifyStatus(int status) {
        if (statusListener != null) {
            statusListener.onPlayerStatusChange(status);
        }
    }

    /**
     * Releases and forgets the detector, so that initOrientationLock can build a new one later.
     */
    private void releaseOrientationLock(){
        if(this.orientationLock != null){
            this.orientationLock.release();
            this.orientationLock = null;
        }
    }

    /**
     * Each factory fixes the style and the page id, and styles without a page get -1. Float and
     * Remote accept any Context; the others take an Activity, because several paths cast context
     * to Activity.
     */
    public static PlayerModuleFacade createFloatPlayer(Context ctx) {
        return new PlayerModuleFacade(ctx, PlayStyle.Float, -1);
    }

    public static PlayerModuleFacade createRemotePlayer(Context ctx) {
        return new PlayerModuleFacade(ctx, PlayStyle.Remote, -1);
    }

    public static PlayerModuleFacade createDefaultPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.Default, -1);
    }

    public static PlayerModuleFacade createSquarePlayer(Activity activity, int pageId) {
        return new PlayerModuleFacade(activity, PlayStyle.Square, pageId);
    }

    public static PlayerModuleFacade createRewardAdPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.RewardAd, -1);
    }

    public static PlayerModuleFacade createInWebViewPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.InWebView, -1);
    }

    public static PlayerModuleFacade createInCategoryPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.InCategory, 6);
    }

    public static PlayerModuleFacade createInBannerPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.InBanner, -1);
    }

    public static PlayerModuleFacade createWelcomeAdPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.WelcomeAd, -1);
    }

    /**
     * BbFriendsFeed uses page id 1, BbFriends 2, ScreenLock 4 and InCategory 6; these ids also key
     * the ClickTracker registration.
     */
    public static PlayerModuleFacade createBbFriendsZalreZo(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.BbFriendsFeed, 1);
    }

    public static PlayerModuleFacade createBbFriendsPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.BbFriends, 2);
    }

    public static PlayerModuleFacade createScreenLockPlayer(Activity activity) {
        return new PlayerModuleFacade(activity, PlayStyle.ScreenLock, 4);
    }

    /**
     * Each lifecycle method records its stage in lifecycleState: create 1, pause view 2, destroy
     * view 3, resume view 4, start 5, release 6. startPlayerImpl replays stages up to that number
     * on a newly created player. WelcomeAd, InBanner and RewardAd get no network monitor, so its
     * later uses are null-checked.
     */
    @Override
    public void onPlayerCreate() {
        lifecycleState = 1;

        if (playStyle != PlayStyle.WelcomeAd
                && playStyle != PlayStyle.InBanner
                && playStyle != PlayStyle.RewardAd) {
            networkMonitor = new LifeCycleMonitor(context, new NetworkStatusCallback());
        }
    }

    /**
     * Acts only after startPlayerImpl has set viewRequestState to 1. The player's saved playing
     * state is put into the PendingPlayState singleton; handleEvent also calls this before
     * switching to float play.
     */
    @Override
    public void onPlayerConfigChange() {
        if (player != null) {
            int requestState = getViewRequestState();

            if (requestState == 1) {
                boolean playing = player.savePlayingState();

                PendingPlayState.getInstance().setPending(playing);
            }
        }
    }

    @Override
    public void onPlayerStart() {
        lifecycleState = 5;

        if (networkMonitor != null) {
            networkMonitor.unregisterReceivers();
        }

        if (player != null) {
            player.onPlayerStart();
        }
    }

    @Override
    public void onPlayerResumeView() {
        lifecycleState = 4;

        if (player != null) {
            player.onPlayerResumeView();
        }

        if (videoView != null) {
            videoView.setActive(false);
        }

        if (orientationLock != null) {
            orientationLock.disable();
        }
    }

    /**
     * Stage 2; registering the monitor's receivers here pairs with the unregister calls in
     * onPlayerStart and onPlayerRelease.
     */
    @Override
    public void onPlayerPauseView() {
        lifecycleState = 2;

        if (networkMonitor != null) {
            networkMonitor.registerReceivers();
        }

        if (player != null) {
            player.onPlayerPauseView();
        }
    }

    /**
     * The view is marked active again only when a player exists and the play list has an active
     * video. The portrait-lock preference is read again here: when it is off the detector is
     * enabled, and when it is on the detector is released entirely.
     */
    @Override
    public void onPlayerDestroyView() {
        lifecycleState = 3;

        if (player != null) {
            player.onPlayerDestroyView();
        }

        if (videoView != null && player != null && playList.getActiveVideo() != null) {
            videoView.setActive(true);
        }

        boolean isLock = AppPreferences.getInstance().getBoolean("bbPlayerPortraitLock", false);
        if (!isLock) {
            if (orientationLock != null) {
                orientationLock.enable();
            }
        } else {
            releaseOrientationLock();
        }
    }

    /**
     * Terminal stage. Afterwards the mediator, player, view, listener, context, monitor and play
     * list are all null, and methods that use playList or mediator without a check, such as
     * setPlayList and playVideo, must not be called. The animator is cancelled first so that no
     * frame touches the view after it is cleared.
     */
    @Override
    public void onPlayerRelease() {
        lifecycleState = 6;

        cancelHeightAnimator();

        if (networkMonitor != null) {
            networkMonitor.unregisterReceivers();
        }

        if (player != null) {
            player.onPlayerRelease();
        }

        mediator.destroy();

        // Back to 0, so getViewRequestState reports no active request.
        viewRequestState = 0;

        releaseOrientationLock();

        mediator = null;
        videoView = null;
        player = null;
        statusListener = null;
        context = null;
        networkMonitor = null;
        playList.reset();
        playList = null;
        playViewStatus.reset();
        ClickTracker.getInstance().unregister(pageId);
    }

    @Override
    public void onPlayerSuspend() {
        if (player != null) {
            player.executeCommand(268, new Object[0]);
        }
    }

    /**
     * A real size change, detected by comparing the width-by-height key, re-measures with the
     * orientation reason, which recomputes the heights but starts no animation. The player is told
     * on every call. For Default, Square and BbFriends, the landscape state also goes to page
     * statistics (only when context is an Activity) and to PushClient.
     */
    @Override
    public void onScreenSizeChanged() {
        String newScreenSizeKey = String.format(Locale.ENGLISH, "%dx%d", SystemProperty.getScreenWidth(this.context), SystemProperty.getScreenHeight(this.context));

        if (!TextUtils.equals(newScreenSizeKey, screenSizeKey)) {
            screenSizeKey = newScreenSizeKey;

            updateVideoSize(UPDATE_SIZE_ORIENTATION);
        }

        if (player != null) {
            player.onScreenSizeChanged();
        }

        boolean land = CommonTools.isLandscape(context);

        if (playStyle == PlayStyle.Default || playStyle == PlayStyle.Square || playStyle == PlayStyle.BbFriends) {
            if (context instanceof Activity) {
                PageStatistics.onOrientationChanged((Activity) context, land);
            }

            DebugLog.d("PushTest", "isLand:" + land);
            PushClient.shared().onEnterFullscreenPlayer(land);
        }
    }

    @Override
    public void onPlayerPause() {
        if (player != null) {
            player.executeCommand(269, new Object[0]);
        }
    }

    @Override
    public void onPlayerStop() {
        if (player != null) {
            player.executeCommand(270, new Object[0]);
        }
    }

    /**
     * Only scope 11 with a non-null message is forwarded: the Android Message is wrapped in a
     * MediatorMessage and sent on outer_generalChannel to the mediator's other colleagues.
     */
    @Override
    public void onOuterMessage(int scope, Message msg) {
        if (scope == 11 && eventDispatcher != null && msg != null) {
            MediatorMessage outMsg = new MediatorMessage();
            outMsg.setMessage(msg);
            eventDispatcher.sendMessage(EventMessageType.outer_generalChannel, outMsg);
        }
    }

    /**
     * Created lazily and shared; its methods read and write the facade's own height fields and
     * animator.
     */
    @Override
    public PlayerHeightControl getHeightController() {
        if(heightControllerProxy == null){
            heightControllerProxy = new HeightController();
        }

        return heightControllerProxy;
    }

    @Override
    public void onNewIntentPlay() {
        if (eventDispatcher != null) {
            eventDispatcher.sendMessage(EventMessageType.user_playNewVideoFromOnNewIntent, null);
        }
    }

    /**
     * Player command 277 returns the speed as an integer in hundredths, which is divided by 100
     * here, so 150 gives 1.5. Without a player the ratio is 1.0.
     */
    @Override
    public float getPlaySpeedRatio() {
        int speedInt = 100;
        float speedFloat = 1.0F;
        if (player != null) {
            speedInt = player.executeCommand(277, new Object[0]);
            speedFloat = speedInt * 1.0F / 100.0F;
        }
        return speedFloat;
    }

    @Override
    public void speedPlay(float speed) {
        if (player != null) {
            player.executeCommand(276, speed);
        }
    }

    /**
     * When player command 263 returns 1, the seek goes straight to the player as command 273.
     * Otherwise the position is stored with PlayerHelper.putCachedIndex under the active video's
     * id and playback restarts with status 0. With no active video, nothing happens.
     */
    @Override
    public void seekTo(int position) {
        if (player != null) {
            if (player.executeCommand(263, new Object[0]) == 1) {
                player.executeCommand(273, position);
            } else if (playList.getActiveVideo() != null) {
                PlayerHelper.putCachedIndex(playList.getActiveVideo().getVideoId(), position);
                playVideo((VideoModel) null, 0, null);
            }
        }
    }

    /**
     * Commands from the host. -1000, -1001 and 16 return the player's raw answer. 5, 6, 7 and 9
     * reduce the player's answer to 1 when it is exactly 1 and to 0 otherwise. 1, 3, 12, 13 and 15
     * become mediator broadcasts, and 17 to 20 manage the orientation detector. Any other command,
     * or a missing player, yields 0.
     */
    @Override
    public int simpleCommand(int command) {
        int result = 0;

        switch (command) {
            case -1001:
            case -1000:
                if (player != null) {
                    result = player.executeCommand(command, new Object[0]);
                }
                break;
            case 1:
                if (eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.data_onVideoDataUpdate, null);
                }
                break;
            case 3:
                if (eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.user_changePlayerViewStatus, null);
                }
                break;
            // Goes into handleEvent directly with the message enabled, so non-Default styles send
            // the task to the background after the float data is saved.
            case 4: {
                MediatorMessage msg = new MediatorMessage();
                msg.setEnabled(true);

                handleEvent(EventMessageType.user_changeToFloatPlay, msg);
                break;
            }
            case 5:
                result = player != null && 1 == player.executeCommand(264, new Object[0]) ? 1 : 0;
                break;
            case 6:
                result = player != null && 1 == player.executeCommand(263, new Object[0]) ? 1 : 0;
                break;
            case 7:
                result = player != null && 1 == player.executeCommand(265, new Object[0]) ? 1 : 0;
                break;
            case 8:
                if (player != null) {
                    player.executeCommand(266, new Object[0]);
                }
                break;
            case 9:
                result = player != null && 1 == player.executeCommand(267, new Object[0]) ? 1 : 0;
                break;
            case 12:
                if (eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.user_VoiceKeyEvent, null);
                }
                break;
            case 13:
                if (eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.show_player_interactive_layer, null);
                }
                break;
            case 14:
                if (player != null) {
                    player.executeCommand(274, new Object[0]);
                }
                break;
            case 15:
                if (eventDispatcher != null) {
                    eventDispatcher.sendMessage(EventMessageType.check_play_view_status, null);
                }
                break;
            case 16:
                if (player != null) {
                    result = player.executeCommand(278, new Object[0]);
                }
                break;
            // Falls through into case 17: the detector is created again if the style and
            // preference allow, and is then reset and enabled.
            case 19:
                initOrientationLock();
                // 继续执行重置方向
            case 17:
                if (orientationLock != null) {
                    orientationLock.resetOrientation();
                    orientationLock.enable();
                }
                break;
            case 18:
                if (orientationLock != null) {
                    orientationLock.disable();
                }
                break;
            case 20:
                releaseOrientationLock();
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Checks in order: the player's own back handling (command 260 returning 1); then leaving
     * landscape for BbFriends; then, for Default, leaving landscape after player command 257 when
     * a status listener is set; and finally player.keyBack(). Returns false when there is no
     * player, which lets handleEvent finish the activity.
     */
    @Override
    public boolean keyBack() {
        if (player == null) {
            return false;
        }

        if (player.executeCommand(260, new Object[0]) == 1) {
            return true;
        }

        if (playStyle == PlayStyle.BbFriends) {
            if (CommonTools.isLandscape(context)) {
                CommonTools.changeScreenOrientation((Activity) context, false);
                return true;
            }
        } else if (playStyle == PlayStyle.Default) {
            if (CommonTools.isLandscape(context) && playerCallback.hasStatusListener()) {
                player.executeCommand(257, new Object[0]);
                CommonTools.changeScreenOrientation((Activity) context, false);
                return true;
            }
        }
        return player.keyBack();
    }

    /**
     * Does nothing when both the style and the view already match. Only the style is stored here;
     * the view goes to the player, and the facade's videoView stays whatever setVideoView set.
     */
    @Override
    public void changePlayStyle(@NonNullArg PlayStyle playStyle, @NullableArg PolyView view) {
        if (playStyle != this.playStyle || videoView != view) {
            this.playStyle = playStyle;

            if (player != null) {
                player.changePlayStyle(playStyle, view);
            }
        }
    }

    /**
     * Always returns true. The player is stopped, the view deactivated and the play list reset,
     * and only reasons 1, 7 and 8 report status 6 to the status listener.
     */
    @Override
    public boolean stopPlay(int reason) {
        if (player != null) {
            player.stopPlay(false);
        }

        if (videoView != null) {
            videoView.setActive(false);
        }

        if (playList != null) {
            playList.reset();
        }

        if (statusListener != null && (reason == 1 || reason == 7 || reason == 8)) {
            statusListener.onPlayerStatusChange(6);
        }

        return true;
    }

    @Override
    public void setAutoPlayNextEnabled(boolean enable) {
        if (eventDispatcher != null) {
            MediatorMessage msg = new MediatorMessage();
            msg.setEnabled(enable);
            eventDispatcher.sendMessage(EventMessageType.auto_play_next_condition_change, msg);
        }
    }

    @Override
    public void setViewSize(int screenWidth, int contentHeight, boolean fromOrientation, boolean fromStatusChange) {
        if (player != null) {
            player.setViewSize(screenWidth, contentHeight, fromOrientation, fromStatusChange);
        }
    }

    @Override
    public int getViewRequestState() {
        return viewRequestState;
    }

    @Override
    public void setPageTab(int pageTab) {
        this.pageTab = pageTab;
    }

    /**
     * Uses playList and mediator without a null check, so it must run before onPlayerRelease. The
     * mediator is told data_onGetPlayListData after the items are added.
     */
    @Override
    public void setPlayList(List<BbMediaItem> mediaItems, boolean clear) {
        playList.addMediaItems(mediaItems, clear);
        mediator.dispatch(null, EventMessageType.data_onGetPlayListData, null);
    }

    /**
     * An explicit video is set first, but a non-empty list replaces it with the entry at
     * initIndex. An out-of-range index falls back to 0, e.g. index 5 on a 3-item list selects item
     * 0. The list reason only recomputes heights, and the player then gets command 272.
     */
    @Override
    public void setVideoList(VideoModel videoModel, int initIndex, List<VideoModel> playList) {
        if (videoModel != null) {
            this.playList.setCurrentVideo(videoModel);
        }

        if (playList != null && !playList.isEmpty()) {
            if (initIndex < 0 || initIndex >= playList.size()) {
                initIndex = 0;
            }

            this.playList.setCurrentIndex(initIndex);
            this.playList.setVideoList(playList);
            this.playList.setCurrentVideo(playList.get(initIndex));
        }

        updateVideoSize(UPDATE_SIZE_LIST);

        if (player != null) {
            player.executeCommand(272, new Object[0]);
        }
    }

    @Override
    public int getPlayDuration() {
        if (player != null) {
            return player.getPlayDuration();
        }
        return 0;
    }

    @Override
    public int getPlayProgress() {
        if (player != null) {
            return player.getPlayProgress();
        }
        return 0;
    }

    /**
     * Same player query as simpleCommand 7: true only when command 265 returns exactly 1.
     */
    @Override
    public boolean isPlaying() {
        return player != null && player.executeCommand(265, new Object[0]) == 1;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.executeCommand(270, new Object[0]);
        }
    }

    @Override
    public void play() {
        if (player != null) {
            player.executeCommand(269, new Object[0]);
        }
    }

    @Override
    public void setVideoView(@NonNullArg PolyView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setStatusListener(PlayerDetailsCallback statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Muting sends volume 0.0 and unmuting 1.0 through the same command 275 as setVolume, so
     * unmuting replaces any other volume set earlier.
     */
    @Override
    public void setMute(boolean enable) {
        if (this.player != null) {
            this.player.executeCommand(275, enable ? 0.0F : 1.0F);
        }
    }

    /**
     * Full screen gives -1 instead of a height.
     */
    @Override
    public int getContentHeight(boolean fullScreen) {
        return fullScreen ? -1 : currentHeight;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.executeCommand(275, volume);
        }
    }

    /**
     * Steps in order: mark the view active; drop any override video when an explicit one is given;
     * make sure a NativePlayerModule exists and is caught up with the lifecycle; start playback;
     * then re-measure with the player reason, which may animate the area. The click report goes
     * out only when remote playing was false and the play list has an active video.
     */
    @Override
    public void playVideo(VideoModel videoModel, int initStatus, @NullableArg Bundle bundle) {
        if (DebugLog.isDebug()) {
            DebugLog.w(PLAYER_MODULE_TAG, "watchPreCache", "Player facade execute start");
        }

        if (videoView != null) {
            videoView.setActive(true);
        }

        playList.getActiveVideo();

        if (videoModel != null) {
            playList.setOverrideVideo(null);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(PLAYER_MODULE_TAG, "watchPreCache", "go to start");
        }

        startPlayerImpl();

        // Read before player.play, so the report decision reflects the state before this play
        // request.
        final boolean remotePlaying = NativePlayerModule.isRemotePlaying();

        player.play(videoModel, initStatus, false, bundle);

        updateVideoSize(UPDATE_SIZE_PLAYER);

        VideoModel videoModel1 = playList.getActiveVideo();

        if (videoModel1 != null) {
            //触发点击统计
            if (!remotePlaying) {
                int playType = PlayerUiLogicManager.resolvePlayType(context, playStyle, pageId);
                StatisticsReporter.getInstance().reportClickPlay(videoModel1, playType);
            }
        }
    }

    /**
     * When PlayerHelper.isNotSupported() is false, both heights become the default height and no
     * video size is known. Otherwise the active video's width and height go through
     * AnimationSwitch.calculateHeight, and a non-positive result falls back to the default height.
     * Only the player and buffering-timeout reasons go on, and the buffering-timeout reason yields
     * to a running animation.
     */
    private void updateVideoSize(int reason) {
        if (!PlayerHelper.isNotSupported()) {
            targetHeight = currentHeight = ScreenSize.getDefaultHeight();

            hasVideoSize = false;
            return;
        }

        VideoModel videoModel = playList != null ? playList.getActiveVideo() : null;

        if (videoModel == null) {
            currentHeight = ScreenSize.getDefaultHeight();

            hasVideoSize = false;
        } else {
            int value = AnimationSwitch.calculateHeight(videoModel.getVideoWidth(), videoModel.getVideoHeight());

            hasVideoSize = value > 0;
            currentHeight = !hasVideoSize ? ScreenSize.getDefaultHeight() : value;
        }

        targetHeight = currentHeight;

        if (reason != UPDATE_SIZE_PLAYER) {
            if (reason != UPDATE_SIZE_BUFFERING_TIMEOUT) {
                return;
            }

            //动画进行中则跳过
            if (heightAnimator != null && heightAnimator.isRunning()) {
                return;
            }
        }

        // Animation happens only in portrait, never for Float, and only for Default or for Square
        // in view status 2; in every other case the new heights are kept without touching the
        // view.
        if (!CommonTools.isLandscape(context) && playStyle != PlayStyle.Float) {
            //执行变化动画的条件
            if (playStyle == PlayStyle.Default || (playStyle == PlayStyle.Square && playViewStatus.getPlayerViewStatus() == 2)) {
                // Needs videoView to be set; the start is the height currently laid out, not
                // currentHeight.
                int startHeight = videoView.getLayoutParams().height;
                int nextHeight = targetHeight;

                //在竖屏下，界面的高度不一致才做
                if (startHeight == nextHeight) {
                    return;
                }

                if (DebugLog.isDebug()) {
                    DebugLog.d(PLAYER_MODULE_TAG, "updateVideoContentAreaSize with animation");
                }

                int deltaHeight = startHeight - nextHeight;

                // Example: from 600 to 420 the change is 180, so 180 / 15 + 40 = 52 ms.
                int animationSpan = Math.abs(deltaHeight) / HeightController.ANIM_DURATION_DIVISOR + HeightController.ANIM_DURATION_BASE;

                cancelHeightAnimator();

                heightAnimator = ValueAnimator.ofInt(startHeight, nextHeight);
                heightAnimator.setDuration(animationSpan);
                heightAnimator.setInterpolator(new FastOutLinearInInterpolator());

                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        if (videoView != null) {
                            ViewGroup.LayoutParams props = videoView.getLayoutParams();

                            props.height = value;

                            currentHeight = props.height; ///让控制器知道当前高度更新了

                            setViewSize(ScreenSize.getScreenWidth(), currentHeight, true, false);

                            videoView.setLayoutParams(props);
                        }
                    }
                });

                heightAnimator.start();
            }
        }
    }

    @Override
    public void setEventListener(PlayerEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public PlayerViewStatus getCurrentPlayViewStatus() {
        return playViewStatus;
    }

    @Override
    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    @Override
    public void setAutoPlayChecker(AutoPlayChecker checker) {
        this.autoPlayChecker = checker;
    }

    /**
     * Ignored until a player, a play list and an active video all exist. The player handles the
     * change first. If it does not, and FeedUiConfig.isFeatureDisabled() is false, InCategory,
     * BbFriends and BbFriendsFeed restart playback with status 0, while other styles do nothing.
     */
    private void onNetworkChange(NetWorkTypeUtils.NetworkStatus networkStatus) {
        DebugLog.d(PLAYER_MODULE_TAG, "onNetworkChange:" + networkStatus);

        if (player == null || playList == null || playList.getActiveVideo() == null) {
            DebugLog.d(PLAYER_MODULE_TAG, "onNetworkChange: should ignore,because not start");
            return;
        }

        if (player.onNetworkChange(networkStatus)) {
            DebugLog.w(PLAYER_MODULE_TAG, "have deal with network change:" + networkStatus);

            return;
        }
        DebugLog.w(PLAYER_MODULE_TAG, "should handle onNetworkChange:" + networkStatus);

        if (FeedUiConfig.isFeatureDisabled()) {
            return;

        }

        if (playStyle == PlayStyle.InCategory || playStyle == PlayStyle.BbFriends || playStyle == PlayStyle.BbFriendsFeed) {
            playVideo((VideoModel) null, 0, null);
        }
    }

    @Override
    public PlayDataCenter getPlayList() {
        return playList;
    }

    /**
     * Adds the item to the related list, then plays the play list's active video with the override
     * cleared and the fromAutoPlayNext flag set. The wheel card banner flag is true unless the
     * view status is 1. After playVideo, the listener gets "onPlayOtherVideo" with the item and
     * the status listener gets 5.
     */
    private void autoPlayNext(BbMediaItem newItem) {
        playList.addRelatedItem(newItem, false);

        VideoModel nextVideo = playList.getActiveVideo();
        playList.setOverrideVideo(null);

        Bundle params = new Bundle();

        params.putBoolean("executePlay_net", true);
        params.putBoolean("executePlay_fromAutoPlayNext", true);
        params.putBoolean("executePlay_cardBannerAd", true);
        params.putBoolean("executePlay_wheelCardBannerAd", playViewStatus == null || playViewStatus.getPlayerViewStatus() != 1);
        playVideo(nextVideo, 0, params);

        if (eventListener != null) {
            Message msg = new Message();
            msg.obj = newItem;

            eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, msg);
        }

        notifyStatus(5);
    }

    /**
     * Unlike autoPlayNext, the video model is built from the item itself, and a null item gives a
     * null model, which playVideo accepts. No fromAutoPlayNext flag is set.
     */
    private void playOtherVideo(BbMediaItem newItem) {
        playList.addRelatedItem(newItem, false);

        playList.setOverrideVideo(null);

        VideoModel otherItem = null;

        if (newItem != null) {
            otherItem = CardItemClickHandler.buildVideoModel(context, false, newItem);
        }

        Bundle params = new Bundle();
        params.putBoolean("executePlay_net", true);
        params.putBoolean("executePlay_cardBannerAd", true);
        params.putBoolean("executePlay_wheelCardBannerAd", playViewStatus == null || playViewStatus.getPlayerViewStatus() != 1);
        playVideo(otherItem, 0, params);

        if (eventListener != null) {
            Message msg = new Message();
            msg.obj = newItem;

            eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, msg);
        }

        notifyStatus(5);
    }

    /** Loads the next video ahead in the module's pre-cache player, so it starts without waiting. */
    @Override
    public void preloadNextVideo(VideoModel videoModel, @NullableArg Bundle playbackBundle) {
        if (player != null && videoModel != null) {
            player.preCache(videoModel, playbackBundle);
        }
    }

    @Override
    public void playWithBundle(VideoModel videoModel, @NullableArg Bundle extraData) {
        if (videoModel != null) {
            player.playWithBundle(videoModel, extraData);
        }
    }

    /**
     * Null items are ignored. Sets the global AutoPlayNextWorker.autoStart flag, builds the model
     * from the item and copies the recommendation type from the video that was active before the
     * switch. It then plays and notifies the same way playOtherVideo does.
     */
    private void playSpecialVideo(BbMediaItem newItem) {
        if (newItem == null) {
            return;
        }

        AutoPlayNextWorker.autoStart = true;

        playList.addRelatedItem(newItem, false);

        playList.setOverrideVideo(null);

        VideoModel newVideo = CardItemClickHandler.buildVideoModel(context, false, newItem);

        VideoModel v = playList.getActiveVideo();
        if (v != null) {
            newVideo.setRecType(v.getRecType());
        }

        Bundle params = new Bundle();
        params.putBoolean("executePlay_net", true);
        params.putBoolean("executePlay_cardBannerAd", true);
        params.putBoolean("executePlay_wheelCardBannerAd", playViewStatus == null || playViewStatus.getPlayerViewStatus() != 1);
        playVideo(newVideo, 0, params);

        if (eventListener != null) {
            Message msg = new Message();
            msg.obj = newItem;

            eventListener.onPlayerEventSimpleChannel("onPlayOtherVideo", 0, 0, msg);
        }

        notifyStatus(5);
    }

    /**
     * Answers service queries from mediator colleagues with the view status object, pageId or
     * pageTab (boxed as Integer), or null for any other type.
     */
    private Object provideData(@NonNullArg ProviderType type) {
        if (type == ProviderType.play_viewStatus) {
            return playViewStatus;
        }

        if (type == ProviderType.play_pageDef) {
            return this.pageId;
        }

        if (type == ProviderType.play_pageDef_tab) {
            return this.pageTab;
        }

        return null;
    }

    /**
     * Handles every mediator message for the facade. Each branch either acts on playback,
     * orientation or the activity, or forwards the event as a named string to the event listener;
     * types with no branch are ignored.
     */
    private void handleEvent(EventMessageType type, MediatorMessage msg) {
        if (type == EventMessageType.user_keyBack) {
            // Float players ignore back here. Otherwise, if keyBack() did not consume it: a Square
            // player with a listener reports "Back" when PlayerHelper.isSupportedNow() holds; else
            // autoPlayChecker may intercept it when both SyvaZoHelper checks pass for schemeUrl;
            // else the activity finishes through PlayerHelper.
            if (playStyle == PlayStyle.Float) {
                //浮窗
            } else if (!keyBack()) {
                if (PlayerHelper.isSupportedNow()) {
                    if (eventListener != null && playStyle == PlayStyle.Square) {
                        eventListener.onPlayerEventSimpleChannel("Back", 0, 0, null);
                        return;
                    }
                }

                if((SyvaZoHelper.isBackKeyVendor(schemeUrl) && SyvaZoHelper.isBackKeySwitchOn(schemeUrl)) &&
                    autoPlayChecker.interceptBack()){
                    return;
                }

                PlayerHelper.finishWithResult((Activity) context);
            }
        } else if (type == EventMessageType.user_toggleScreen) {
            // Read before any orientation change, so it holds the orientation being left.
            boolean land = CommonTools.isLandscape(context);

            if (playStyle == PlayStyle.Square || playStyle == PlayStyle.InWebView) {
                if (eventListener != null) {
                    eventListener.onPlayerEventSimpleChannel("ToggleScreen", 0, 0, null);
                }
            } else {
                if (land) {
                    CommonTools.changeScreenOrientation((Activity) context, false);
                } else {
                    CommonTools.changeScreenOrientation((Activity) context, true);
                }
            }

            // Stays 0 when no message arrives; otherwise the message value goes into the
            // fullscreen report.
            int networkState = 0;

            if (msg != null) {
                networkState = msg.getValue();
            }

            // A click is reported only when leaving portrait, with type 1 for Square in view
            // status 1 and type 2 in every other case.
            if(playStyle == PlayStyle.Square && playViewStatus.getPlayerViewStatus() == 1){
                if(!land){
                    if (getPlayList() != null) {
                        VideoModel activeVideo = getPlayList().getActiveVideo();

                        if (activeVideo != null) {
                            //上报全屏播放点击
                            StatisticsReporter.getInstance().reportFullscreenClick(activeVideo, 1, networkState);
                        }
                    }
                }
            }else {
                if (!land) {
                    if (getPlayList() != null) {
                        VideoModel activeVideo = getPlayList().getActiveVideo();
                        if (activeVideo != null) {
                            //上报全屏播放点击
                            StatisticsReporter.getInstance().reportFullscreenClick(activeVideo, 2, networkState);
                        }
                    }
                }
            }
        } else if (type == EventMessageType.user_click_reload_play) {
            ////点击重新刷新播放
            reloadVideo();
        } else if (type == EventMessageType.user_click_retry_play) {
            ////点击重新开始播放
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("RePlay", 0, 0, null);
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("executePlay_net", true);
            bundle.putBoolean("executePlay_pasterAd", true);
            bundle.putBoolean("executePlay_cardBannerAd", true);

            bundle.putBoolean("executePlay_wheelCardBannerAd", playViewStatus == null || playViewStatus.getPlayerViewStatus() != 1);
            // An enabled message restarts with initial status 0 and any other message with 2; both
            // bundles carry the paster ad flag, which the other play paths here do not set.
            if (msg != null && msg.isEnabled()) {
                playVideo((VideoModel) null, 0, bundle);
            } else {
                playVideo((VideoModel) null, 2, bundle);
            }
        } else if (type == EventMessageType.user_click_stop_play) {
            if (playStyle == PlayStyle.Square) {
                // Square stops the player directly in view status 2 or when the message value is
                // 100; otherwise it leaves stopping to the listener through "StopPlay".
                if (playViewStatus.getPlayerViewStatus() == 2 || (msg != null && msg.getValue() == 100)) {
                    if (player != null) {
                        player.stopPlay(true);
                    }
                }else{
                    if(eventListener != null){
                        eventListener.onPlayerEventSimpleChannel("StopPlay", 0, 0, null);
                    }
                }
            } else {
                if (player != null) {
                    player.stopPlay(true);
                }
            }
        } else if (type == EventMessageType.user_double_click) {
            if(eventListener != null){
                eventListener.onPlayerEventSimpleChannel("doubleClick",0,0,null);
            }
        } else if (type == EventMessageType.ui_onTipLayerShow) {
            if (eventListener != null) {
                Message ms = new Message();

                ms.obj = msg != null ? msg.getTipLayerType() : null;

                eventListener.onPlayerEventSimpleChannel("onPlayerTipLayerShow", 0, 0, ms);
            }
        } else if (type == EventMessageType.ui_onTipLayerHide) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onPlayerTipLayerHide", 0, 0, null);
            }
        } else if (type == EventMessageType.auto_play_next) {
            ///推荐的视频被选中开始播放
            BbMediaItem newItem = msg != null ? msg.getMediaItem() : null;
            autoPlayNext(newItem);
        } else if (type == EventMessageType.play_special_video) {
            ///推荐的视频被选中开始播放
            BbMediaItem newItem = msg != null ? msg.getMediaItem() : null;
            playSpecialVideo(newItem);
        } else if (type == EventMessageType.user_click_play_next) {
            BbMediaItem newItem = msg.getMediaItem();
            playOtherVideo(newItem);
        } else if (type == EventMessageType.user_changeToFloatPlay) {

            // The playing state is saved, and the active video, related items and video list are
            // stored in AdCache before the listener is told "StopPlay". Default then finishes the
            // activity; other styles move the task to the background and hide push only when the
            // message is enabled.
            onPlayerConfigChange();

            AdCache.getInstance().init(AppContext.getContext());

            AdCache.getInstance().saveFloatData(playList.getActiveVideo(), playList.getRelatedItems(), playList.getVideoList());

            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("StopPlay", 0, 0, null);
            }

            if (playStyle == PlayStyle.Default) {
                PlayerHelper.finishWithResult((Activity) context);
            } else if (msg != null && msg.isEnabled()) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(PLAYER_MODULE_TAG, "pretend exit app !!!");
                }

                ((Activity) context).moveTaskToBack(true);

                PushClient.shared().setVisible(false);
            }

        } else if (type == EventMessageType.user_click_free_flow) {
            // Nothing opens when the configured link is absent or empty.
            String url = BoboConfig.getInstance().getString("freeflow.tencentKingCard.link", null);
            if (!TextUtils.isEmpty(url)) {
                new WebPageLauncher.ActionJumpBuilder(context).setUrl(url).setShowToolbar(true).setShareEnabled(false).setShowToolbar(true).setFrom(0).build().jump();
            }
        } else if (type == EventMessageType.show_player_comment_layer) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("CommentLayerShow", 0, 0, null);
            }
        } else if (type == EventMessageType.play_condition_changed_share_tips) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onPlayerShareTips", 0, 0, null);
            }
        } else if (type == EventMessageType.player_recycle_play) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onRepeatPlay", msg.getValue(), 0, null);
            }
        } else if (type == EventMessageType.player_seek_start_render) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("onSeekRender", 0, 0, null);
            }
        } else if (type == EventMessageType.comment_support_action) {
            if (eventListener != null) {
                Message ms = new Message();

                ms.obj = msg.getData();

                eventListener.onPlayerEventSimpleChannel("commentSupportAction", 0, 0, ms);
            }
        } else if (type == EventMessageType.card_banner_request_finish) {
            if (eventListener != null) {
                Message msgcardBannerRequstFinish = new Message();

                msgcardBannerRequstFinish.obj = msg.getData();

                // arg1 200 marks an enabled result and 0 any other, the same convention
                // allowRequestCardBannerAd checks for.
                msgcardBannerRequstFinish.arg1 = msg.isEnabled() ? 200 : 0;

                eventListener.onPlayerEventSimpleChannel("cardBannerRequstFinish", 0, 0, msgcardBannerRequstFinish);
            }
        } else if (type == EventMessageType.card_banner_can_display) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("cardBannerCanDisplay", 0, 0, null);
            }
        } else if (type == EventMessageType.card_banner_Hide) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("cardBannerHide", 0, 0, null);
            }

        } else if (type == EventMessageType.display_window_list_ad_can_display) {
            if (eventListener != null) {
                Message displayWindowList = new Message();
                displayWindowList.obj = msg.getData();
                eventListener.onPlayerEventSimpleChannel("displaywindow_list_candisplay_ad", 0, 0, displayWindowList);
            }
        } else if (type == EventMessageType.card_banner_task_redPacket_display) {
            if (eventListener != null) {
                Message cardBannerMsg = new Message();
                cardBannerMsg.obj = msg.getData();

                eventListener.onPlayerEventSimpleChannel("cardBannerTaskRedPacketCanDisplay", 0, 0, cardBannerMsg);
            }
        } else if (type == EventMessageType.execute_preCacheVideo) {
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("business_preCache", 0, 0, null);
            }
        } else if(type == EventMessageType.user_performLongPressEvent) {
            if (eventListener != null) {
                Message longMsg = new Message();

                longMsg.obj = msg != null ? msg.getData() : null;

                eventListener.onPlayerEventSimpleChannel("longPress", 0, 0, longMsg);
            }
        }else if(type == EventMessageType.user_performSingleTapEvent){
            if (eventListener != null) {
                eventListener.onPlayerEventSimpleChannel("singleTap",0,0,null);
            }
        }
    }


    /**
     * Joins the facade to the mediator as a colleague: messages become handleEvent calls and
     * service queries become provideData calls.
     */
    private class MediatorAdapter extends MediatorColleague {
        public MediatorAdapter(Mediator mediator) {
            super(mediator);
        }

        @Override
        public void onMessage(EventMessageType type, MediatorMessage msg) {
            PlayerModuleFacade.this.handleEvent(type, msg);
        }

        @Override
        public Object provideService(ProviderType type) {
            return PlayerModuleFacade.this.provideData(type);
        }

    }

    /**
     * Set to 1 by startPlayerImpl and back to 0 by onPlayerRelease; onPlayerConfigChange saves the
     * playing state only while it is 1.
     */
    private int viewRequestState = 0;
    /**
     * Last lifecycle stage reached: 0 before onPlayerCreate, then 1 create, 2 pause view, 3
     * destroy view, 4 resume view, 5 start, 6 release.
     */
    private int lifecycleState = 0;

    /**
     * Keeps an existing NativePlayerModule. Otherwise it creates one, releases any other old
     * player, configures the view, and wires the mediator and view into the new player before
     * replaying the lifecycle stages.
     */
    private void startPlayerImpl() {
        viewRequestState = 1;

        if (DebugLog.isDebug()) {
            DebugLog.d(PLAYER_MODULE_TAG, "request use " + viewRequestState + " view start");
        }

        BasePlayerModule playerToUse = null;

        if (player instanceof NativePlayerModule) {
            if (DebugLog.isDebug()) {
                DebugLog.d(PLAYER_MODULE_TAG, "continue use native view start");
            }
        } else {
            playerToUse = new NativePlayerModule(context, playStyle, pageId, playerCallback);
        }

        if (playerToUse != null) {
            if (player != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(PLAYER_MODULE_TAG, "create a new player impl");
                }

                player.onPlayerRelease();
                player = null;
            }

            if (videoView != null) {
                videoView.configure(playStyle, viewRequestState); //没有状态查询后，直接调用此接口
            }

            player = playerToUse;

            player.setMediator(mediator);

            player.setVideoView(videoView);

            // 按当前生命周期补齐新播放器的状态
            if (lifecycleState < 6) {
                // Stages replay in numeric order up to the recorded one and not at all after
                // release. With lifecycleState 4 the new player gets create, pause view, destroy
                // view and resume view but not start; with 6 it gets nothing.
                if (lifecycleState >= 1) {
                    player.onPlayerCreate();
                }

                if (lifecycleState >= 2) {
                    player.onPlayerPauseView();
                }

                if (lifecycleState >= 3) {
                    player.onPlayerDestroyView();
                }

                if (lifecycleState >= 4) {
                    player.onPlayerResumeView();
                }

                if (lifecycleState >= 5) {
                    player.onPlayerStart();
                }
            }
        }
    }
}

/*
 * Runs the app's home screen. A bottom tab bar switches between home feed, category, message and
 * mine fragments, which are shown and hidden inside one activity rather than started as new
 * screens; tab codes 1 and 6, the camera button and several intent flags open other screens
 * instead. Launch extras are read in initViews and, for later intents, in onNewIntent. They are
 * parked in the deepLink* fields, which are used once: mostly in onResume, or when the home
 * fragment is first built. tabIndex and currentFragment record the shown tab and drive back
 * handling, stay-time reports, red dots and the coins float. EventBus subscribers and the worker
 * handler route outside events back into showTabContent.
 */
package com.kg.v1;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.lanveto.player.R;
import com.lanveto.push.PushClient;
import com.anti.st.core.StatisticHelper;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.MainTabView;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.eventbus.BackBrowserEvent;
import com.kg.v1.eventbus.BiggerRedPacketEvent;
import com.kg.v1.eventbus.ClipMatchesEvent;
import com.kg.v1.eventbus.FeedRequestSendEvent;
import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.eventbus.NavigationBarChangedEvent;
import com.kg.v1.eventbus.NewUserTaskConfigUpdateEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.ScreenLockSwitchEvent;
import com.kg.v1.eventbus.ShareSendEvent;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.eventbus.UserGuideTaskEvent;
import com.kg.v1.eventbus.VideoPublishEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.index.dislike.DislikeDialogHelper;
import com.kg.v1.index.dot.DotViewManager;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.kg.v1.logic.DecodeTypeConfiguration;
import com.kg.v1.publish.view.FragmentVideoSubscribe;
import com.kg.v1.push.PushView;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.screen_lock.ScreenLockService;
import com.kg.v1.step.StepManager;
import com.kg.v1.utils.HomePagePopupDialogChecker;
import com.kg.v1.webview.StatisticEvent;
import com.kg.v1.welcome.PermissionImeiActivity;
import com.kg.v1.welcome.PermissionLimitActivity;
import com.kg.v1.welcome.SexSelectorActivity;

import app.account.PlayerHelper;
import app.account.ShootSwitch;
import app.account.StatisticCacheSync;
import cache.AdCache;
import ad.download.AdDownloadCountTimerTools;
import ad.download.FastInstallManager;
import ads.jump.AdJumpHandler;
import ad.model.AdBean;
import adolescent.AdolescentModeHelper;
import adolescent.AdolescentSyncHelper;
import animation.AnimationSwitch;
import tracker.ClickTracker;
import annotation.NonNull;
import api.RelateResponse;
import app.AppContext;
import stats.ForegroundChecker;
import app.base.ClientShowFragment;
import app.category.list.CategoryHomeFragment;
import app.common2.ChannelUtil;
import app.video.PlayerCallbackProxy;
import coinreward.CoinsConfig;
import service.ServiceLocator;
import app.prefs.BoboConfig;
import app.friends.BbFriendsUtils;
import app.download.component.DownloadManager2;
import app.download2.DownloadSpTools;
import event.AppStateEvent;
import event.ConfigReadyEvent;
import event.LoginRequestEvent;
import event.UserLoginEvent2;
import feature.FeatureSwitch;
import gamecenter.GameCenterManager;
import device.DeviceCapabilities;
import guide.LocationGuide;
import app.layout.util.PushPermissionHelper;
import app.dallavo.DallaVoManager;
import app.dallavo.IndexPagerFragment2;
import app.dallavo.TabPageProvider;
import app.dallavo.PageHost;
import lab.com.commonview.event.OpenWebViewEvent;
import app.userhome2.SafeMessageHandler;
import app.weather.WeatherCodeHolder;
import app.user.UserHelper;
import maintab.MainTabHost;
import app.galsaza.MediaPermission;
import message.ui.MessageFragment;
import mine.MineHomeFragment;
import app.mine.SocialApi;
import app.notify.NotificationConfig;
import app.notify.WifiCalendarNotification;
import app.phone.PhoneReadPermissionManager;
import play.CommentContainerHost;
import app.audio.mark.FriendsPlayFragment;
import app.audio.mark.FriendsPlayFragment2;
import app.audio.mark.VisibilityListener;
import app.config.store.PlaybackStats;
import ads.incentive.PopupManager;
import preload.PreloadManager;
import app.publish2.ContributeSelectorDialog;
import prefs.AppConfig;
import app.push.PushNavigator;
import redpacket.RedPacketCache;
import redpacket.RedPacketManager;
import reward.lifecycle.RewardActivityObserver;
import syvazo.SyvaZoLauncher;
import screenlock.ScreenLockEvent;
import app.prefs3.AppPreferences;
import app.prefs3.ChannelFiles;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import app.login.ShareManager;
import skin.SkinConfig;
import app.social.SocialLogin;
import app.statistics.AppLifeStatistics;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import subscribe.SubscribeShowEvent;
import time.TimeUtils;
import app.toast.PromptHolder;
import trade.TradeLauncher;
import app.device.util.FeedUiConfig;
import app.text.util.LocationHelper;
import app.text.util.PageStatistics;
import event.AdolescentModeEvent;
import account.UserInfoChangedEvent;
import userevent.ExitAppEvent;
import app.webview.WebPageLauncher;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.bobo.coins.CoinsFloatView;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 应用主界面，管理底部 Tab（推荐/分类/消息/我的）切换、红包、弹窗、权限等全局逻辑。
 */
public class MainActivity extends BaseMainActivity implements View.OnClickListener, CommentContainerHost, VisibilityListener, MainTabHost {
    public static final String TAG = "MainActivity";
    /**
     * Static flag set to true at the start of onCreate, before super runs, and set to false in
     * onDestroy after super has run, so other code can tell whether an instance currently exists.
     */
    public static boolean isActive;

    /**
     * Tag under which the home feed fragment is added to mainContainer. showTabContent and
     * setTabSelected look fragments up by their tags first, so an instance restored by the
     * FragmentManager after recreation is reused rather than duplicated.
     */
    public static final String MAIN_FRAGMENT_TAG = "MainFragment";
    /** The "updateFragment" extra that shows the home tab. */
    public static final int ACTION_JUMP_HOME_FRAGMENT = 0;
    /**
     * Tag for the mine fragment in mainContainer2. setTabSelected also tests the fragment found
     * under this tag for HomeFollowFeedFragment, and that is the only place followFragment gets a
     * value.
     */
    public static final String MINE_HOME_FRAGMENT_TAG = "MineHomeFragment";
    public static final String TASK_FRAGMENT_TAG = "TaskFragment";
    public static final String FOLLOW_FEED_FRAGMENT_TAG = "FollowFeedFragment";
    public static final String CMGAME_FRAGMENT_TAG = "CMGameFragment";
    /**
     * Tag for the category fragment in mainContainer6, looked up before a new CategoryHomeFragment
     * is created.
     */
    public static final String CATEGORY_UI_TAG = "CategoryUI";
    /**
     * Tag for the message fragment in mainContainer10, looked up before a new MessageFragment is
     * created.
     */
    public static final String MESSAGE_UI_TAG = "MessageUI";

    /**
     * Time of the last pause, read in onResume from the "kgLastExitTime" value that onPause
     * writes. It is compared with the configured refresh interval to decide whether the home feed
     * reloads.
     */
    public long lastOutActionTime = 0L;
    /** 是否需要刷新页面 */
    public boolean needsRefreshOnResume = true;

    // 是否在页面的 onPause
    public boolean isPaused = false;

    /**
     * Left drawer that wraps the page. It stays LOCK_MODE_LOCKED_CLOSED, so it cannot be swiped
     * open, on every tab except 3. On tab 3 showTabContent unlocks it.
     */
    public DrawerLayout drawerLayout;
    /**
     * Set to 18 in onCreate before super.onCreate runs.
     */
    public int launchTabCode;

    /**
     * Set to 14 in onCreate before super.onCreate runs.
     */
    public int startTabCode;
    public ClipboardManager clipboardManager;
    public String clipContent;
    /**
     * Created in onCreate. onDestroy calls unregisterCallbacks on it, so it must be non-null by
     * then.
     */
    public RewardActivityObserver sideMenuHelper;

    /** 综合推荐 */
    public PageHost indexFragment;
    /** 我的 */
    public ClientShowFragment mineFragment;
    /** 当前显示的页面 */
    public Fragment currentFragment;
    /** 关注 */
    public HomeFollowFeedFragment followFragment;
    /** 分类 */
    public CategoryHomeFragment categoryFragment;
    /** 消息 */
    public ClientShowFragment messageFragment;

    /**
     * 首页主界面浮动的ImageView的可滑动区域，
     */
    public View indexMoveArea;
    public MainTabView indexTab;
    public MainTabView mineTab;
    public MainTabView categoryTab;
    public MainTabView messageTab;
    /**
     * Camera button. It is not a content tab: a click checks login and then opens the contribute
     * dialog, and tabIndex does not change.
     */
    public FrameLayout cameraTab;
    /**
     * Channel id from a deep link. onResume passes it to the home fragment as the source tag, or
     * showTabContent passes it in when it builds a new home fragment. It is then set to null so it
     * is applied only once.
     */
    public String deepLinkChannelId = null;
    /**
     * Scheme page name from the intent. When it is a home scheme page, onResume switches to the
     * home tab, hands it to the home fragment and clears it.
     */
    public String deepLinkSchemePage = null;
    /**
     * True when the intent asks for a video to be inserted into the home feed. While it is set
     * together with a non-empty video id, initViews and onNewIntent skip all other jump handling.
     */
    public boolean deepLinkInsertFeed = false;
    /**
     * Video id to play inside the home feed. playDeepLinkFeed consumes it and clears it, and so
     * does a freshly built home fragment. A push item can also fill it in initViews.
     */
    public String deepLinkInsertFeedVideoId = null;
    /**
     * Content view beside the drawer. onDrawerSlide shifts it sideways so the page moves along
     * with the drawer.
     */
    public View mainContent;

    /**
     * Time of the last accepted tab click. onClick ignores a second click that comes less than 200
     * ms later.
     */
    public long lastClickTime;

    /**
     * Floating coins view. initCoinsFloat inflates it only when CoinsConfig is in debug mode, so
     * it is often null, and every use is null-checked.
     */
    public CoinsFloatView coinsFloatView;

    /**
     * Set to true when the home tab is clicked. updateCoinsFloat sets it to false whenever another
     * tab is shown.
     */
    public boolean isIndexTabActive = true;

    /**
     * Makes the first FeedRequestSendEvent post message 69633 only once for this instance.
     */
    public boolean feedRequestSent = false;
    /**
     * Set once the follow count has been requested. Later calls to onLoginStateChanged(false) then
     * return early, while calls with true always request again.
     */
    public boolean followRedRequested = false;

    @Override
    public int getLayoutResId() {
        return R.layout.kg_v1_main_activity;
    }

    @Override
    public int provideIdentity() {
        return 2;
    }

    @Override
    public void initViews() {
        // Leaves out all intent handling once the base class has marked the activity as destroyed.
        if (isDestroyed) {
            return;
        }
        // Reports any statistics events carried by the launch intent before the jump extras are
        // read.
        handleStatisticParams();
        if (getIntent() != null) {
            // These three extras describe a video to insert into the home feed. onNewIntent reads
            // the same keys again for later intents.
            deepLinkInsertFeed = IntentUtils.getBooleanExtra(getIntent(), "deep_link_insert_feed", false);
            deepLinkInsertFeedVideoId = IntentUtils.getStringExtra(getIntent(), "deep_link_insert_feed_video_id");
            deepLinkSchemePage = IntentUtils.getStringExtra(getIntent(), "deep_link_scheme_page");
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deepLinkInsertFeed = " + deepLinkInsertFeed);
                DebugLog.i(TAG, "deepLinkInsertFeedVideoId = " + deepLinkInsertFeedVideoId);
            }
        }

        // With an insert request and a video id present, scheme, push, game-center, trade, web and
        // ad jumps are all skipped. onResume then plays the video through playDeepLinkFeed.
        if (deepLinkInsertFeed && !TextUtils.isEmpty(deepLinkInsertFeedVideoId)) {

        } else {
            SyvaZoHelper.SyvaZoInfo jumpInfo = (SyvaZoHelper.SyvaZoInfo) IntentUtils.getSerializableExtra(getIntent(), "bundle_scheme_jump");
            // handleScheme returns true when it has acted on the jump info. That result suppresses
            // the flag-driven jumps below, so one launch opens only one target.
            boolean handledScheme = SyvaZoLauncher.handleScheme(this, jumpInfo);
            boolean from_qujianbao_to_gamecenter = false;
            boolean from_qujianbao_to_cm_game_center = false;
            boolean from_qujianbao_to_bbtrade = false;
            boolean from_qujianbao_to_open_web = false;
            int startType = -1;
            Intent intent2 = getIntent();
            if (intent2 != null) {
                deepLinkSchemePage = IntentUtils.getStringExtra(getIntent(), "deep_link_scheme_page");
                // If the scheme was already handled and the page it names is the home page, the
                // name is dropped. Otherwise onResume would act on it a second time.
                if (handledScheme && SyvaZoHelper.isHomeSchemePage(deepLinkSchemePage)) {
                    deepLinkSchemePage = null;
                }

                deepLinkChannelId = IntentUtils.getStringExtra(getIntent(), "deep_link_channel_id");

                // Each of these four flags asks for one destination: game center, the other game
                // center, trade, or a web page. Each one is acted on below only when handleScheme
                // did not handle the launch.
                from_qujianbao_to_gamecenter = IntentUtils.getBooleanExtra(getIntent(), "is_to_gamecenter", false);

                from_qujianbao_to_cm_game_center = IntentUtils.getBooleanExtra(getIntent(), "is_to_cm_gamecenter", false);

                from_qujianbao_to_bbtrade = IntentUtils.getBooleanExtra(getIntent(), "is_to_bbtrade", false);

                from_qujianbao_to_open_web = IntentUtils.getBooleanExtra(getIntent(), "is_to_bbWebview", false);

                // Start type passed on to the web page launcher; -1 when the extra is absent.
                startType = IntentUtils.getIntExtra(getIntent(), "startType", -1);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "deepLinkChannelId = " + deepLinkChannelId);
                }


            }
            // A non-zero "download" extra opens the download screens and starts the activity on
            // tab 3. In that case push and the flag jumps are not looked at.
            if (handleDownloadIntent(getIntent())) {
                tabIndex = 3;
            } else {
                tabIndex = 0;
                // 推送点开（DispatchActivity 交来的消息）：冷启动时也打开消息所指的页面
                PushNavigator.PendingItemHolder pendingItem = new PushNavigator.PendingItemHolder();
                // launchType is 2 when the intent was a push that PushNavigator handled, and 0
                // otherwise. onResume decrements it each time it runs.
                launchType = PushNavigator.handlePushIntent(this, getIntent(), pendingItem) ? 2 : 0;
                // A pushed video is not played here, because the home fragment does not exist yet.
                // Its id is stored and passed in when showTabContent(0) builds the fragment.
                if (pendingItem.item != null) { // 视频：首页建好后插到推荐流里播放
                    deepLinkInsertFeedVideoId = pendingItem.item.getMediaId();
                }
                if (from_qujianbao_to_gamecenter && !handledScheme) {
                    String url = IntentUtils.getStringExtra(getIntent(), "is_to_gamecenter_scheme");
                    GameCenterManager.getInstance().openGameCenter(this, url, true, null);
                }

                // This game-center path also needs the jump info, because its fromSource goes to
                // tryOpenUrl. Without it the flag is ignored.
                if (from_qujianbao_to_cm_game_center && !handledScheme && jumpInfo != null) {
                    String url = IntentUtils.getStringExtra(getIntent(), "is_to_gamecenter_scheme");
                    PlayerCallbackProxy.getInstance().tryOpenUrl(this, jumpInfo.fromSource, url);
                }

                if (from_qujianbao_to_bbtrade && !handledScheme) {
                    TradeLauncher.open(this, 14);
                }

                if (from_qujianbao_to_open_web && !handledScheme) {
                    // URL, business type and ad bean all come from the same intent extras. The ad
                    // bean is cast straight to AdBean, so that extra must hold one or be absent.
                    WebPageLauncher.ActionJumpBuilder jumpBuilder = new WebPageLauncher.ActionJumpBuilder(this)
                            .setUrl(IntentUtils.getStringExtra(getIntent(), "webUrl"))
                            .setBusinessType(IntentUtils.getIntExtra(getIntent(), "businessType", 0))
                            .setAdBean((AdBean) IntentUtils.getSerializableExtra(getIntent(), "paramsBoboAd"))
                            .setStartType(startType);
                    jumpBuilder.build().launch();
                }

                // Closes the left drawer if it was left open, so the page shows with the drawer
                // shut.
                if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            // 开屏广告点开（BaseWelcomeActivity 交来的广告）：冷启动时也打开广告
            Serializable adExtra = IntentUtils.getSerializableExtra(getIntent(), "paramsBoboAd");
            // A splash ad handed over in "paramsBoboAd" is opened here, unless the web-page flag
            // already used that ad or the ad is a direct download. The numbers 4, 401 and 100 are
            // passed to handleClickInternal as given.
            if (adExtra instanceof AdBean && !from_qujianbao_to_open_web && !AdJumpHandler.isDirectDownload((AdBean) adExtra)) {
                AdJumpHandler.handleClickInternal(AppLifeStatistics.getInstance().getEnterType(), null, this, (AdBean) adExtra, 4, 401, 100);
            }
        }
    }

    @Override
    public void initContent() {

        // 启动GPU渲染硬件校验
        if (BbFriendsUtils.isKitKatOrLater()) {
            // The GPU capability check runs only on KitKat or later, only when one of the two
            // shooting switches is on, and only if it has not run before. It uses the
            // gpu_root_view container.
            if (FeatureSwitch.isEnabled() || ShootSwitch.isUserShootEnabled()) {
                if(!DeviceCapabilities.getInstance().isChecked()) {
                    FrameLayout gpuRootView = (FrameLayout) findViewById(R.id.gpu_root_view);
                    DeviceCapabilities.getInstance().startCheck(gpuRootView);
                }
            }
        }

        // init views
        indexMoveArea = findViewById(R.id.id_shuabao_index_move_area);

        // tabContainer and loadingView are declared in the base class. setTabSelected uses both,
        // so they must be bound before any tab is shown.
        tabContainer = (android.widget.LinearLayout) findViewById(R.id.main_tab_container_linear);
        loadingView = findViewById(R.id.title_line_space);
        drawerLayout = (DrawerLayout) findViewById(R.id.menu_container);
        mainContent = findViewById(R.id.main_content);
        if(drawerLayout != null) {
            // Gives the drawer a 5 dp shadow and locks it closed. showTabContent unlocks it only
            // on tab 3.
            drawerLayout.setDrawerElevation(UIUtils.dipToPx(this, 5));
            // 禁止手势滑动打开
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    // Moves the page by the part of the drawer that is showing. For example, a 300
                    // px drawer at slideOffset 0.5 shifts mainContent 150 px to the right, and
                    // fully open it shifts 300 px.
                    float moveFactor = drawerView.getWidth() * slideOffset;
                    getMainContent(MainActivity.this).setTranslationX(moveFactor);
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // Each full opening of the drawer reports mine_home_show with from=5.
                    new EventBuilder().addParam("from", "5").setEventName("mine_home_show").report();
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }

        indexTab = (MainTabView) findViewById(R.id.main_tab_item_index_tx);
        mineTab = (MainTabView) findViewById(R.id.main_tab_item_mine_tx);
        cameraTab = (FrameLayout) findViewById(R.id.main_tab_item_camera);
        categoryTab = (MainTabView) findViewById(R.id.main_tab_item_category_tx);
        messageTab = (MainTabView) findViewById(R.id.main_tab_item_message_tx);
        // All five bottom views share this activity as click listener. onClick tells them apart by
        // view id.
        categoryTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        indexTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        cameraTab.setOnClickListener(this);

    }

    /**
     * Watches system bar visibility, which is registered only on Lollipop and later. When bars
     * reappear in landscape, they are hidden again after a delay.
     */
    private void registerSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Ignored while paused, so a background instance never reschedules hiding.
                if (isPausedState(MainActivity.this)) {
                    return;
                }
                // The SYSTEM_UI_FLAG_FULLSCREEN bit is clear, which means the bars are visible.
                // This matters only in landscape, where the video is meant to fill the screen.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && CommonTools.isLandscape(MainActivity.this)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("NavigationBar", "FriendsPlayerActivity  system bars are visible hideSystemUI ");
                    }
                    if (!AppContext.isSystemUiLocked()) {
                        // Removes any pending message 69634 before posting a new one, so repeated
                        // visibility changes only restart the 2-second timer. Both accessors
                        // return mWorkerHandler. Nothing is scheduled while AppContext reports the
                        // system UI as locked.
                        getWorkerHandler(MainActivity.this).removeMessages(69634);
                        getDelayHandler(MainActivity.this).sendEmptyMessageDelayed(69634, 2000L);
                    }
                } else {
                    DebugLog.i("NavigationBar", "FriendsPlayerActivity  system bars are NOT visible");
                    // Bars hidden, or portrait: subscribers are told the navigation bar has
                    // changed.
                    EventBus.getDefault().post(new NavigationBarChangedEvent(true));
                }
            }
        });
    }

    /**
     * 服务端开启时延迟检查地址权限
     */
    private void checkLocationPermission() {
        // The server switch defaults to false, so without that config nothing is asked.
        boolean force = BoboConfig.getInstance().getBoolean("bobo.gps.config", false);
        if (!force) {
            if(DebugLog.isDebug()) {
                DebugLog.d("permission","checkLocationPermission,server control not force");
            }
            return;
        }
        // Waits one second after the call. The check then runs only if PushClient still reports
        // the app as visible, so a user who has left meanwhile is not prompted.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PushClient.shared().isVisible()) {
                    PermissionLimitActivity.checkLocationPermission(AppContext.getContext());
                }
            }
        }, 1000L);
    }

    public static View getMainContent(MainActivity target) {
        return target.mainContent;
    }

    /**
     * Reads an optional list of statistic events from the current intent and reports each
     * key/value pair as a search click. Any failure, such as a ClassCastException when the extra
     * is not a list of StatisticEvent, is caught and printed, and the rest of the list is skipped.
     */
    private void handleStatisticParams() {
        try {
            Serializable serializableExtra = IntentUtils.getSerializableExtra(getIntent(), " statistic_params");
            if (serializableExtra == null) {
                return;
            }
            ArrayList<StatisticEvent> list = (ArrayList<StatisticEvent>) serializableExtra;
            for (int i = 0; i < list.size(); i++) {
                StatisticsReporter.getInstance().reportSearchClickBtn(list.get(i).key, list.get(i).value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPausedState(MainActivity target) {
        return target.isPaused;
    }


    /**
     * Handles the two messages this activity posts to its worker handler and passes every other
     * message to the base class.
     */
    @Override
    public void handleMessageImpl(Message message) {
        switch (message.what) {
            case 69634:
                // Posted from the system UI listener 2 seconds after bars reappear in landscape.
                // showSystemUi cancels it when the screen turns to portrait.
                hideSystemUi();
                break;
            case 69633:
                // Posted once, after the first feed request. The decoder type is refreshed only if
                // the user has never chosen one (the stored value is still -1). Preloading starts
                // on the thread pool so the handler thread is not blocked.
                ThreadPools.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1) == -1) {
                            DecodeTypeConfiguration.getInstance().refreshDecodeType();
                        }
                        PreloadManager.getInstance().start();
                    }
                });
                // The first follow-count request runs here, after the first feed request, and it
                // is skipped if one was already made.
                onLoginStateChanged(false);
                break;
            default:
                super.handleMessageImpl(message);
                break;
        }
    }

    @Override
    public void handleSkinChange() {
        super.handleSkinChange();
        // Passes the skin change on to the home fragment. The other tab fragments are not told
        // here.
        if (indexFragment != null) {
            indexFragment.handleSkinChange();
        }
    }

    /**
     * Asks the home, follow and category fragments to stop playback, passing the given code on to
     * each one. showTabContent calls this with 7 after every real tab change.
     */
    @Override
    public void switchToTab(int subTab) {
        if (indexFragment != null) {
            indexFragment.stopMainFragmentPlay(subTab);
        }
        if (followFragment != null) {
            followFragment.stopMainFragmentPlay(subTab);
        }
        if (categoryFragment != null) {
            categoryFragment.stopMainFragmentPlay(subTab, true);
        }
    }

    /**
     * Hides the status and navigation bars in immersive mode, so a swipe shows them only for a
     * while. On SDK levels below Lollipop it does nothing.
     */
    private void hideSystemUi() {
        if (!supportsImmersiveMode()) {
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

    }

    private void showSystemUi() {
        if (!supportsImmersiveMode()) {
            return;
        }
        // Cancels a pending hide first. Otherwise a hide queued in landscape could run after the
        // screen has turned back to portrait.
        mWorkerHandler.removeMessages(69634);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Handler getWorkerHandler(MainActivity target) {
        return target.mWorkerHandler;
    }

    public static Handler getDelayHandler(MainActivity target) {
        return target.mWorkerHandler;
    }

    public static PageHost getIndexPager(MainActivity target) {
        return target.indexFragment;
    }

    /**
     * Shows the fragment for a tab code: 0 home, 3 mine, 14 category, 15 message. Codes 1 and 6
     * start a SimpleFragmentActivity and leave tabIndex alone, and any other code does nothing.
     * Every tab change also stops playback, reports how long the old tab was shown and refreshes
     * the coins float.
     */
    @Override
    public void showTabContent(int subTabIndex) {
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, " updateFragment : " + subTabIndex);
        }
        if (subTabIndex == 0 || subTabIndex == 13
                || subTabIndex == 14 || subTabIndex == 15
                || subTabIndex == 3) {
            boolean hasChanged = false;
            // Runs only on a real switch away from a shown fragment. The old tab's stay timer is
            // stopped, its time is reported under the current tab title when that title is
            // non-empty, and the timer is reset. hasChanged then lets the new tab start its own
            // timer.
            if (subTabIndex != tabIndex && currentFragment != null) {
                if (currentFragment instanceof ClientShowFragment) {
                    ((ClientShowFragment) currentFragment).stopRecordingTabStayTime();
                    long stayTime = ((ClientShowFragment) currentFragment).deliverTabStayTime();
                    if (!TextUtils.isEmpty(BaseMainActivity.getTabTitle())) {
                        StatisticsReporter.getInstance().reportMainTabChanged(BaseMainActivity.getTabTitle(), String.valueOf(stayTime));
                    }
                    ((ClientShowFragment) currentFragment).resetRecordingTabStayTime();
                }
                hasChanged = true;
            }
            // tabIndex has to change before setTabSelected, which re-finds the fragments and
            // highlights the bottom views for the new code.
            tabIndex = subTabIndex;
            setTabSelected(subTabIndex, hasChanged);
            if (drawerLayout != null) {
                // The drawer can be swiped only while the mine tab (3) shows. Every other tab
                // locks it closed again.
                if (3 == subTabIndex) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
            try {
                FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
                // Hides every tab fragment that is visible, so that only the one shown below ends
                // up visible.
                attachTabFragments(beginTransaction);
                EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE_CHANGED);
                if (subTabIndex == 0) {
                    AnimationSwitch.setPageId(4096);
                    // A home fragment under MAIN_FRAGMENT_TAG, such as one restored after
                    // recreation, is adopted. It gets the header area and page 0, and a subscribe
                    // tab provider only while it reports itself as active.
                    Fragment tab = mFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
                    if (tab instanceof PageHost) {
                        indexFragment = (PageHost) tab;
                        indexFragment.setHeaderView(indexMoveArea);
                        indexFragment.setUseInWhichPage(0);
                        if (indexFragment.isPageActive()) {
                            indexFragment.setTabProvider(new FragmentVideoSubscribe());
                        }
                    }
                    // First build of the home fragment. The pending deep-link channel, video id
                    // and scheme page go in as construction data and are cleared at once, so
                    // onResume does not apply them a second time.
                    if (indexFragment == null) {
                        indexFragment = new IndexPagerFragment2();
                        indexFragment.setTagName(this.deepLinkChannelId);
                        indexFragment.setGroupId(deepLinkInsertFeedVideoId);
                        indexFragment.onDataChanged(deepLinkSchemePage, false);
                        indexFragment.setHeaderView(indexMoveArea);
                        indexFragment.setUseInWhichPage(0);
                        indexFragment.setTabProvider(new FragmentVideoSubscribe());
                        deepLinkChannelId = null;
                        deepLinkSchemePage = null;
                        deepLinkInsertFeedVideoId = null;
                        deepLinkInsertFeed = false;
                        // replace, not add, puts the new fragment into mainContainer under its
                        // tag, so the lookup above finds it next time.
                        beginTransaction.replace(R.id.mainContainer, (Fragment) indexFragment, MAIN_FRAGMENT_TAG);
                    } else {
                        beginTransaction.show((Fragment) indexFragment);
                    }
                    currentFragment = (Fragment) indexFragment;
                } else if (3 == subTabIndex) {
                    AnimationSwitch.setPageId(4099);
                    Fragment fragmentByTag = mFragmentManager.findFragmentByTag(MINE_HOME_FRAGMENT_TAG);
                    if (fragmentByTag instanceof MineHomeFragment) {
                        mineFragment = (MineHomeFragment) fragmentByTag;
                    }
                    if (mineFragment == null) {
                        // The mine fragment needs this activity as host whether it is new or found
                        // by tag, so attachHost is called on both paths.
                        mineFragment = MineHomeFragment.Companion.newInstance();
                        if (mineFragment instanceof MineHomeFragment) {
                            ((MineHomeFragment) mineFragment).attachHost(this);
                        }
                        beginTransaction.replace(R.id.mainContainer2, mineFragment, MINE_HOME_FRAGMENT_TAG);
                    } else {
                        if (mineFragment instanceof MineHomeFragment) {
                            ((MineHomeFragment) mineFragment).attachHost(this);
                        }
                        beginTransaction.show(mineFragment);
                    }
                    currentFragment = mineFragment;
                } else if (14 == subTabIndex) {
                    AnimationSwitch.setPageId(4104);
                    Fragment fragmentByTag = mFragmentManager.findFragmentByTag(CATEGORY_UI_TAG);
                    if (fragmentByTag instanceof CategoryHomeFragment) {
                        categoryFragment = (CategoryHomeFragment) fragmentByTag;
                    }
                    if (categoryFragment == null) {
                        categoryFragment = new CategoryHomeFragment();
                        beginTransaction.replace(R.id.mainContainer6, categoryFragment, CATEGORY_UI_TAG);
                    } else {
                        beginTransaction.show(categoryFragment);
                    }
                    // The category fragment is told it is visible only when the tab actually
                    // changed, not on a repeated show of the same tab.
                    if (hasChanged) {
                        categoryFragment.setUserVisibleHint(true);
                    }
                    currentFragment = categoryFragment;
                } else if (15 == subTabIndex) {
                    AnimationSwitch.setPageId(4105);
                    Fragment fragmentByTag = mFragmentManager.findFragmentByTag(MESSAGE_UI_TAG);
                    if (fragmentByTag instanceof MessageFragment) {
                        messageFragment = (MessageFragment) fragmentByTag;
                    }

                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        // The message fragment is set to draw under the status bar on both paths,
                        // new or found by tag.
                        if (messageFragment instanceof MessageFragment) {
                            ((MessageFragment) messageFragment).setStatusBarOverlay(true);
                        }
                        beginTransaction.replace(R.id.mainContainer10, messageFragment, MESSAGE_UI_TAG);
                    } else {
                        if (messageFragment instanceof MessageFragment) {
                            ((MessageFragment) messageFragment).setStatusBarOverlay(true);
                        }
                        beginTransaction.show(messageFragment);
                    }
                    currentFragment = messageFragment;
                }
                // commitAllowingStateLoss lets tab switches from events or intents go through
                // after onSaveInstanceState, at the cost that such a transaction is not kept
                // across recreation. Any exception from the transaction is only printed.
                beginTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasChanged) {
                switchToTab(7);
            }
            // After a change, the new tab starts its stay timer and gets onShowUI. A repeated show
            // of the same tab does neither.
            if (hasChanged && currentFragment != null && currentFragment instanceof ClientShowFragment) {
                ((ClientShowFragment) currentFragment).startRecordingTabStayTime();
                ((ClientShowFragment) currentFragment).onShowUI();
            }
            updateCoinsFloat(false);

        } else if (subTabIndex == 1) {
            // Codes 1 and 6 are not hosted here. They open separate screens, 74515 and 74508, and
            // the bottom bar selection stays as it was.
            SimpleFragmentActivity.startFragmentActivity(this, 74515);
        } else if (subTabIndex == 6) {
            SimpleFragmentActivity.startFragmentActivity(this, 74508);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "onActivityResult requestCode = " + requestCode + " ,resultCode = " + resultCode + " ,data = " + data);
        // Results are forwarded to the mine fragment only while tab 3 is showing. SocialLogin
        // always gets them, for logins started from any screen.
        if (3 == tabIndex && mineFragment != null) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        SocialLogin.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplicationInoutEvent(AppStateEvent event) {
        // Only the app coming to the foreground shows the push permission guide. Going to the
        // background is ignored.
        if (!event.isForeground()) {
            return;
        }
        PushPermissionHelper.getInstance().showPushPermissionGuide(this);
    }

    @Subscribe
    public void onBackBrowserEvent(BackBrowserEvent event) {
        DebugLog.i(TAG, "BackBrowserEvent event = " + event);
        // A BackBrowserEvent simply finishes this activity. It has no thread mode, so it is
        // delivered on the posting thread.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back goes first to the shown tab's own handling. Home, category and follow fragments
        // each return true when they have used the key, for example to leave full screen.
        if (0 == tabIndex && indexFragment != null && indexFragment.onBackPressed()) {
            return;
        }
        if (14 == tabIndex && categoryFragment != null && categoryFragment.onBackPressed()) {
            return;
        }
        if (8 == tabIndex && followFragment != null && followFragment.onBackPressed()) {
            return;
        }
        // Next, an open drawer is closed, and then a visible reward dialog found by tag is
        // dismissed, before the double-press exit check.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("RedPacketRewardNewDialog");
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismissAllowingStateLoss();
            return;
        }

        // Away from home, back normally returns to the home tab. Tab 11 is the exception: its
        // first press falls through to the exit toast below, and a second press within 2.5 s then
        // goes home instead of exiting.
        if (System.currentTimeMillis() - lastStayTime > 2500L) {
            if (tabIndex != 0 && tabIndex != 11) {
                showTabContent(0);
                return;
            }
        } else {
            if (tabIndex != 0) {
                showTabContent(0);
                return;
            }
        }

        // On home, two presses within 2500 ms exit. For example, a press at t=0 shows the tip and
        // stores 0; a press at t=1200 calls exitOnBackPressed; a press at t=3000 would show the
        // tip again instead.
        if (System.currentTimeMillis() - lastStayTime < 2500L) {
            exitOnBackPressed();
        } else {
            lastStayTime = System.currentTimeMillis();
            PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.exit_app_tip));
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that comes less than 200 ms after the last accepted one, so a double tap
        // cannot start two switches.
        if (System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // Tab clicks are ignored while AnimationSwitch is not ready. AnimationSwitch.start() marks
        // a switch as running before the tab is chosen.
        if (!AnimationSwitch.isReady()) {
            DebugLog.w(TAG, "animation mainActivity onClick ignore");
            return;
        }
        AnimationSwitch.start();
        if (v.getId() == R.id.main_tab_item_index_tx) {
            // 从其它 tab 切回首页时不自动刷新，重复点击首页 tab 时刷新
            boolean fromAnotherTab = false;
            // fromAnotherTab separates switching to home from tapping home while it is already
            // shown. Only the second case calls checkPlayable(true, false) and reports a refresh
            // from the bottom tab.
            if (tabIndex != 0) {

                fromAnotherTab = true;
            }
            if (tabIndex != 0) {
                showTabContent(0);
            }
            DebugLog.i(TAG, "isNewStyle = ", "false");
            if (indexFragment != null) {
                if (fromAnotherTab) {
                    indexFragment.checkPlayable(false, false);
                } else {
                    indexFragment.checkPlayable(true, false);
                    StatisticsReporter.getInstance().reportRefreshHomeBottomTab("261", 1);
                }
                StatisticsReporter.getInstance().reportMainTabClick("推荐");
            }
            isIndexTabActive = true;
        } else if (v.getId() == R.id.main_tab_item_mine_tx) {
            // The login check runs only when switching to mine. The click events below are
            // reported even when mine is already shown, and also after a redirect to login.
            if (tabIndex != 3) {
                if (redirectIfNotLoggedIn(3)) {
                    return;
                }
                showTabContent(3);
            }
            new EventBuilder().addParam("from", "0").setEventName("mine_home_click").report();
            StatisticsReporter.getInstance().reportMainTabClick("我的");
            ClickTracker.getInstance().onTabClick();
        } else if (v.getId() == R.id.main_tab_item_category_tx) {
            // Tapping category while it is already shown asks it to pull-down refresh. The tab
            // click is reported only if the category fragment already exists.
            boolean needUpdate = tabIndex != 14;
            if (categoryFragment != null) {
                if (!needUpdate) {
                    categoryFragment.clickToPullDownRefresh();
                }
                StatisticsReporter.getInstance().reportMainTabClick("分类");
            }
            if (tabIndex != 14) {
                showTabContent(14);
            }
            ClickTracker.getInstance().onTabClick();
        } else if (v.getId() == R.id.main_tab_item_message_tx) {
            // The message click is reported before the login check, so it is counted even when
            // login is required.
            StatisticsReporter.getInstance().reportMainTabClick("消息");
            if (tabIndex != 15) {
                if (redirectIfNotLoggedIn(15)) {
                    return;
                }
                showTabContent(15);
            }
            ClickTracker.getInstance().onTabClick();
        } else if (v.getId() == R.id.main_tab_item_camera) {
            StatisticsReporter.reportUploadClick(0, -1, -1, -1, -1);
            // Uploading needs a login. Code 13 is passed to the login check, and the contribute
            // dialog opens only for a logged-in user.
            if (redirectIfNotLoggedIn(13)) {
                return;
            }
            ContributeSelectorDialog.Companion.show(this);
        }
    }

    /**
     * 未登录时跳转登录，返回 true 表示已拦截
     */
    private boolean redirectIfNotLoggedIn(int tab) {
        // Returns false for a logged-in user. Otherwise it opens the login dialog and returns
        // true. Tab 3 passes 4 as the third argument and other tabs pass 0. The login extra names
        // tab 15 for 15 and tab 3 for any other code, so 13 maps to 3.
        boolean loggedIn = KgUserInfo.getInstance().isActive();
        if (!loggedIn) {
            UserHelper.getInstance().openUserDialog(this, 1, tab == 3 ? 4 : 0, MineHomeFragment.Companion.createLoginExtra(tab == 15 ? 15 : 3));
            return true;
        }
        return false;
    }

    @Subscribe
    public void onClipMatchesEvent(ClipMatchesEvent event) {
        // For a logged-in user, a matched clipboard code opens the red packet page once the red
        // packet config has loaded. Before that the event is only logged. For a logged-out user
        // the code is handed to checkBigBoboCode.
        if (KgUserInfo.getInstance().isActive()) {
            if (RedPacketConfiguration.getInstance().getCurrentNode() != null) {
                StatisticsReporter.sendEvent("dbhb_app_clipboard_auto");
                RedPacketManager.getInstance().openRedPacketPage(this, event.getClipContent(), -200);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "DBHB", "需要等待网络请求返回。。。。");
                }
            }
        } else {
            RedPacketConfiguration.getInstance().checkBigBoboCode(event.getClipContent());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the system bars and portrait shows them, and playback stats are told
        // about the turn, even while paused. The header area below is updated only while resumed.
        if (CommonTools.isLandscape(this)) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
        PlaybackStats.getInstance().onOrientationChanged();
        if (this.isPaused) {
            return;
        }
        // indexMoveArea is shown only in portrait and only when DotViewManager reports that dots
        // are not supported. Landscape always hides it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !DotViewManager.Companion.isDotSupported()) {
            indexMoveArea.setVisibility(View.VISIBLE);
        } else {
            indexMoveArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isActive is set before super.onCreate, so it already reads true while the base class
        // sets up.
        isActive = true;

        if (DebugLog.isDebug()) {
            DebugLog.w("ApplicationInit", "MainActivity onCreate");
        }
        launchTabCode = 18;
        startTabCode = 14;
        super.onCreate(savedInstanceState);
        // 启动全面屏
        if (supportsImmersiveMode()) {
            // The system UI listener is needed only where immersive flags are used, which is
            // Lollipop and later.
            registerSystemUiListener();
        }

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        sideMenuHelper = new RewardActivityObserver(this);

        if (BoboConfig.getInstance().getBoolean("bobo_top_navigation_isopen", false) && FeedUiConfig.isSearchBarEnabled()) {
            // When the top navigation switch is on and the search bar is enabled, the configured
            // colour replaces the skin background. "#E54928" is used when none is configured.
            SkinConfig.skinBgColor = BoboConfig.getInstance().getString("bobo_top_navigation_color", "#E54928");
        }
        AdolescentModeHelper.getInstance().setEnabled(ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open", false));
        // Counts launches while the protocol switch is on. A new install stores 1. A stored 0
        // becomes 99. Values below 10000 go up by one, so 5 becomes 6 and 9999 becomes 10000,
        // which is never raised again.
        if (BoboConfig.getInstance().getBoolean("bobo.user.protocol.switch", true)) {
            if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
                AppPreferences.getInstance().putInt("launch_app_times", 1);
            } else {
                int closeTimes = AppPreferences.getInstance().getInt("launch_app_times", 0);
                if (closeTimes == 0) {
                    AppPreferences.getInstance().putInt("launch_app_times", 99);
                } else if (closeTimes < 10000) {
                    AppPreferences.getInstance().putInt("launch_app_times", closeTimes + 1);
                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.e("OptimizeTest", "main 07-0 onCreate:" + (System.currentTimeMillis() - createTime));
        }

        // Clears the play fragment's static cache, so a new main screen does not show data from an
        // earlier instance.
        FriendsPlayFragment.resetCachedData();

        //性别弹窗
        SexSelectorActivity.startIfNeeded(this);
        // 青少年模式
        AdolescentModeHelper.getInstance().resetDailyUsageIfNeeded();
        // Resets the daily adolescent usage if needed, then stamps the current time as the last
        // usage timestamp.
        AdolescentModeHelper.getInstance().setLastTimestamp(TimeUtils.now());
        openFirstInUser();

        if (KgUserInfo.getInstance().isActive()) {
            // For a logged-in user, the adolescent state is synced from the account 1.5 s after
            // creation, through the same handler that UserInfoChangedEvent uses.
            getWindow().getDecorView().postDelayed(() -> {
                onUserUpdateAdolescentEvent(null);
            }, 1500L);
        }
        initCoinsFloat(true);
        HomePagePopupDialogChecker.getInstance().setMainActivity(this);
        // The popup checker holds this activity and follows its lifecycle as an observer, so it
        // can time home page dialogs.
        getLifecycle().addObserver(HomePagePopupDialogChecker.getInstance());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaboRedpacketConfigChanged(BiggerRedPacketEvent event) {
        // Acts only when the big red packet config exists and is enabled, and the cache holds a
        // matched clipboard code. Logged-in users get the red packet page and logged-out users get
        // openRedPacket with a null second argument.
        if (RedPacketConfiguration.getInstance().getBigBoboConfig() != null
                && RedPacketConfiguration.getInstance().getBigBoboConfig().isEnabled()) {
            String code = RedPacketCache.getInstance().getMatchedClip();
            if (!TextUtils.isEmpty(code)) {
                if (KgUserInfo.getInstance().isActive()) {
                    RedPacketManager.getInstance().openRedPacketPage(MainActivity.this, code, -200);
                } else {
                    RedPacketManager.getInstance().openRedPacket(MainActivity.this, null, code, -200);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.i(TAG, "======> onDestroy");
        // Teardown runs in this order: popups, download timers, statistic flush state, reward
        // callbacks, the statistic registration and the download component's activity binding are
        // released before EventBus unregisters this subscriber.
        PopupManager.getInstance().dismiss();
        AdDownloadCountTimerTools.getInstance().clear();
        StatisticCacheSync.resetFlushing();
        sideMenuHelper.unregisterCallbacks();
        StatisticHelper.unregister(this);
        DownloadManager2 downloadManager2 = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        if (downloadManager2 != null) {
            // The download component loses its reference to this activity by being bound to null.
            downloadManager2.bindActivity((Activity) null);
        }
        EventBus.getDefault().unregister(this);
        DislikeDialogHelper.getInstance().reset();

        FastInstallManager.clearPendingSources();
        super.onDestroy();
        // isActive turns false only after super.onDestroy has run. The push client is marked not
        // visible, which stops checkLocationPermission from prompting.
        isActive = false;
        PushClient.shared().setVisible(false);
        DeviceCapabilities.getInstance().release();
        PhoneReadPermissionManager.getInstance().dismiss2();
        DallaVoManager.removeInstance((String) null);

        if (coinsFloatView != null) {
            // The coins view is released and the field set to null, so a later initCoinsFloat
            // would inflate it again.
            coinsFloatView.release();
        }
        coinsFloatView = null;
    }

    @Subscribe
    public void onDownLoadRequestPermission(LoginRequestEvent event) {
        // A LoginRequestEvent triggers the storage permission request. Its result comes back to
        // onRequestPermissionsResult under request code 101.
        requestStoragePermission();
    }

    @Subscribe
    public void onExitAppEvent(ExitAppEvent event) {
        exitOnBackPressed();
    }

    /**
     * Only the first feed request after creation counts: feedRequestSent is set and message 69633
     * is queued, which starts preloading and the first follow-count request. Later events and null
     * events are ignored.
     */
    @Subscribe
    public void onFeedRequestSend(FeedRequestSendEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "isFeedFirstRequest isFeedRequestSend = " + feedRequestSent);
        }
        // 首次请求feed之后，进行触发下面事件
        if (event != null && !feedRequestSent) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "isFeedFirstRequest event = " + event.eventId);
            }
            feedRequestSent = true;
            mWorkerHandler.sendEmptyMessage(69633);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfigUpdated(ConfigReadyEvent event) {
        // When the global config is ready the location check runs again, because the server switch
        // it reads may only now be set.
        checkLocationPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the home fragment only while tab 0 is shown. When it consumes one, true stops
        // the key here, and otherwise the base class handles it.
        boolean isFullScreen = tabIndex == 0
                && indexFragment != null && indexFragment.onKeyDown(keyCode, event);

        if (isFullScreen) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabSwitchEvent(MainTabSwitchEvent event) {
        // Ignores tab switch requests once the activity is no longer alive, and -1 means no tab
        // was chosen.
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }
        if (event.index != -1) {
            showTabContent(event.index);
        }
    }

    /**
     * Sticky: the latest count is delivered as soon as this subscriber registers. Off the message
     * tab the dot follows the count (shown for count > 0). On the message tab a count of 0 or less
     * clears it, and a positive count leaves it as it is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageCount(MessageRetDotEvent event) {
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }

        int activeIndex = tabIndex;
        if (messageTab != null) {
            if (activeIndex != 15) {
                messageTab.showRedDot((event.getMessageCount() > 0));
            } else if (activeIndex == 15 && event.getMessageCount() <= 0) {
                messageTab.showRedDot(false);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance clears isDestroyed. setIntent makes later getIntent() calls, including
        // those below, return this intent.
        isDestroyed = false;
        setIntent(intent);
        // The assist action opens the scheme with source "1".
        if (intent != null && "android.intent.action.ASSIST".equals(intent.getAction())) {
            PlayerCallbackProxy.getInstance().openScheme(MainActivity.this, "1");
        }
        handleStatisticParams();
        boolean isFromInstalled = IntentUtils.getBooleanExtra(intent, "is_from_upgrade_dialog", false);
        // An intent from the upgrade dialog exits the app at once, and none of its other extras
        // are read.
        if (isFromInstalled) {
            exitOnBackPressed();
            return;
        }
        deepLinkSchemePage = IntentUtils.getStringExtra(intent, "deep_link_scheme_page");
        deepLinkInsertFeed = IntentUtils.getBooleanExtra(intent, "deep_link_insert_feed", false);
        deepLinkInsertFeedVideoId = IntentUtils.getStringExtra(intent, "deep_link_insert_feed_video_id");

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "schemeFromPageName = " + deepLinkSchemePage);
            DebugLog.i(TAG, "deepLinkInsertFeed = " + deepLinkInsertFeed);
            DebugLog.i(TAG, "deepLinkInsertFeedVideoId = " + deepLinkInsertFeedVideoId);
        }

        // As in initViews, an insert-feed request with a video id skips every other jump, and
        // onResume plays the video. The chain below acts on the first condition that matches.
        if (deepLinkInsertFeed && !TextUtils.isEmpty(deepLinkInsertFeedVideoId)) {
        } else {
            SyvaZoHelper.SyvaZoInfo jumpInfo = (SyvaZoHelper.SyvaZoInfo) IntentUtils.getSerializableExtra(intent, "bundle_scheme_jump");
            if (SyvaZoLauncher.handleScheme(this, jumpInfo)) {
            } else if (IntentUtils.getBooleanExtra(intent, "is_to_gamecenter", false)) {

                // Unlike initViews, each jump here is one branch of an else-if chain, so a handled
                // scheme, a game center, trade, a tab request, a web page, a scheme-ad channel or
                // the default path each exclude the rest.
                String url = IntentUtils.getStringExtra(intent, "is_to_gamecenter_scheme");
                GameCenterManager.getInstance().openGameCenter(this, url, true, null);
            } else if (IntentUtils.getBooleanExtra(intent, "is_to_cm_gamecenter", false)) {
                String url = IntentUtils.getStringExtra(intent, "is_to_gamecenter_scheme");
                if (jumpInfo != null) {
                    PlayerCallbackProxy.getInstance().tryOpenUrl(this, jumpInfo.fromSource, url);
                }
            } else if (IntentUtils.getBooleanExtra(intent, "is_to_bbtrade", false)) {
                TradeLauncher.open(this, 14);
            } else if (IntentUtils.getIntExtra(intent, "showTab", -1) >= 0) {
                // "showTab" >= 0 selects a tab, and "showTabSub" (default -1) selects a sub page
                // inside it when it is a PageHost.
                showTabAndSub(IntentUtils.getIntExtra(intent, "showTab", -1), IntentUtils.getIntExtra(intent, "showTabSub", -1));
            } else if (IntentUtils.getBooleanExtra(intent, "is_to_bbWebview", false)) {
                // The URL and business type come from getIntent(), which is this same intent after
                // setIntent above.
                WebPageLauncher.ActionJumpBuilder jumpBuilder = new WebPageLauncher.ActionJumpBuilder(this)
                        .setUrl(IntentUtils.getStringExtra(getIntent(), "webUrl"))
                        .setBusinessType(IntentUtils.getIntExtra(getIntent(), "businessType", 0))
                        .setAdBean((AdBean) IntentUtils.getSerializableExtra(intent, "paramsBoboAd"))
                        .setStartType(IntentUtils.getIntExtra(intent, "startType", -1));
                jumpBuilder.build().launch();
                // A web page opened from the notification bar also sets the activity flag, shows
                // the wifi calendar notification again and reports the toolbar click.
                if (IntentUtils.getBooleanExtra(intent, "is_from_notification", false)) {
                    app.activity.NotificationConfig.setActivityFlag();
                    WifiCalendarNotification.getInstance(this).showNotification(new NotificationConfig());
                    StatisticsReporter.getInstance().reportWifiBarEvent("toolbar_activity_click");
                }
            } else if (IntentUtils.getBooleanExtra(intent, "is_from_scheme_ad", false)) {
                // A scheme ad only stores its channel id. The next onResume switches to home and
                // applies it.
                deepLinkChannelId = IntentUtils.getStringExtra(intent, "deep_link_channel_id");
            } else {
                // Default path: an "updateFragment" tab switch, push handling with launchType set
                // to 2 for a handled push, a pushed video played at once through onPrepareLaunch,
                // and then download screens.
                handleUpdateFragmentExtra(intent);
                PushNavigator.PendingItemHolder pendingItem = new PushNavigator.PendingItemHolder();
                boolean startApp = PushNavigator.handlePushIntent(this, intent, pendingItem);

                launchType = startApp ? 2 : 0;
                onPrepareLaunch(pendingItem);

                handleDownloadIntent(intent);
            }
            // Inside the non-insert path, a splash ad bean is opened after whichever branch ran,
            // unless it is a direct download.
            Serializable extra = IntentUtils.getSerializableExtra(getIntent(), "paramsBoboAd");
            if (extra != null && extra instanceof AdBean) {
                AdBean adBean = (AdBean) extra;
                if (!AdJumpHandler.isDirectDownload(adBean)) {
                    AdJumpHandler.handleClickInternal(AppLifeStatistics.getInstance().getEnterType(), null, this, adBean, 4, 401, 100);
                }

            }
        }
        // handleIntent is always called, even for insert-feed intents.
        handleIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserTaskConfigEvent(NewUserTaskConfigUpdateEvent event) {
        if (event.isUpdateSuccess()) {
            // Successful new-user task config lets the popup checker run trigger 4.
            HomePagePopupDialogChecker.getInstance().onTrigger(4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebViewEvent(OpenWebViewEvent event) {
        String url = null;
        String title = null;
        // Service and privacy types each read a stored agreement URL and fall back to a built-in
        // address when the stored value is empty. Each also picks its own title. Any other type
        // leaves url null, and nothing opens.
        if (event.type == OpenWebViewEvent.EventType.SERVICE) {
            url = AppPreferences.getInstance().getString("bb_protocol_service", "https://protocol.example/user-agreement");
            if (TextUtils.isEmpty(url)) {
                url = "https://protocol.example/user-agreement";
            }
            title = getResources().getString(com.kuaigeng.commonview.R.string.kg_user_register_protocol_title);
        }
        if (event.type == OpenWebViewEvent.EventType.PRIVACY) {
            url = AppPreferences.getInstance().getString("bb_protocol_policy", "https://protocol.example/privacy-agreement");
            if (TextUtils.isEmpty(url)) {
                url = "https://protocol.example/privacy-agreement";
            }
            title = getResources().getString(com.kuaigeng.commonview.R.string.kg_user_register_privacy_title);
        }
        if (!TextUtils.isEmpty(url)) {
            WebPageLauncher.ActionJumpBuilder jumpBuilder =
                    new WebPageLauncher.ActionJumpBuilder(this)
                            .setUrl(url)
                            .setTitle(title)
                            .setTitleVisible(true)
                            .setCloseable(true)
                            .setBusinessType(0);
            jumpBuilder.build().launch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onPause lastOutActionTime = " + lastOutActionTime + "; mShouldIgnoreAutoRefreshOneTime = " + BaseMainActivity.isSpecialLaunch());
        }

        // The exit time is stored only for normal launches. During a special launch, the last real
        // exit stays as the reference for the auto-refresh check in onResume.
        if (!BaseMainActivity.isSpecialLaunch()) {
            ConfigManager.getInstance().putLong("kgLastExitTime", System.currentTimeMillis());
        }
        // isPaused feeds the refresh check in onResume and makes system UI and orientation
        // callbacks return early until resumed.
        isPaused = true;
        if (currentFragment != null && currentFragment instanceof ClientShowFragment) {
            ((ClientShowFragment) currentFragment).stopRecordingTabStayTime();
        }
        PushClient.shared().onActivityPauseThenRetryInitPush();
        PushView.chechPushBind();
        if (coinsFloatView != null) {
            // The coins float is hidden while paused. The second argument is true off the home (0)
            // and follow (8) tabs, the same rule used in onResume and updateCoinsFloat.
            coinsFloatView.setShowState(false, tabIndex != 0 && tabIndex != 8);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedpacketConfigEvent(RedPacketConfigUpdateEvent event) {
        // Only red packet config updates with flag 2 let the popup checker run trigger 3.
        if (event.getFlag() == 2) {
            HomePagePopupDialogChecker.getInstance().onTrigger(3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 101 is the storage request from requestStoragePermission. Its result sets the
        // download-to-gallery switch, saves the device id when granted and returns early, so the
        // later handlers and super never see it.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChannelFiles.saveDeviceId(DeviceInfo.getDeviceId(AppContext.getContext()));
                DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", true);
            } else {
                DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", false);
                PromptHolder.getInstance().showToast(AppContext.getContext(), "无法获取权限");
            }
            if (CommonTools.isLandscape(this)) {
                // In landscape, page statistics are applied again after the permission dialog.
                PageStatistics.apply(this, true);
            }
            return;
        }
        // Every other result goes to each interested party in turn: phone-read manager, device id
        // saving for the IMEI request, location helper, the IMEI screen (whose result picks a
        // popup recheck or trigger 1), the base class and media permission.
        PhoneReadPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionImeiActivity.REQUEST_CODE) {
            ChannelFiles.saveDeviceId(DeviceInfo.getDeviceId(AppContext.getContext()));
        }
        LocationHelper.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (PermissionImeiActivity.onPermissionResult(this, requestCode, permissions, grantResults)) {
            HomePagePopupDialogChecker.getInstance().requestRecheck();
        } else {
            HomePagePopupDialogChecker.getInstance().onTrigger(1);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MediaPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (DebugLog.isDebug()) {
            DebugLog.w("ApplicationInit", "MainActivity onResume start");
        }
        super.onResume();
        // Counts down the launch type set from push handling. A push launch sets 2, so the first
        // resume leaves 1.
        launchType--;
        EventBus.getDefault().post(new StatusBarCompatColor(this, null));
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----> onResume " + MainActivity.this.getTaskId());
        }
        dismissShareDialog();

        deliverInstalledPackageInfoIfDue();
        lastOutActionTime = ConfigManager.getInstance().getLong("kgLastExitTime", 0L);
        // Decides whether the home feed is stale. With the default of 3600000 ms, a return after 2
        // hours sets needsRefreshOnResume and one after 10 minutes does not. A missing home
        // fragment never refreshes.
        if (indexFragment != null && (System.currentTimeMillis() - lastOutActionTime) > ConfigManager.getInstance().getLong("kg_feed_home_refresh_time", 3600000L)) {
            needsRefreshOnResume = true;
        } else {
            needsRefreshOnResume = false;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume isBackNeedUpdate = " + needsRefreshOnResume + "间隔时间 = " + (System.currentTimeMillis() - lastOutActionTime)
                    + "; mShouldIgnoreAutoRefreshOneTime = " + BaseMainActivity.isSpecialLaunch());
        }
        // The stale check matters only after a real pause, not on the first resume. It then
        // refreshes only the home tab, unless a special launch asks to skip the refresh.
        if (isPaused) {
            if (needsRefreshOnResume) {
                if (0 == tabIndex || 11 == tabIndex) {
                	if(BaseMainActivity.isSpecialLaunch()){
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "外部要求忽略自动刷新");
                        }
                    }else {
                        if (DebugLog.isDebug()) {
                            DebugLog.d(TAG, "离开首页时长超过15分钟，触发自动下拉更新操作 indexPager = " + indexFragment);
                        }
                        if (indexFragment != null && 0 == tabIndex) {
                            indexFragment.checkPlayable(false, true);
                        }

                    }

                }
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onResume deepLinkChannelId = " + deepLinkChannelId);
        }

        // A pending deep-link channel switches to home and is applied as the source tag. It is
        // cleared only once the home fragment exists, so a failed attempt is retried on the next
        // resume.
        if (!TextUtils.isEmpty(deepLinkChannelId)) {
            if (tabIndex != 0) {
                showTabContent(0);
            }
            if (indexFragment != null) {
                indexFragment.setSourceTag(deepLinkChannelId);
                deepLinkChannelId = null;
            }
        }

        // A pending home scheme page is handed to the home fragment with a true flag and then
        // cleared. It stays pending when the fragment is missing.
        if (SyvaZoHelper.isHomeSchemePage(deepLinkSchemePage)) {
            if (tabIndex != 0) {
                showTabContent(0);
            }
            if (indexFragment != null) {
                indexFragment.onDataChanged(deepLinkSchemePage, true);
                deepLinkSchemePage = null;
            }
        }

        if (deepLinkInsertFeed && !TextUtils.isEmpty(deepLinkInsertFeedVideoId)) {
            // playDeepLinkFeed switches to home and clears the video id once it reaches the
            // fragment, so the insert runs once.
            playDeepLinkFeed(deepLinkInsertFeedVideoId);
        }

        // Both flags reset at the end, so the next pause/resume cycle starts fresh.
        isPaused = false;
        needsRefreshOnResume = false;

        if (currentFragment != null && currentFragment instanceof ClientShowFragment) {
            ((ClientShowFragment) currentFragment).startRecordingTabStayTime();
        }
        PushClient.shared().onResume(AppContext.getContext());
        // A stored notification count above zero starts push init again and resets the count to 0.
        if (ConfigManager.getInstance().getInt("kg_notification_count", 0) > 0) {
            AppConfig.initPush(this);
            ConfigManager.getInstance().putInt("kg_notification_count", 0);
        }
        // The download-to-gallery switch always follows the current storage permission, because
        // the user may have changed it in system settings while away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", true);
        } else {
            DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", false);
        }
        checkLocationPermission();
        if (DebugLog.isDebug()) {
            DebugLog.w("ApplicationInit", "MainActivity onResume finish");
        }
        if (coinsFloatView != null) {
            coinsFloatView.setShowState(true, tabIndex != 0 && tabIndex != 8);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockEvent(ScreenLockEvent event) {
        // Type 12 first runs a tab switch to code 6, which opens screen 74508, then brings
        // MainActivity forward. For a logged-out user ShareManager also gets action 1000.
        if (event.type == 12) {
            onMainTabSwitchEvent(new MainTabSwitchEvent(6));
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if (!KgUserInfo.getInstance().isActive()) {
                ShareManager.getInstance().onActivityAction(this, 1000, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenLockSwitchEvent(ScreenLockSwitchEvent event) {
        if (event.isBackgroundPlay) {
            // The screen lock service is started only when background play is on. A switch that
            // turns it off stops nothing here.
            ScreenLockService.startScreenLockService();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSendEvent(ShareSendEvent event) {
        handleShareUri(event.uri);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.i(TAG, "======> onStop");
        // Stopping ends the stay period of the shown tab: its time is reported under the tab title
        // when that title is non-empty, and the timer is reset. onResume starts it again.
        if (currentFragment != null && currentFragment instanceof ClientShowFragment) {
            long stayTime = ((ClientShowFragment) currentFragment).deliverTabStayTime();
            if (!TextUtils.isEmpty(BaseMainActivity.getTabTitle())) {
                StatisticsReporter.getInstance().reportMainTabChanged(BaseMainActivity.getTabTitle(), String.valueOf(stayTime));
            }
            ((ClientShowFragment) currentFragment).resetRecordingTabStayTime();

        }
        // Clears the SyvaZo pending flag once the activity stops.
        if (SyvaZoHelper.isPending()) {
            SyvaZoHelper.setPending(false);
        }

        // Stores whether the app went to the background, as opposed to this activity being covered
        // by another screen of the app.
        ConfigManager.getInstance().putBoolean("is_request_read_phone_home", !ForegroundChecker.isAppOnForeground(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeShowEvent(SubscribeShowEvent event) {
        // Goes to the home tab and selects its first sub page.
        onMainTabSwitchEvent(new MainTabSwitchEvent(0));
        if (indexFragment != null) {
            indexFragment.setTabIndex(0);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DebugLog.w(TAG, "onTrimMemory level = " + level);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGuideTaskEvent(UserGuideTaskEvent userGuideTaskEvent) {
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }

        // Only guide task type 0 opens screen 74508. Other types are ignored.
        if (userGuideTaskEvent.type == 0) {
            SimpleFragmentActivity.startFragmentActivity(this, 74508);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLocationEvent(WeatherCodeHolder event) {
        // Code 0 shows the location guide. Other codes do nothing.
        if (event.code == 0) {
            LocationGuide.show(this);
        }
    }

    @Subscribe
    public void onUserUpdateAdolescentEvent(UserInfoChangedEvent event) {
        // With no value from getCity(), the local adolescent config is pushed. Otherwise the
        // account drives it: getCity() becomes the password, getCommentNum()*1000 the usage time
        // (30 gives 30000), and getAge() == 1 means enabled.
        if (TextUtils.isEmpty(KgUserInfo.getInstance().getCity())) {
            AdolescentSyncHelper.getInstance().pushConfig();
        } else {
            boolean isAdolescent = ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open", false);
            AdolescentModeHelper.getInstance().setPassword(KgUserInfo.getInstance().getCity());
            AdolescentModeHelper.getInstance().resetUsageTime(KgUserInfo.getInstance().getCommentNum() * 1000);
            AdolescentModeHelper.getInstance().setEnabled(KgUserInfo.getInstance().getAge() == 1);
            // 方便其它地方获取本地保存的青少年模式状态
            ConfigManager.getInstance().putBoolean("bb_adolescent_mode_is_open", KgUserInfo.getInstance().getAge() == 1);
            AdolescentModeHelper.getInstance().onActivityCheck(this);
            if (isAdolescent != (KgUserInfo.getInstance().getAge() == 1)) {
                EventBus.getDefault().post(new AdolescentModeEvent(KgUserInfo.getInstance().getAge() == 1));
                if (KgUserInfo.getInstance().getAge() == 1) {
                    AdolescentModeHelper.getInstance().startMonitorService(this);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPublishEvent(VideoPublishEvent event) {
        // A published video switches to the mine tab.
        showTabContent(3);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (DebugLog.isDebug()) {
            DebugLog.i("NavigationBar", "hasFocus = " + hasFocus + " ,isLandSpace = " + CommonTools.isLandscape(this));
        }
        // Gaining focus in landscape hides the bars again right away, for example after a dialog
        // closes.
        if (hasFocus && CommonTools.isLandscape(this)) {
            hideSystemUi();
        }
    }

    @Subscribe
    public void userLoginEvent(UserLoginEvent2 event) {
        if (event.getType() == UserLoginEvent2.TYPE_LOGIN) {
            // If adolescent mode is active locally, the user is marked age 1 before syncing, so
            // the sync below keeps the mode on instead of turning it off.
            if (AdolescentModeHelper.getInstance().isActive()) {
                KgUserInfo.getInstance().setAge(1);
            }
            onUserUpdateAdolescentEvent(null);
            FriendsPlayFragment2.playPageActive = false;
        } else if (event.getType() == UserLoginEvent2.TYPE_LOGOUT) {
            // Logout resets the step service with 0.
            StepManager.Companion.getInstance().resetStepService(0L);
        }
    }

    @Override
    public void onLoginStateChanged(boolean loginStateChanged) {
        // Records which user the request was for. A reply that comes after a login switch sees a
        // different current id and is dropped.
        final String stampedUserId = new String(KgUserInfo.getCurrentUserIdOrNone());
        if (!loginStateChanged && this.followRedRequested) {
            return;
        }
        this.followRedRequested = true;
        SocialApi.requestFollowNum(new SocialApi.ResultCallback2<Boolean, RelateResponse>() {
            @Override
            public Boolean getData() {
                return Boolean.FALSE;
            }

            @Override
            public void onSuccess10(Boolean responseData) {
                // The reply is ignored if the activity is finishing or the user has changed. A
                // true reply stores a follow red-dot flag keyed by the user id and refreshes the
                // home fragment when one exists.
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                if (!TextUtils.equals(stampedUserId, KgUserInfo.getCurrentUserIdOrNone())) {
                    return;
                }
                if (responseData) {
                    DebugLog.d("FollowFeed", "show follow red");
                    ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowHasRed", true);
                    if (MainActivity.this.isFinishing() || MainActivity.getIndexPager(MainActivity.this) == null) {
                        return;
                    }
                    MainActivity.getIndexPager(MainActivity.this).refreshData();
                }
            }

            @Override
            public void onFailure6(RelateResponse relateResponse) {

            }
        });
    }

    /**
     * Shows a tab, then selects a sub tab when the shown fragment is a PageHost and subTab is at
     * least 0.
     */
    private void showTabAndSub(final int showTab, final int subTab) {
        showTabContent(showTab);
        if (currentFragment instanceof PageHost && subTab > -1) {
            ((PageHost) currentFragment).setTabIndex(subTab);

            if (currentFragment instanceof IndexPagerFragment2) {

                // The feed switch runs 500 ms later, after the queued fragment transaction has
                // been executed. It does nothing if the home fragment has no feed fragment by
                // then.
                new Handler().postDelayed(() -> {
                    TabPageProvider feedFragment = ((IndexPagerFragment2) currentFragment).feedFragment;
                    if (feedFragment != null) {
                        feedFragment.shouldSwitch(true, false);
                    }
                }, 500L);

            }
        }

    }

    private boolean handleDownloadIntent(Intent intent) {
        // Returns true when the "download" extra is non-zero after opening screen 12. The value 20
        // also opens screen 13 on top.
        int showDownload = IntentUtils.getIntExtra(intent, "download", 0);
        if (intent != null && showDownload != 0) {
            SimpleFragmentActivity.startFragmentActivity(this, 12);
            if (showDownload == 20) {
                SimpleFragmentActivity.startFragmentActivity(this, 13);
            }
            return true;
        }
        return false;
    }

    private void handleUpdateFragmentExtra(Intent intent) {
        if (intent != null) {
            // "updateFragment" holds a tab code for showTabContent. ACTION_JUMP_HOME_FRAGMENT (0)
            // selects home, and -1 means the extra is absent.
            int updateFragment = intent.getIntExtra("updateFragment", -1);
            if (updateFragment != -1) {
                //更新Index
                showTabContent(updateFragment);
            }
        }
    }

    @Override
    public void attachTabFragments(FragmentTransaction beginTransaction) {
        // Hides every tab fragment that is visible. Fragments that are null or already hidden are
        // left out. The caller adds its show or replace to the same transaction.
        if (indexFragment != null && indexFragment.isVisible()) {
            beginTransaction.hide((Fragment) indexFragment);
        }
        if (categoryFragment != null && categoryFragment.isVisible()) {
            beginTransaction.hide(categoryFragment);
        }
        if (messageFragment != null && messageFragment.isVisible()) {
            beginTransaction.hide(messageFragment);
        }
        if (mineFragment != null && mineFragment.isVisible()) {
            beginTransaction.hide(mineFragment);
        }
        if (followFragment != null && followFragment.isVisible()) {
            beginTransaction.hide(followFragment);
        }
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 根据TAB的下标，设置底部TAB为选中状态
     * tabIndex 切换的Tab TAB索引
     */
    @Override
    public void setTabSelected(int tabIndex, boolean shouldSwitch) {
        // Fragment fields are refreshed from the FragmentManager by tag first, so instances
        // restored after recreation are used for the tab views and later transactions.
        Fragment tab = mFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG);
        if (tab instanceof PageHost) {
            indexFragment = (PageHost) tab;
        }
        Fragment mine = mFragmentManager.findFragmentByTag(MINE_HOME_FRAGMENT_TAG);
        if (mine instanceof MineHomeFragment) {
            mineFragment = (MineHomeFragment) mine;
        }
        if (mine instanceof HomeFollowFeedFragment) {
            followFragment = (HomeFollowFeedFragment) mine;
        }
        Fragment category = mFragmentManager.findFragmentByTag(CATEGORY_UI_TAG);
        if (category instanceof CategoryHomeFragment) {
            categoryFragment = (CategoryHomeFragment) category;
        }
        Fragment message = mFragmentManager.findFragmentByTag(MESSAGE_UI_TAG);
        if (message instanceof MessageFragment) {
            messageFragment = (MessageFragment) message;
        }
        // Each bottom view is selected only for its own code. Codes such as 1, 6 or 8 select none
        // of them.
        if (indexTab != null) {
            indexTab.setTabSelected(tabIndex == 0);
        }

        if (categoryTab != null) {
            categoryTab.setTabSelected(tabIndex == 14);
        }
        if (messageTab != null) {
            messageTab.setTabSelected(tabIndex == 15);
        }

        if (mineTab != null) {
            mineTab.setTabSelected(tabIndex == 3);
        }
        // Off the home tab the loading strip shows and the tab container is marked selected. On
        // home both are reset.
        loadingView.setVisibility(tabIndex != 0 ? View.VISIBLE : View.GONE);
        tabContainer.setSelected(tabIndex != 0);
        // Code 8 marks the follow fragment as visible to the user.
        if (tabIndex == 8) {
            if (followFragment != null) {
                followFragment.setUserVisibleHint(true);
            }
        }

    }

    @Deprecated
    @Override
    public void releaseResources() {
    }

    @Override
    public void onPrepareLaunch(PushNavigator.PendingItemHolder pendingItem) {
        // Plays a pushed video in the home feed. Holders without an item are ignored.
        if (pendingItem != null && pendingItem.item != null) {
            BbMediaItem item = pendingItem.item;
            playDeepLinkFeed(item.getMediaId());
        }
    }

    private void playDeepLinkFeed(String mediaId) {
        if (tabIndex != 0) {
            showTabContent(0);
        }
        // When PlayerHelper reports the player as always disabled, a loaded ad cache is cleared
        // before the video is inserted.
        if (PlayerHelper.isAlwaysDisabled() && AdCache.getInstance().isLoaded()) {
            AdCache.getInstance().clear();
        }
        if (indexFragment != null) {
            // Stops current playback with code 5 and makes the home fragment load the given media
            // id. The pending id is cleared only here, so if the fragment is missing, onResume
            // tries again.
            indexFragment.stopMainFragmentPlay(5);
            indexFragment.setGroupId(mediaId);
            deepLinkInsertFeedVideoId = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The header area is hidden while the watched view is visible or in landscape, and shown
        // only when both are false.
        boolean isfull = isVisible || CommonTools.isLandscape(this);

        int visibity = isfull ? View.GONE : View.VISIBLE;
        indexMoveArea.setVisibility(visibity);
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getPageIndex() {
        // Returns the id of the layout that hosts the comment container.
        return R.id.player_square_comment_layout;
    }

    @Override
    public View getView() {
        // The drawer is returned as this host's root view.
        return drawerLayout;
    }


    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 101 is the one onRequestPermissionsResult checks for the storage result.
        ActivityCompat.requestPermissions(this, permissions, 101);
    }

    @Override
    public boolean isSupportStatusBarCompat() {
        return true;
    }

    /**
     * 首次启动时根据渠道号末段打开对应用户页
     */
    private void openFirstInUser() {
        // Runs only while the first-launch flag is true. The channel is split on "_" and its last
        // part is used: "abc_1234567890123456" ends in 16 digits, which is numeric and longer than
        // 15, so that user's page opens. The early returns leave the flag set, so an empty channel
        // is checked again next launch.
        if (AppPreferences.getInstance().getBoolean("bobo_flover_first_in_flag", true)) {
            String channel = ChannelUtil.getChannel(this);
            if (TextUtils.isEmpty(channel)) {
                return;
            }
            String[] strChannel = channel.split("_");

            if (strChannel == null || strChannel.length == 0) {
                return;
            }

            String channelId = strChannel[strChannel.length - 1];
            if (!TextUtils.isEmpty(channelId) && channelId.length() > 15 && StringUtils.isNumber(channelId)) {
                UserBaseSwipeActivity.startVideoPlayerFrom(this, channelId, 1);
            }

        }
        AppPreferences.getInstance().putBoolean("bobo_flover_first_in_flag", false);
    }


    private void initCoinsFloat(boolean hasAnim) {
        // Inflates the coins float from its ViewStub only once, only in CoinsConfig debug mode,
        // and starts it hidden.
        if (coinsFloatView != null) {
            return;
        }
        if (CoinsConfig.getInstance().isDebugMode()) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_coins_float);
            View view = viewStub.inflate();
            coinsFloatView = (CoinsFloatView) view.findViewById(R.id.bb_coins_float_item);
            coinsFloatView.setShowState(false, false);
        }
    }

    private void updateCoinsFloat(boolean scrollToTop) {
        if (tabIndex != 0) {
            isIndexTabActive = false;
        }
        if (coinsFloatView != null) {
            // Shows the coins float after a tab change. The second argument is true everywhere
            // except the home (0) and follow (8) tabs.
            coinsFloatView.setShowState(true, tabIndex != 0 && tabIndex != 8);
        }
    }
}

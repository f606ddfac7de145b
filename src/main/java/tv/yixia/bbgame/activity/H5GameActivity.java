/*
 * Runs an H5 game inside the base web-view activity. It reads the game metadata, prop id and type
 * from the "_bundle" intent extra, then sets the screen orientation, the cover and progress
 * drawable, the title bar and the floating monkey widget. Page JavaScript reaches the activity
 * through two bridges, WebViewInjectForGame and WebViewInjectV2 (registered as "BbGameFunction");
 * both post Messages to the shared handler, and handleMessage turns them into pay, login,
 * recharge, exit and ad actions. Outcomes come back through handleUpdate for the filtered actions
 * and are pushed into the page as javascript: calls. Reward-ad results wait in rewardResult until
 * the activity is resumed.
 */
package tv.yixia.bbgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gamecenter.GameCenterCooperation;
import app.prefs3.AppContextProvider;
import stat.AdManager;
import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;
import dialog.RewardAdDialog;
import api.ApiResult;
import app.topic.presenter.AdController;
import app.topic.presenter.BannerAdLoader;
import app.game.presenter.GameNavPresenter;
import app.util6.AppUtils2;
import app.util6.DisplayUtils;
import app.util6.GameJumper;
import app.util6.GsonUtils2;
import app.util6.SchemeOpener;
import app.util6.SchemeUtils;
import app.util6.ToastUtils;
import cache.GamePageView;
import loading.LoadingDrawable;
import game.PopupAnchorProvider;

import org.json.JSONObject;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.NoticeLocationModel;
import tv.yixia.bbgame.model.UserData;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;
import tv.yixia.bbgame.monkeywidget.MonkeyConfigData;
import tv.yixia.bbgame.monkeywidget.MonkeyFunction;
import tv.yixia.bbgame.widget.GameTitleBar;
import tv.yixia.bbgame.widget.xwebview.AbsWebViewInject;
import tv.yixia.bbgame.widget.xwebview.WebViewInjectForGame;
import tv.yixia.bbgame.widget.xwebview.WebViewInjectV2;

public class H5GameActivity extends GameBaseWebViewActivity implements WebViewInjectForGame.IWebVewCooperation, GamePageView, PopupAnchorProvider, AdController.AdListener {
    /**
     * Compared with the "_from" int extra in onCreate to set fromOuter, which onStop checks before
     * telling AdManager the activity is exiting.
     */
    public static final int FROM_OUTER_CODE = 0x0A0;
    @BindView(R.id.button_layout_baoqu)
    public LinearLayout mTitleAreaBaoQu;
    @BindView(R.id.game_title_bar)
    public GameTitleBar mGameTitleBar;
    @BindView(R.id.game_monkey_view)
    public GameMonkeyView mGameMonkeyView;

    /**
     * Created only in initMonkey, so it stays null for outer games; getAnchorOffset checks for
     * that.
     */
    public GameNavPresenter adHelper;
    public GameExtraData gameData;
    public GameTypeModel gameType;
    /**
     * Stays 0 when the intent has no bundle and is sent as "prop_id" in getGameMetaInfo.
     */
    public int gamePropId = 0;
    /**
     * Set by message 259 and returned in the exit result unless exit is called for destroy.
     */
    public String ticket;
    /**
     * Set when message 257 starts the login flow for a logged-out user and cleared by the first
     * "userChange" update.
     */
    public boolean waitingForLogin;
    public AdController bannerAd;
    @BindView(R.id.id_game_adContainer)
    public FrameLayout mBannerViewContainer;
    public RewardAdDialog rewardAd;
    public String monkeyData;
    public WebViewInjectForGame webViewInject;
    /**
     * Holds the last ParamsObj from message 8192, and the reward-finish stat event reads its JSON
     * params later.
     */
    public WebViewInjectV2.ParamsObj paramsObj;

    /**
     * Creates the bridge on first call and then returns that same instance. handleMessage and
     * handleUpdate read webViewInject for the app key and user info, and this method is where it
     * is set.
     */
    @Override
    public AbsWebViewInject createWebViewInject() {
        if (webViewInject == null) {
            webViewInject = new WebViewInjectForGame(this, handler);
        }
        return webViewInject;
    }

    /**
     * Returns false until onCreate has read gameData, and after that only when the game allows
     * web-view downloads.
     */
    @Override
    public boolean shouldInterceptDownload(String url) {
        return gameData != null && gameData.isAllow_web_view_download();
    }

    /**
     * After base setup, lets media play without a user tap on API 17 and up, and turns Safe
     * Browsing checks off on API 26 and up.
     */
    @Override
    public void initAfterCreate() {
        super.initAfterCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bb_game_h5_game_webview_ly;
    }

    /**
     * Cover and progress UI are used only when gameData has a non-empty cover URL; setupCover
     * returns early otherwise.
     */
    @Override
    public boolean isProgressEnabled() {
        return null != gameData && !TextUtils.isEmpty(gameData.getCover());
    }

    /**
     * Adds the five action names that handleUpdate tests for to the base filters.
     */
    @Override
    public void doFilters(List<String> filters) {
        super.doFilters(filters);
        filters.add("userChange");
        filters.add(("userBuyProp"));
        filters.add(("userPayCancel"));
        filters.add(("userCoins"));
        filters.add("rewardAdVideoPlayFinish");
    }

    /**
     * A missing gameType gives empty strings for "type" and "value"; with no bundle, "prop_id" is
     * "0".
     */
    @Override
    public Map<String, String> getGameMetaInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("prop_id", String.valueOf(gamePropId));
        map.put("type", null == gameType ? "" : gameType.getType());
        map.put("value", null == gameType ? "" : gameType.getValue());
        return map;
    }

    @Override
    public String getJsInterfaceName() {
        return "GameFunction";
    }

    /**
     * Only "onAdClickClose" is acted on, and it hides the banner through showRetryTipView.
     */
    @Override
    public void onAdEvent(String event) {
        if (TextUtils.equals(event, "onAdClickClose")) {
            showRetryTipView();
        }
    }

    /**
     * Gives a percent of display height: the notice location plus the title bar ratio, so a
     * location of 5 with a ratio of 8 gives 13. Without a presenter or a notice location, only the
     * title bar ratio is returned.
     */
    @Override
    public float getAnchorOffset() {
        NoticeLocationModel noticeLocationModel = adHelper != null ? adHelper.getNoticeLocation() : null;
        if (noticeLocationModel != null) {
            return noticeLocationModel.getLocation() + getTitleBarRatio();
        } else {
            return getTitleBarRatio();
        }
    }

    @Override
    public void onNavConfigLoaded(GameNavConfigData data) {
        mGameTitleBar.setVisibility(View.VISIBLE);
        mGameTitleBar.setNavBarData(data);
    }

    @Override
    public void showNavConfigError(net.jalvovia.ApiResult result) {
        // Without a nav config the title bar stays hidden.
        mGameTitleBar.setVisibility(View.GONE);
    }

    /**
     * Back does not leave the game directly; it opens the reward-ad dialog instead.
     */
    @Override
    public void onBackPressed() {
        showRewardAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the WebViewInjectV2 bridge right after base creation, so its page calls reach
        // handleMessage as message 8192.
        hideTipView();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("_bundle");
        int fromId = intent.getIntExtra("_from", 0);
        fromOuter = fromId == FROM_OUTER_CODE;
        // Without a bundle, gameData stays null and all game setup below is skipped; only
        // keep-screen-on still runs.
        if (bundle != null) {
            gamePropId = bundle.getInt("_intent_gamePropId");
            gameData = bundle.getParcelable("_intent_gameMeta");
            gameType = bundle.getParcelable("_intent_gameType");
        }
        monkeyData = intent.getStringExtra("monkeyData");
        if (gameData != null) {
            // Outer games show the BaoQu title area. All others hide it and get the title bar, the
            // monkey widget and nav config requests.
            if (gameData.getFrom() == GameExtraData.From_outer) {
                mTitleAreaBaoQu.setVisibility(View.VISIBLE);
            } else {
                mTitleAreaBaoQu.setVisibility(View.GONE);
                initMonkey();
            }
            // 取得游戏目录
            if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith("file://")) {
                String webUrlPath = webUrl.replace("file://", "");
                File htmlFile = new File(webUrlPath);
                localUrlPrefix = "file://" + htmlFile.getParent();
            }

            //跟据配置 改变横屏、竖屏和随陀螺仪的状态
            int screen = gameData.judgeScreen();
            // Any judgeScreen value other than 0, 1 or 2 leaves the orientation unchanged.
            if (screen == 0) {//横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (screen == 1) {//竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (screen == 2) {//随陀螺仪变化
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Reports an app-start stat with category "10", carrying the game name and version.
            AppStartEventBuilder mAppViewEvent = new AppStartEventBuilder();
            mAppViewEvent.setGameName(gameData.getName());
            mAppViewEvent.setGameVersion(gameData.getVersion() + "");
            mAppViewEvent.setCategory("10");
            StatReporter.reportAppStart(mAppViewEvent);

            setupCover();
        }
        //保持屏幕常亮
        DisplayUtils.setKeepScreenOn(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭保持屏幕常亮
        DisplayUtils.setKeepScreenOn(this, false);
    }

    /**
     * Fills the cover icon and name, and sets a still, non-spinning LoadingDrawable on the
     * progress image; each view is skipped if the layout lacks it.
     */
    private void setupCover() {
        if (!isProgressEnabled()) {
            return;
        }
        if (iconView != null) {
            AppUtils2.loadImage(gameData.getCover(), iconView);
        }
        if (gameNameView != null) {
            gameNameView.setText(gameData.getTitle());
        }
        if (progressImageView != null) {
            progressDrawable = new LoadingDrawable(this, progressImageView);
            progressDrawable.setBackgroundColor(android.R.color.transparent);
            progressDrawable.setColors(new int[]{getResources().getColor(android.R.color.holo_blue_dark)});
            progressDrawable.setInitialOffset(0);
            progressDrawable.setSweep(1.0f);
            progressDrawable.setRange(0.0f, 0.5f);
            progressDrawable.setSpinning(false);
            progressDrawable.setAlpha(255);
            progressImageView.setImageDrawable(progressDrawable);
        }
    }

    /**
     * Runs only from the non-outer branch of onCreate, where gameData is non-null. It wires the
     * title bar and the monkey view, then fires the nav config and notice location requests; their
     * results come back through onNavConfigLoaded or showNavConfigError.
     */
    private void initMonkey() {
        adHelper = new GameNavPresenter(this, this, gameData.getName());
        mGameTitleBar.setGamePageViewTask(this);
        mGameTitleBar.setGameData(gameData);
        mGameTitleBar.setMonkeyCallback(mGameMonkeyView);
        mGameMonkeyView.setMonkeyType(0);
        mGameMonkeyView.setMonkeyFunction(monkeyFunction);
        // The monkey view is made visible only when monkeyData parses into a valid config;
        // otherwise its visibility is left as it is.
        MonkeyConfigData data = GsonUtils2.fromJson4(monkeyData, MonkeyConfigData.class);
        if (data != null && data.isValid()) {
            mGameMonkeyView.setVisibility(View.VISIBLE);
            mGameMonkeyView.setMonkeyData(data);
        }
        adHelper.requestNavConfig();
        adHelper.requestNoticeLocation();

    }

    /**
     * Refresh reloads the page. Close goes through onBackPressed, so it opens the reward-ad dialog
     * rather than exiting.
     */
    @OnClick({R.id.refresh_button, R.id.close_button_new})
    public void onTitleStyle2ItemClick(View v) {
        if (v.getId() == R.id.refresh_button) {
            webView.reload();
        } else if (v.getId() == R.id.close_button_new) {
            onBackPressed();
        }
    }

    /**
     * Callbacks for the monkey view. Login and recharge post messages 257 and 262 so they run
     * through handleMessage, the same path the page bridge uses.
     */
    public MonkeyFunction monkeyFunction = new MonkeyFunction() {

        @Override
        public void refreshGame() {
            webView.reload();
        }

        @Override
        public void showLoginView() {
            if (handler != null) {
                Message message = handler.obtainMessage(257);
                handler.sendMessage(message);
            }
        }

        @Override
        public void backToHomePage() {
            goBackHome();
        }

        @Override
        public void jumpToCoinRechargePage() {
            if (handler != null) {
                Message message = handler.obtainMessage(262);
                handler.sendMessage(message);
            }
        }

        // Reads gameData without a check; this callback is attached only in initMonkey, which runs
        // only when gameData is set.
        @Override
        public void deliveryMonkeyClickAction() {
            StatEvent statEvent = new StatEvent();
            statEvent.setCategory("10");
            statEvent.setEventId("1002");
            statEvent.setGameName(gameData.getName());
            statEvent.setGameVersion(gameData.getVersion() + "");
            StatReporter.reportEvent(statEvent);
        }

        @Override
        public boolean dealScheme(Uri uri) {
            if (SchemeUtils.isGameUri(uri)) {
                SchemeOpener.open(H5GameActivity.this, uri.toString(), false);
                return true;
            }
            return false;
        }

        @Override
        public Map<String, String> getPublicRequestParamsForPost() {
            return GameCenterCooperation.getInstance().getPublicParams(AppContextProvider.getContext());
        }
    };

    /**
     * Returns RESULT_OK with "what" set to 1000 and then finishes.
     */
    @Override
    public void goBackHome() {
        Intent homeIntent = new Intent();
        homeIntent.putExtra("what", 1000);
        setResult(Activity.RESULT_OK, homeIntent);
        finish();
    }

    @Override
    public float getTitleBarRatio() {
        Display display = getWindowManager().getDefaultDisplay();
        int titleAreaHeight = mGameTitleBar.getHeight();
        return (float) (titleAreaHeight * 100.0) / display.getHeight();
    }

    @Override
    public void exit(boolean isDestroy) {
        Intent intent = new Intent();
        intent.putExtra("ticket", (isDestroy ? "" : ticket));
        setResult(Activity.RESULT_OK, intent);
        if (gameData != null) {
            StatReporter.reportExit(gameData.getName(), gameData.getVersion() + "", webUrl, startTime);
        }
        super.exit(isDestroy);
    }

    @Override
    public boolean handleMessage(Message message) {
        // The base class gets the first chance; codes that neither it nor this switch knows return
        // false.
        if (super.handleMessage(message)) {
            return true;
        }
        switch (message.what) {
            case 256:
                GameJumper.openGamePay(this, message.obj.toString());
                return true;
            // Acts only for a logged-out user: it opens the lack-balance page and sets
            // waitingForLogin so that the next "userChange" calls bbLoginSuccess. For a logged-in
            // user nothing happens.
            case 257:
                if (!AppUtils2.isLoggedIn()) {
                    waitingForLogin = true;
                    GameJumper.openLackBalance(this);
                    AppStartEventBuilder builder = new AppStartEventBuilder();
                    builder.setCategory("11");
                    builder.setGameName(webViewInject.getAppKey());
                    StatReporter.reportLogin(builder);
                }
                return true;
            case 258:
                // arg1 of 1 exits at once; any other value opens the reward-ad dialog, as back
                // does.
                if (message.arg1 == 1) {
                    exit(false);
                } else {
                    showRewardAd();
                }
                return true;
            case 259:
                // A null obj stores an empty ticket.
                ticket = message.obj != null ? message.obj.toString() : "";
                return true;
            case 260:
                ToastUtils.showText(this, message.obj.toString());
                return true;
            case 261:
                goBackHome();
                return true;
            case 262:
                openRecharge();
                return true;
            case 263:
                // Opens the URL only when obj starts with "http", which also covers "https".
                if (message.obj != null && message.obj.toString().startsWith("http")) {
                    GameJumper.openCommonWebView(this, String.valueOf(message.obj), null);
                }
                return true;
            case 8192:
                // paramsObj is stored before the switch so the later "rewardAdVideoPlayFinish"
                // update can reuse its JSON params. An unknown what value is ignored, but the
                // message still counts as handled.
                if (message.obj instanceof WebViewInjectV2.ParamsObj) {
                    paramsObj = (WebViewInjectV2.ParamsObj) message.obj;
                    switch (paramsObj.getWhat()) {
                        case "showRewardAd":
                            // Passes the stat params, the ad extras and gameData as JSON through
                            // GameCenterCooperation channel 2306, then reports a category "704"
                            // event. If the params are not valid JSON, the event is still sent,
                            // without gameName and source.
                            Bundle b = new Bundle();
                            Gson gson = new Gson();
                            String adExtras = gameData != null ? gameData.getGame_ad_Extras() : null;
                            b.putString("_statisticExtras", paramsObj.getJsonParams());
                            b.putString("_adExtras", adExtras);
                            b.putString("_gameData", gson.toJson(gameData));
                            GameCenterCooperation.getInstance().dispatchChannel(this, 2306, b);
                            StatEvent event = new StatEvent();
                            event.setCategory("704");
                            if (gameData != null) {
                                event.setGameName(gameData.getName());
                                event.setGameVersion(gameData.getVersion() + "");
                            }
                            try {
                                JSONObject gameObj = new JSONObject(paramsObj.getJsonParams());
                                event.getParams().setGameName(gameObj.optString("gameName"));
                                event.getParams().setSource(gameObj.optString("source"));
                            } catch (Exception e) {
                            }
                            StatReporter.reportEvent(event);
                            break;
                        case "showBannerAd":
                            showBannerAd();
                            break;
                        case "hideBannerAd":
                            // Hiding the banner only takes effect once showBannerAd has created
                            // the loader.
                            showRetryTipView();
                            break;
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean handleUpdate(String action, Object obj) {
        // The base class goes first. The login branch runs only while waitingForLogin is set;
        // otherwise "userChange" falls through and returns false.
        if (super.handleUpdate(action, obj)) {
            return true;
        }
        if (waitingForLogin) {
            if (TextUtils.equals(action, "userChange")) {
                waitingForLogin = false;
                String userData = webViewInject.getUserInfo();
                loadUrlAsync(webView, "javascript:bbLoginSuccess('%s')", userData);
                StatEvent statEvent = new StatEvent();
                statEvent.setCategory("11");
                statEvent.setEventId("1101");
                statEvent.getParams().setFlag("1");
                statEvent.setGameName(webViewInject.getAppKey());
                StatReporter.reportAppEvent(statEvent);
                mGameMonkeyView.onLoginSuccess();
                return true;
            }
        }
        if (TextUtils.equals(action, "userBuyProp")) {
            // obj's string form is put between single quotes as the argument of bbPayResult.
            loadUrlAsync(webView, "javascript:bbPayResult('%s')", obj.toString());
            return true;
        } else if (TextUtils.equals(action, "userPayCancel")) {
            loadUrlAsync(webView, "javascript:bbPayCancel()", new Object[0]);
            return true;
        } else if (TextUtils.equals(action, "userCoins")) {
            // Expects obj to be a UserData and passes its balance as a string to the monkey view.
            UserData user = (UserData) obj;
            mGameMonkeyView.onRechargeCoinSuccess(String.valueOf(user.getBalance()));
            return true;
        } else if (TextUtils.equals(action, "rewardAdVideoPlayFinish")) {
            // A non-Integer obj counts as a success; an Integer counts only when it is 1 or 2, so
            // a code of 3 sets rewardResult to -1. addJsInterface sends the result now if the
            // activity is resumed; otherwise onResume sends it.
            boolean isValid = true;
            if (obj instanceof Integer) {
                int code = (int) obj;
                if (code != 1 && code != 2) {// 视频中断
                    isValid = false;
                }
            }
            rewardResult = isValid ? 1 : -1;
            addJsInterface();
            StatEvent event = new StatEvent();
            event.setCategory("705");
            if (gameData != null) {
                event.setGameName(gameData.getName());
                event.setGameVersion(gameData.getVersion() + "");
            }
            // The flag is the string "true" or "false".
            event.getParams().setFlag(String.valueOf(isValid));
            try {
                if (paramsObj != null && !TextUtils.isEmpty(paramsObj.getJsonParams())) {
                    JSONObject gameObj = new JSONObject(paramsObj.getJsonParams());
                    event.getParams().setGameName(gameObj.optString("gameName"));
                    event.getParams().setSource(gameObj.optString("source"));
                }
            } catch (Exception e) {
            }
            StatReporter.reportEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Shows the container, creates the loader once and reuses it, then loads again on every call.
     * The ad id is the csj banner id, or "" when it is missing.
     */
    private void showBannerAd() {
        mBannerViewContainer.setVisibility(View.VISIBLE);
        if (bannerAd == null) {
            bannerAd = new BannerAdLoader(this, mBannerViewContainer);
            bannerAd.setAdListener(this);
            bannerAd.load();
        }
        String ward = "";
        if (gameData != null && gameData.getGame_ad_pid() != null) {
            String id = gameData.getGame_ad_pid().getCsj_banner_id();
            ward = !TextUtils.isEmpty(id) ? id : "";
        }
        bannerAd.loadAd(ward);
        AdManager.getInstance().onBannerShown();
    }

    /**
     * Shows one dialog instance, created on first use and reused on later presses.
     */
    private void showRewardAd() {
        if (rewardAd == null) {
            rewardAd = new RewardAdDialog();
            rewardAd.setActivity(this);
        }
        rewardAd.show(getFragmentManager());
    }

    /**
     * Does nothing until the banner loader exists.
     */
    private void showRetryTipView() {
        if (bannerAd != null) {
            mBannerViewContainer.setVisibility(View.GONE);
            bannerAd.hide();
        }
    }

    /**
     * Registers WebViewInjectV2 with the shared handler under the name "BbGameFunction".
     */
    private void hideTipView() {
        //添加JS接口
        webView.addJavascriptInterface(new WebViewInjectV2(handler), "BbGameFunction");
    }

    @Override
    public void onGameEvent(ApiResult result) {
    }

    private void openRecharge() {
        // A logged-in user goes to the "game-coins" page; a logged-out user goes to the
        // lack-balance page.
        if (AppUtils2.isLoggedIn()) {
            GameJumper.openGameCenterByUrl(this, "game-coins");
        } else {
            GameJumper.openLackBalance(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mGameMonkeyView.onPause();
        // While paused is set, addJsInterface holds back reward results.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mGameMonkeyView.onResume();
        paused = false;
        // Sends any reward result that arrived while the activity was paused.
        addJsInterface();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells AdManager only when the activity was opened from outside and is finishing, not
        // when it is merely stopped.
        if (fromOuter && isFinishing()) {
            AdManager.getInstance().onActivityExit();
        }
    }

    public boolean paused;
    /**
     * 0 means no pending reward result, 1 means success and -1 means failure.
     */
    public int rewardResult = 0;

    /**
     * Sends {"status":"ok"} or {"status":"fail"} to the page's afterRewardAd once, then resets to
     * 0 so it cannot be sent twice. Only a success notifies AdManager that the reward was
     * verified.
     */
    private void addJsInterface() {
        if (rewardResult == 0 || paused) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (rewardResult == 1) {
            map.put("status", "ok");
            AdManager.getInstance().onRewardVerified();
        } else {
            map.put("status", "fail");
        }
        final String json = new JSONObject(map).toString();
        WebViewInjectV2.executeJsCommunicate(webView, "afterRewardAd", json);
        rewardResult = 0;
    }

    public boolean fromOuter = false;

}

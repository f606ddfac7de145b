package com.kg.v1.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.base.SwipeBackActivity;
import app.download.component.DownloadCallback;
import com.mirovex.commponent.download.DownloadStatus;
import com.pelteno.view.Tips;
import com.kg.v1.MainActivity;
import com.kg.v1.ads.utils.AdDownloadHelper;
import com.kg.v1.ads.utils.SyvaZoHelper;
import ad.download.AdSyvaZoHelper;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.FollowMoreEvent;
import com.kg.v1.eventbus.FreeFlowActivationStatus;
import feature.FeatureSwitch;
import com.kg.v1.mine.NewbieGuide;
import com.kg.v1.model.ModelUtils;
import com.kg.v1.notification.PackageNotification;
import com.kg.v1.notification.NotificationCenter;
import com.kg.v1.share.ShareBean;
import app.share2.ShareDialog;
import app.update.UpdateChecker;
import com.kg.v1.webview.jsbridge.BridgeWebView;
import com.kg.v1.webview.jsbridge.JsCallback;
import com.kg.v1.webview.jsbridge.JsHandler;
import web.bridge.WebViewJsBridge;
import com.kg.v1.welcome.WelcomeManager;

import report.ActionReporter;
import report.AdClickTracker;
import report.AdEventReporter;
import report.TaskManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import app.AppContext;
import app.webview.WebPageLauncher;
import app.prefs3.AppPreferences;
import common.DeviceIds;
import app.prefs3.ConfigManager;
import game.GameLauncher;
import lh.ImagePreCacheManager;
import share.ShareManager;
import settings.DebugSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import app.share.ShareUtils;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 内置浏览器的基类
 */

public abstract class BaseWebViewActivity extends SwipeBackActivity
        implements View.OnClickListener,Unobfuscatable, Tips.TipCallback {

    public static final String EXTRA_FROM_SOURCE = "fromSource";
    public static final String EXTRA_SWIPEABLE = "swipeable";
    public static final String EXTRA_TITLE = "openTitle";
    public static final String PARAMS_BUSINESS_TYPE = "businessType";// 业务类型（活动，任务等）
    public static final String PARAMS_WEB_URL = "webUrl";
    public static final String PARAMS_EXTRA_FULLSCREEN = "fullScreen";
    public static final String PARAMS_EXTRA_CACHE_ENABLE = "cacheEnabled";
    public static final String PARAMS_BbADBean = "boboAdBean";
    private static final String TAG = "BaseWebViewActivity";
    protected TextView subTitleTx;
    protected ImageView subTitleView;
    protected RelativeLayout adDownloadLayout;
    protected ImageView adUserIconImg;
    protected TextView adUserIconTx;
    protected TextView adUserNameTx;
    protected BbAdBean bbAdBean;
    private KgAdActionButton actionButton;

    protected int fromSource;// 页面来源
    protected BridgeWebView mWebView;
    protected ProgressBar mProgressBar;
    protected TextView mTitleTxt;
    protected View mTitleArea;
    protected ImageView titleImage;
    protected Tips mTips;
    //网页链接
    protected String loadUrl = null;
    protected int businessType = 0;// 业务类型（活动，任务等）
    private FrameLayout webViewRootLy;
    private String title = null;
    protected boolean isSwipeAble = true;
    protected boolean isFullScreen = false;
    // whether to use page load cache
    protected boolean isCacheEnabled = false;
    // whether WebView's downloading callback is already handled
    protected boolean isWebViewDownload = false;
    private boolean isLoadPageError;
    protected boolean isAdSchemeOnBackKeyFinish = false;
    private long mWebViewStartShowTimestamp;
    private ShareDialog mShareDialog;
    private WebViewClient mViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        private boolean handleUrlLoading(WebView view, String url) {
            DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + url);

            boolean result = false;
            if (url.startsWith("bobo://homePage")) {
                // 首页
                Intent intent = new Intent(BaseWebViewActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // 跳转到首页
                intent.putExtra("updateFragment", MainActivity.ACTION_JUMP_HOME_FRAGMENT);
                startActivity(intent);

                result = true;
            } else if (url.toLowerCase().startsWith("tel:")
                    || url.toLowerCase().startsWith("weixin://")
                    || url.toLowerCase().startsWith("alipays://")
                    || url.toLowerCase().startsWith("sms:")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    isAdSchemeOnBackKeyFinish = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.toLowerCase().endsWith(".apk") && bbAdBean != null) {
                bbAdBean.setDownload_url(url);
                doDownloadAction();
                return true;
            } else if (AdSyvaZoHelper.isSchemeUrl(url)) {
                if (isOpenAppUrl(view, url)) {// App自定义的scheme
                    isAdSchemeOnBackKeyFinish = true;
                    return true;
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        String scheme = Uri.parse(url).getScheme();
                        if (SyvaZoHelper.isAppScheme(scheme)) {
                            syncCookie(url, new Runnable() {
                                @Override
                                public void run() {
                                    SyvaZoHelper.tryJump(BaseWebViewActivity.this, url, businessType == 1 ? 3 : 2);
                                    finish();
                                }
                            });
                            return true;
                        }
                    }
                }
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onPageStarted url:" + url);
            }
            title = "";
            mTitleTxt.setText(getWebViewTitle());
            isLoadPageError = false;
            if (mWebView != null) {
                mWebView.setEnabled(false);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            DebugLog.e("webres", ">>>url = " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageFinished url:" + url + " isLoadPageError:" + isLoadPageError);
            }
            if (isLoadPageError) {
                loadErrorPage();
            } else {
                hideErrorPage();
                if (mTitleTxt != null && view != null) {
                    String webTitle = view.getTitle();
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(webTitle) && !webTitle.contains("http")) {
                        mTitleTxt.setText(webTitle);
                    }
                }
                if (mWebView != null) {
                    mWebView.setEnabled(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            DebugLog.e(TAG, "onReceivedError error:" + error.toString());
            if (request.isForMainFrame()) {
                isLoadPageError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DebugLog.e(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            isLoadPageError = true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };
    private WebChromeClient mChrome = new WebChromeClient() {

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            DebugLog.e(TAG, "onReceivedTitle title:" + title);
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                isLoadPageError = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveIntent();
        handleBusiness();
        setContentView(R.layout.ui_base_webview_activity);
        findViews();
        initJavaScriptInterface();
        initWebViewJsHandler();
        initWebViewSettings();
        load(true, loadUrl);// 加载网页
        initAdDownloadView();

        if (FeatureSwitch.inBusinessFlow) {
            // 如果在业务流程中，那么屏蔽侧滑返回事件
            FeatureSwitch.pendingExitRedirect = true;
            isSwipeAble = false;
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        this.getSwipeBackLayout().setEnabled(isSwipeAble);
        mWebViewStartShowTimestamp = System.currentTimeMillis();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if(DebugSwitch.isGuideEnabled() && !BaseWebViewActivity.this.isFinishing()) {
                    final NewbieGuide guide = new NewbieGuide();
                    guide.show(BaseWebViewActivity.this.getWindow().getDecorView());
                    guide.setListener(new NewbieGuide.GuideListener() {
                        @Override
                        public void onAction(String landingPageUrl) {
                            startNativeActivity(landingPageUrl);
                        }
                    });
                }
            }
        });
        SkinManager.with(titleImage).setViewAttrs("src", R.mipmap.kg_page_close_icon_dmodel).applySkin(false);
    }
    private void load(final boolean initCache,final String url) {
        syncCookie(url,new Runnable() {
            @Override
            public void run() {
                if (initCache)
                    initCacheSetting(url);
                loadContentImpl(url);
            }
        });
    }

    private void handleBusiness() {
        if (businessType == 5) {
            if (!KgUserInfo.getInstance().isLogin()) {
                WebPageLauncher.ActionJumpBuilder webViewBuilder = new WebPageLauncher.ActionJumpBuilder(this)
                        .setUrl(loadUrl)
                        .setBusinessType(0)
                        .setCacheEnabled(true);

                webViewBuilder.build().start();

                finish();// 直接关闭当前活动页
            }

            WelcomeManager.getInstance().finishWelcome();
            TaskManager.getInstance().runTask(7);

            ModelUtils.init();
            ActionReporter.getInstance().reportClick("toolbar_activity_click");
            NotificationCenter.get(this).add(new PackageNotification());
            FeatureSwitch.inBusinessFlow = true;
        }
    }

    private void initCacheSetting(String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            //本地缓存逻辑
            String pageUrl = replaceCommonParams(url);

            Map<String, String> additionalHttpHeaders = new HashMap<>();
            // 在WebView内部派发请求时往Header中添加Cookie
            if (enablePageCache(url)) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(AppContext.getInstance());
                    }

                    String cookie = CookieManager.getInstance().getCookie(url);
                    additionalHttpHeaders.put("Cookie", cookie);
                    syncCookieToCookieManager(url);
                } catch (Throwable e) {
                }
            }

            mWebView.loadWithCache(this, pageUrl, enableCache(), enablePageCache(url), additionalHttpHeaders);
        }
    }

    private void syncCookieToCookieManager(String url) {
    }

    protected void resolveIntent() {
        Intent intent = getIntent();
        loadUrl = IntentUtils.getStringExtra(intent, PARAMS_WEB_URL);
        businessType = IntentUtils.getIntExtra(intent, PARAMS_BUSINESS_TYPE, 0);
        title = !TextUtils.isEmpty(getWebViewTitle()) ? getWebViewTitle() : IntentUtils.getStringExtra(intent, EXTRA_TITLE);
        isSwipeAble = IntentUtils.getBooleanExtra(intent, EXTRA_SWIPEABLE, true);

        fromSource = IntentUtils.getIntExtra(intent, EXTRA_FROM_SOURCE, -1);
        isFullScreen = IntentUtils.getBooleanExtra(intent, PARAMS_EXTRA_FULLSCREEN, false);
        isCacheEnabled = IntentUtils.getBooleanExtra(intent, PARAMS_EXTRA_CACHE_ENABLE, false);
        bbAdBean = (BbAdBean) IntentUtils.getSerializableExtra(intent, PARAMS_BbADBean);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * WebView内部消息
     *
     * @param msg
     */
    protected void handleJavaScriptMessage(Message msg) {

    }

    protected void findViews() {
        mTips = (Tips) findViewById(R.id.tips);
        webViewRootLy = (FrameLayout) findViewById(R.id.webview_container);

        // 在代码中创建WebView，使用Application的Context
        mWebView = new BridgeWebView(getApplicationContext());
        webViewRootLy.addView(mWebView);

        mProgressBar = (ProgressBar) findViewById(R.id.web_load_pb);
        mProgressBar.setMax(100);
        titleImage = (ImageView) findViewById(R.id.title_back_img);

        titleImage.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.title);
        mTitleArea = findViewById(R.id.title_layout);

        titleImage.setVisibility(View.VISIBLE);
        subTitleView = (ImageView) findViewById(R.id.title_more_tx);
        subTitleTx = (TextView) findViewById(R.id.title_more_txt);
        adDownloadLayout = (RelativeLayout) findViewById(R.id.ad_download_layout);
        adUserIconTx = (TextView) findViewById(R.id.ad_user_icon_tx);
        adUserIconImg = (ImageView) findViewById(R.id.ad_user_info_portrait_img);
        adUserNameTx = (TextView) findViewById(R.id.ad_user_name_tx);
        actionButton = (KgAdActionButton) findViewById(R.id.ad_download_action_layout);
        adDownloadLayout.setVisibility(View.GONE);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);

        subTitleView.setOnClickListener(this);
        subTitleTx.setOnClickListener(this);
        mTips.setTipCallback(this);
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }

        if (isFullScreen) {// 全屏
            mTitleArea.setVisibility(View.GONE);
        }
    }

    protected boolean enableCache() {
        return true;
    }


    protected boolean enablePageCache(String url) {
        return false;
    }

    private void initJavaScriptInterface() {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(new WebViewJsBridge(mWorkerHandler), getJavaScriptDomainName());
        }
    }

    /**
     * Html JS 处理
     */
    private void initWebViewJsHandler() {
        if (mWebView != null) {
            /**
             * 分享
             */
            mWebView.registerHandler("share", new JsHandler() {
                @Override
                public void handle(String parameter, JsCallback callback) {
                    try {
                        if (!TextUtils.isEmpty(parameter)) {
                            JSONObject js = new JSONObject(parameter);
                            ShareBean shareBean = new ShareBean()
                                    .setShareStyle(js.optString("style", "h5"))
                                    .setFrom(js.optInt("from", 0))
                                    .setShareTitle(js.optString("title"))
                                    .setShareContent(js.optString("desc"))
                                    .setShareImageUrl("img".equals(js.optString("style", "h5")) ? js.optString("imgUrl") : js.optString("iconUrl", ""))
                                    .setShareWebUrl(js.optString("webUrl"))
                                    .setShareWay(js.optInt("way", -1))
                                    .setShareType(ShareBean.TYPE_SHARE_REDPACKET);
                            share(shareBean);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    protected String getWebViewTitle() {
        return "";
    }

    protected String getUserAgent() {
        return "";
    }

    protected void syncCookie(final String url, @Nullable final Runnable callback) {
        if (mWebView != null && checkLoadUrlInWhiteList(url) && !mWebView.isSyncNeeded(url)) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mWebView.syncCookie(AppContext.getInstance(), url);
                    if (callback != null) {
                        UIHandlerUtils.getInstance().executeInMainThread(callback);
                    }
                }
            });
        } else if(callback != null){
            callback.run();
        }
    }
    protected void initWebViewSettings() {
    }

    protected String getJavaScriptDomainName() {
        return "NativeFunction";
    }

    private boolean checkLoadUrlInWhiteList(String loadUrl) {
        boolean ret = false;

        String host = TextUtils.isEmpty(loadUrl) ? null : Uri.parse(loadUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);

        if (DebugSwitch.isTestServer()){
            // the test server's address is a setting of the test environment, as the other test_uri_bb_* hosts are
            ret = host.contains(".app.example") || host.equals(Uri.parse(ConfigManager.getInstance()
                    .getString("test_uri_bb_web", "http://203.0.113.10/")).getHost());
        } else {
            String json = ConfigManager.getInstance().getString("bobo.redpacket.url.whitelist", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        String url = (String) jsonArray.get(i);
                        String split = url.substring(url.indexOf(".") + 1).toLowerCase(Locale.US);// 去掉第一个“.”及之前的部分
                        if (!TextUtils.isEmpty(split) && (host.equals(split) || host.endsWith("." + split))) {
                            ret = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    private void schemaJump(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) return;
        SyvaZoHelper.tryJump(BaseWebViewActivity.this, loadUrl, businessType == 1 ? 3 : 2);
        finish();
    }

    private void updateTitle(String s) {
        if (mTitleTxt != null && !StringUtils.isEmpty(s)) {
            title = s;
            mTitleTxt.setText(title);
        }
    }

    @Override
    public void cmd(int i, Object... body) {
    }

    public void share(ShareBean bean) {
        if (!isFinishing()) {
            try {
                if (bean.getFrom() > 0) {
                    ShareUtils.dispatchShare(this, bean);
                } else {
                    if (mShareDialog == null) {
                        mShareDialog = ShareManager.getInstance().createShareDialog(this, 0, bean);
                    } else if (mShareDialog != null) {
                        mShareDialog.share(bean);
                        mShareDialog.show();
                    }
                    ActionReporter.getInstance().reportShare(bean, "");
                }
            } catch (Exception e) {
            }
        }
    }

    public void startNativeActivity(String url) {
        new WebPageLauncher.ActionJumpBuilder(this)
                .setUrl(url)
                .setBusinessType(businessType)
                .setCacheEnabled(isCacheEnabled)
                .setSwipeable(isSwipeAble)
                .setFullScreen(isFullScreen)
                .build()
                .start();
    }

    public void setNativeSubtitle(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int categroy = jsonObject.optInt("categroy");

                JSONObject subTitleObj = jsonObject.optJSONObject("subTitle");
                JSONObject shareObj = jsonObject.optJSONObject("share");

                if (subTitleObj != null) {// 配置副标题
                    int type = subTitleObj.optInt("type");
                    String webUrl = subTitleObj.optString("webUrl");

                    if (type == 1) {// 文本
                        String des = subTitleObj.optString("content");
                        if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(des)) {
                            return;
                        }
                        subTitleTx.setText(des);
                        if (categroy == 1) {// 站内跳转
                            subTitleTx.setTag(replaceCommonParams(webUrl));
                            subTitleTx.setVisibility(View.VISIBLE);
                        } else if (categroy == 2) {// 分享
                            ShareBean shareBean = createNavTitleShareBean(shareObj);
                            if (shareBean != null) {
                                subTitleTx.setTag(shareBean);
                                subTitleTx.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {// 图片
                        String imgUrl = subTitleObj.optString("imgUrl");
                        if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(imgUrl)) {
                            return;
                        }
                        ImagePreCacheManager.getInstance().load(this, subTitleView, imgUrl, 0);
                        if (categroy == 1) {// 站内跳转
                            subTitleView.setTag(replaceCommonParams(webUrl));
                            subTitleView.setVisibility(View.VISIBLE);
                        } else if (categroy == 2) {// 分享
                            ShareBean shareBean = createNavTitleShareBean(shareObj);
                            if (shareBean != null) {
                                subTitleView.setTag(shareBean);
                                subTitleView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ShareBean createNavTitleShareBean(JSONObject jsonObject) {
        ShareBean shareBean = null;
        try {
            if (jsonObject != null) {
                shareBean = new ShareBean()
                        .setShareType(ShareBean.TYPE_SHARE_REDPACKET)
                        .setShareTitle(jsonObject.optString("title"))
                        .setShareContent(jsonObject.optString("desc"))
                        .setShareImageUrl(jsonObject.optString("imgUrl"))
                        .setShareWebUrl(jsonObject.optString("webUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareBean;
    }


    private String replaceCommonParams(String webUrl) {
        String url = webUrl;
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll("[&].[^&]*=\\{\\w+\\}", "");
            url = url.replaceAll("[?].[^&]*=\\{\\w+\\}&", "?");
            url = url.replaceAll("[?].[^&]*=\\{\\w+\\}", "");
        } else {
            finish();
            url = null;
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * 加载Url地址
     * @param loadUrl
     */
    protected final void loadContent(String loadUrl) {
        this.loadUrl = replaceCommonParams(loadUrl);
        load(false, loadUrl);
    }
    private void loadContentImpl(String loadUrl) {
        this.loadUrl = replaceCommonParams(loadUrl);
        mWebView.loadPage(this.loadUrl);
    }

    @Override
    public void onBackPressed() {
        if (businessType == 2 || businessType == 1 || businessType == 5 || businessType == 3) {// 直接退出

            windUp();
            return;
        }

        // 网页无法再返回上一级时退出
        if (!mWebView.tryGoBack() || isAdSchemeOnBackKeyFinish) {
            windUp();
        }
    }

    protected void windUp() {
        if (FeatureSwitch.pendingExitRedirect) {
            FeatureSwitch.exitToHome(this);
        } else {
            finish();
        }
        statisticWebViewGameTime();
        KeyboardUtils.hideKeyboard(AppContext.getInstance(), getCurrentFocus());
    }

    private void requestBackExit() {
        FeatureSwitch.exitToHome(this);
        statisticWebViewGameTime();
    }

    @Override
    public void swipeBackFinish() {
        windUp();
        overridePendingTransition(0, 0);
    }

    private void statisticWebViewGameTime() {
        if (isFullScreen && !isSwipeAble) {
            Map<String, String> eventExtra = new HashMap<String, String>();
            eventExtra.put("Statistic_arg_long", String.valueOf(mWebViewStartShowTimestamp));
            eventExtra.put("Statistic_arg_string", String.valueOf(loadUrl));
            GameLauncher.getInstance().report(3, eventExtra);
        }
    }

    /**
     * 加载出错页面
     */
    private void loadErrorPage() {
        if (mTips != null) {
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getInstance())) {// 无网络
                mTips.show(Tips.TipType.NO_Net_Retry);
            } else {// 有网络
                mTips.show(Tips.TipType.Retry);
            }
        }
    }

    /**
     * 隐藏掉加载出错页面
     */
    private void hideErrorPage() {
        if (mTips != null) {
            mTips.show(Tips.TipType.HideTip);
        }
    }

    private void checkPackageUpdate() {
        new UpdateChecker().checkUpdate(this);
    }

    private void jumpFollowMorePage(int source) {

        // 1.启动首页任务栈
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("updateFragment", MainActivity.ACTION_JUMP_HOME_FRAGMENT);
        startActivity(intent);
        // 2.跳转到关注推荐
        EventBus.getDefault().post(new FollowMoreEvent(source));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        webViewRootLy.removeAllViews();
        if (bbAdBean != null && AdDownloadHelper.isDownloadType(bbAdBean.getJump_type()) && actionButton != null) {
            actionButton.release();
        }
        SkinManager.with(titleImage).cleanAttrs(false);
    }

    private boolean isOpenAppUrl(final WebView view, String originalUrl) {
        final Uri uri = Uri.parse(originalUrl);
        final String schemed = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        String query = uri.getQuery();
        if (DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
            DebugLog.i("intent", "authority = " + authority);
            DebugLog.i("intent", "path = " + path);
            DebugLog.i("intent", "query = " + query);
        }
        try {
            String value = ConfigManager.getInstance().getString("bobo.ad.schemed", null);
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                int len = jsonArray == null ? 0 : jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = new JSONObject(jsonArray.get(i).toString());
                    String name = o.optString("name");
                    if (TextUtils.equals(schemed, name)) {
                        if (!TextUtils.isEmpty(query)) {
                            try{
                                String params = query.replace("params=","");
                                JSONObject jsonObj = new JSONObject(params);
                                String loadUrl = jsonObj.getString("url");
                                DebugLog.i("intent", "loadUrl = " + loadUrl);
                                view.clearHistory();// 清除WebView跳转历史记录
                                view.loadUrl(loadUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        int jump = o.optInt("jump");
                        if (jump == 1) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        return true;
                    }
                }
            }
            if (AdSyvaZoHelper.isThirdPartyScheme(schemed)) {
                AdSyvaZoHelper.jumpByScheme(this, originalUrl);// 打开app的自定义scheme
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onRequestRetry() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onRequestJump() {

    }

    public List<String> getUserHeadCookie(String url) {
        List<String> cookieStrings = null;
        if (mWebView != null && mWebView.isSyncNeeded(url)) {
            cookieStrings = new ArrayList<String>();

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();// 日历对象
            calendar.add(Calendar.DAY_OF_MONTH, 30);// 30天后过期
            String expires = sdf.format(calendar.getTime()) + " GMT";

            String udidCookie = String.format("set-cookie:udid=%s;expires=%s;Path=/;max-age=%d", DeviceIds.getUdid(this), expires, 30 * 24 * 60 * 60);
            cookieStrings.add(udidCookie);


            if (KgUserInfo.getInstance().isLogin()) {
                String userIdCookie = String.format("set-cookie:userId=%s;expires=%s;Path=/;max-age=%d", KgUserInfo.getInstance().getUserId(), expires, 30 * 24 * 60 * 60);
                cookieStrings.add(userIdCookie);

                String userTokenCookie = String.format("set-cookie:token=%s;expires=%s;Path=/;max-age=%d", KgUserInfo.getInstance().getToken(), expires, 30 * 24 * 60 * 60);
                cookieStrings.add(String.format(userTokenCookie));
            }
        }
        return cookieStrings;
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        super.handleMessageImpl(msg);
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "WorkHandler msg.what:" + msg.what + " obj:" + msg.obj);
        }
        switch (msg.what) {
            case 1:// 分享
                Bundle bundle = msg.getData();
                ShareBean bean = (ShareBean) bundle.getSerializable("params_sharebean");
                share(bean);
                break;
            case 5:
                setNativeSubtitle((String) msg.obj);
                break;
            case 4: // 原生页面
                startNativeActivity((String) msg.obj);
                break;
            case 13:// 修改标题
                updateTitle((String) msg.obj);
                break;
            case 6:// Scheme跳转
                schemaJump((String) msg.obj);
                break;
            case 16:// H5不支持返回手势时
                boolean swipeBackDisable = (Boolean) msg.obj;
                setSwipeEnabled(!swipeBackDisable);
                break;
            case 17:// 退出H5
                requestBackExit();
                break;
            case 18:// 流量包激活状态
                AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 2);
                EventBus.getDefault().post(FreeFlowActivationStatus.ACTIVATED);
                NotificationCenter.get(AppContext.getInstance()).add(new PackageNotification());
                break;
            case 7:// 拨打电话
                Object param = msg.obj;
                if (param != null) {
                    String mobilePhone = (String) param;
                    if (bbAdBean != null && !TextUtils.isEmpty(bbAdBean.getPhone_number())) {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bbAdBean.getPhone_number()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AdEventReporter.report(bbAdBean.getView_id(), bbAdBean.getViewTime(), bbAdBean.getPosition(), 2, 201, 0, 0, 0, bbAdBean.getAdWidth(), bbAdBean.getAdHeight(), 101, bbAdBean.getSource());//上报广告点击事件
                    }
                }
                break;
            case 8:// WebView的应用下载
                Object param2 = msg.obj;
                if (param2 != null) {
                    String downloadUrl = (String) param2;
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "download url = " + downloadUrl);
                    }
                    if(!isWebViewDownload) {
                        doDownloadAction();
                    }
                }
                break;
            case 19:
                checkPackageUpdate();
                break;
            case 20:
                jumpFollowMorePage((Integer) msg.obj);
                break;
            default:
                handleJavaScriptMessage(msg);
                break;
        }
    }

    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if (event != null && !TextUtils.isEmpty(event.packageName) && actionButton != null && bbAdBean != null && event.packageName.equals(bbAdBean.getApp_package_name())) {
            if (event.isInstall) {
                actionButton.onDownloadStatusChanged(event.packageName, DownloadStatus.INSTALL);
            } else {
                actionButton.onDownloadStatusChanged(event.packageName, DownloadStatus.UNINSTALL);
            }
        }
    }

    private void initAdDownloadView() {
        if (bbAdBean != null && AdDownloadHelper.isDownloadType(bbAdBean.getJump_type())) {
            updateDownloadAdView();
        }
    }

    private void updateDownloadAdView() {
        if (bbAdBean != null) {
            adDownloadLayout.setVisibility(View.VISIBLE);
            adUserNameTx.setText(bbAdBean.getSponsor_name());
            adUserIconImg.setVisibility(View.VISIBLE);
            actionButton.bind(bbAdBean,101);
            if (businessType == 1) {
                actionButton.markAdBusiness();
            }
            if (!TextUtils.isEmpty(bbAdBean.getSponsor_icon())) {
                ImagePreCacheManager.getInstance().load(this, adUserIconImg, bbAdBean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconTx.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(bbAdBean.getSponsor_name())) {
                    adUserIconImg.setVisibility(View.GONE);
                    adUserIconTx.setText(bbAdBean.getSponsor_name().substring(0, 1));
                    adUserIconTx.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    protected void doDownloadAction() {
        if (bbAdBean != null && !TextUtils.isEmpty(bbAdBean.getCreative_id()) && !TextUtils.isEmpty(bbAdBean.getDownload_url())) {
            int result = AdDownloadHelper.startDownload((Context) this, bbAdBean, 101, (DownloadCallback) null);
            if (result == 304) {
                AdEventReporter.report(bbAdBean.getView_id(), bbAdBean.getViewTime(), bbAdBean.getPosition(), 2, 206, 0, 0, 0, bbAdBean.getAdWidth(), bbAdBean.getAdHeight(), 101, bbAdBean.getSource());
            } else if (result == 303) {
                AdEventReporter.report(bbAdBean.getView_id(), bbAdBean.getViewTime(), bbAdBean.getPosition(), 2, 207, 0, 0, 0, bbAdBean.getAdWidth(), bbAdBean.getAdHeight(), 101, bbAdBean.getSource());
            } else if (result == 106) {
                AdEventReporter.report(bbAdBean.getView_id(), bbAdBean.getViewTime(), bbAdBean.getPosition(), 2, 202, 0, 0, 0, bbAdBean.getAdWidth(), bbAdBean.getAdHeight(), 101, bbAdBean.getSource());
                AdEventReporter.report(bbAdBean.getView_id(), bbAdBean.getViewTime(), bbAdBean.getPosition(), 3, 321, 0, 0, 0, bbAdBean.getAdWidth(), bbAdBean.getAdHeight(), 101, bbAdBean.getSource());
                AdClickTracker.trackDownload(bbAdBean); // 第三方点击上报
            }
        }
    }
}

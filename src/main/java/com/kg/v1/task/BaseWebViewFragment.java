/*
 * Hosts an H5 page in a BridgeWebView inside a fragment, with subclass hooks for the start URL,
 * title, caching, request interception and page events. onViewCreated wires everything in a fixed
 * order, then loads the URL after cookies are synced. Link clicks go through
 * onShouldOverrideUrlLoading, which routes home-page, phone/SMS/app and ad links to native screens
 * instead of the WebView. Page JavaScript reaches native code in two ways: the registered "share"
 * bridge handler, and messages handled by handleMessageImpl. Load errors drive the Tips view,
 * whose retry callback reloads the page.
 */
package com.kg.v1.task;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.mirovex.ads.model.BbAdBean;
import com.pelteno.view.Tips;
import com.kg.v1.MainActivity;
import com.kg.v1.ads.utils.AdDownloadHelper;
import com.kg.v1.ads.utils.AdJumpHelper;
import com.kg.v1.ads.utils.SchemeHandler;
import com.kg.v1.base.BaseFragment;
import com.kg.v1.eventbus.FollowMoreEvent;
import com.kg.v1.eventbus.FreeFlowActivationStatus;
import com.kg.v1.eventbus.MainTabSwitchEvent;
import feature.FeatureSwitch;
import com.kg.v1.mine.DebugPanel;
import com.kg.v1.notification.FreeFlowNotification;
import com.kg.v1.notification.NotificationCenter;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareDialog;
import com.kg.v1.webview.WebViewLauncher;
import com.kg.v1.webview.jsbridge.BridgeCallback;
import com.kg.v1.webview.jsbridge.BridgeHandler;
import com.kg.v1.webview.jsbridge.BridgeWebView;
import com.kg.webview.xwebview.JsInterfaceBridge;

import common.DefaultPreferences;
import common.DeviceIds;
import app.prefs3.ConfigManager;
import debugtools.DebugSwitch;
import game.GameLauncher;
import app.AppContext;
import login.LoginManager;
import sharing.ShareDialogFactory;
import statistics.ShareReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import video.yixia.tv.bbuser.share.ShareHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 内嵌H5的基类
 */
public abstract class BaseWebViewFragment extends BaseFragment implements Unobfuscatable, Tips.TipCallback {

    private static final String TAG = "BaseWebViewActivity";
    public static final String PARAMS_WEB_URL = "webUrl";
    public static final String PARAMS_EXTRA_fullScreen = "fullScreen";
    public static final String EXTRA_TITLE = "openTitle";
    public static final String EXTRA_SWIPEABLE = "swipeable";

    /**
     * URL currently shown, kept in the form with placeholder query parameters stripped by
     * replaceCommonParams; also reported in the game-time statistic.
     */
    protected String loadUrl = null;
    /**
     * Title chosen by native code; while non-empty it blocks the page's own document title from
     * replacing the header text.
     */
    private String title = null;
    protected ProgressBar mProgressBar;
    private boolean isSwipeAble = true;
    private boolean isFullScreen = false;
    private ShareDialog mShareDialog;
    protected BbAdBean bbAdBean;
    /**
     * Set to true whenever a link is handed to an external app or ad scheme instead of being
     * loaded in the WebView.
     */
    protected boolean isAdSchemeOnBackKeyFinish = false;
    protected boolean isStartupAd;
    /**
     * Error flag for the current load: cleared in onPageStarted, set by onReceivedError or an
     * "error" document title, and read in onPageFinished to pick the retry tip or the page.
     */
    private boolean isLoadPageError;
    /**
     * Wall-clock millisecond time at which the view was created; sent as-is in the game-time
     * statistic.
     */
    private long mWebViewStartShowTimestamp;
    protected Tips mTips;
    protected TextView mTitleTxt;
    protected BridgeWebView mWebView;

    /**
     * Forwards WebView navigation and loading callbacks to the overridable onClient* and onShould*
     * hooks, and tracks errors and the title across one page load.
     */
    private WebViewClient mViewClient = new WebViewClient() {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onPageStarted url:" + url);
            }
            // Clearing the native title lets onPageFinished show the new page's document title;
            // updateTitle can set it again later.
            title = "";
            mTitleTxt.setText(getWebViewTitle());
            isLoadPageError = false;
            if (mWebView != null) {
                // The WebView stays disabled until a page finishes without error, so a failed page
                // does not take input.
                mWebView.setEnabled(false);
            }
            onClientPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads funnel into one hook so pre-N and N+ devices route links the same
            // way; returning true stops the WebView from loading the URL itself.
            return onShouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return onShouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse webResourceResponse = onShouldInterceptRequest(view, url);
            // A null from the subclass hook means "not intercepted", so the default network load
            // is used.
            return webResourceResponse == null ? super.shouldInterceptRequest(view, url) : webResourceResponse;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse webResourceResponse = onShouldInterceptRequest(view, request.getUrl().toString());
            return webResourceResponse == null ? super.shouldInterceptRequest(view, request) : webResourceResponse;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageFinished url:" + url + " isLoadPageError:" + isLoadPageError);
            }
            // isLoadPageError may have been set by onReceivedError or by onReceivedTitle during
            // this load.
            if (!isLoadPageError) {
                hideErrorPage();
                if (mTitleTxt != null && view != null) {
                    final String openTitle = view.getTitle();
                    // The document title is used only when no native title is set, and is skipped
                    // when it contains "http", the case where a page without a title reports its
                    // URL.
                    if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(openTitle)) {
                        if (!openTitle.contains("http")) {
                            mTitleTxt.setText(openTitle);
                        }
                    }
                }
                if (mWebView != null) {
                    mWebView.setEnabled(true);
                }
            } else {
                // On error the WebView stays disabled and a retry tip is shown; onRequestRetry
                // reloads.
                loadErrorPage();
            }
            onClientPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            DebugLog.e(TAG, "onReceivedError error:" + error.toString());
            // Only raises the flag; the error view is shown later in onPageFinished, after the
            // load has ended.
            isLoadPageError = true;
            onClientReceivedError(view);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.e(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            isLoadPageError = true;
            onClientReceivedError(view);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    };

    /**
     * Watches the document title for error pages and forwards load progress to
     * onClientPageProgress.
     */
    private WebChromeClient mChrome = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            DebugLog.e(TAG, "onReceivedTitle title:" + title);
            if (!TextUtils.isEmpty(title)) {
                // Any title containing "error" in any case, e.g. "404 Error", marks the load as
                // failed even if no network error was reported.
                if (title.toLowerCase().contains("error")) {
                    isLoadPageError = true;
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            onClientPageProgress(view, progress);
        }
    };

    protected void onClientPageProgress(WebView view, int progress) {
    }

    /**
     * Returns true when the URL has been handled natively so the WebView will not navigate. For
     * example, a tel: link opens the dialer and returns true, while an ad URL whose scheme is
     * neither in the config list nor known to AdJumpHelper returns false and loads normally.
     */
    protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + url);
        boolean handled = false;
        // The home-page scheme reopens MainActivity on the home tab without an animation.
        if (url.startsWith("bobo://homePage")) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("updateFragment", MainActivity.TAB_HOME);
            getActivity().startActivity(intent);
            handled = true;
        } else if (url.toLowerCase().startsWith("tel:") || url.toLowerCase().startsWith("weixin://") ||
                url.toLowerCase().startsWith("alipays://") || url.toLowerCase().startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                isAdSchemeOnBackKeyFinish = true;
                handled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (SchemeHandler.isAdUrl(url)) {
            // Schemes listed in config, or ad schemes, take priority over the AdJumpHelper path
            // below.
            if (isOpenAppUrl(view, url)) {
                isAdSchemeOnBackKeyFinish = true;
                handled = true;
                return handled;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            final String scheme = Uri.parse(url).getScheme();
            if (AdJumpHelper.isKnownScheme(scheme)) {
                // Cookies are synced before the jump so the target sees the user's session; the
                // jump may run later on the main thread.
                syncCookie(url, new Runnable() {
                    @Override
                    public void run() {
                        // The last argument is 3 for a startup ad and 2 otherwise; schemaJump
                        // passes the same value.
                        AdJumpHelper.isSyvaZoHandled(getActivity(), url, isStartupAd ? 3 : 2);
                    }
                });
                handled = true;
            }
        }
        return handled;
    }

    public void onClientPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onClientPageFinished(WebView view, String url) {
    }

    public void onClientReceivedError(WebView view) {
    }

    /**
     * Subclasses may return a response to serve a request locally; null keeps the default loading.
     */
    protected WebResourceResponse onShouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        findViews(view);
        initJavaScriptInterface();
        initWebViewJsHandler();
        initWebViewSettings();
        load(true, loadUrl);
        // When the feature switch is on, swipe-to-close is turned off, which also makes the
        // full-screen game-time statistic possible.
        if (FeatureSwitch.enabled) {
            FeatureSwitch.applied = true;
            isSwipeAble = false;
        }
        mWebViewStartShowTimestamp = System.currentTimeMillis();
        // Posted to the decor view so the debug panel is added after the window's first layout
        // pass.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (DebugSwitch.isEnabled()) {
                    DebugPanel panel = new DebugPanel();
                    panel.show(getActivity().getWindow().getDecorView());
                    panel.setOnActionListener(new DebugPanel.OnActionListener() {
                        @Override
                        public void onAction(String url) {
                            startNativeActivity(url);
                        }
                    });
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_webview_fragment, container, false);
    }

    /**
     * Runs only when caching is enabled; the cache key is the URL with placeholder parameters
     * stripped, and the request headers carry the current cookie.
     */
    private void initCacheSetting(String url) {
        if(mWebView != null && !TextUtils.isEmpty(url) && enableCache()) {
            String cacheUrl = replaceCommonParams(url);
            Map<String, String> headers = getRequestParams(url);
            mWebView.configureCache(getContext(), cacheUrl, enableCache(), enablePageCache(url), headers);
        }
    }

    @NonNull
    public Map<String, String> getRequestParams(String url) {
        Map<String, String> headers = new HashMap<>();
        try {
            // Before Lollipop a CookieSyncManager instance must exist before CookieManager is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(AppContext.getInstance());
            }
            headers.put("Cookie", CookieManager.getInstance().getCookie(url));
            syncCookieToCookieManager(url);
        }catch (Throwable e){}
        return headers;
    }

    private void syncCookieToCookieManager(String url) {
    }

    /**
     * Called before findViews, so subclasses can override getDefaultUrl/getDefaultTitle to pick
     * what is loaded and shown first.
     */
    protected void initData() {
        loadUrl = getDefaultUrl();
        title = getDefaultTitle();
        isFullScreen = false;
    }

    protected String getDefaultUrl() {
        return "";
    }

    protected String getDefaultTitle() {
        return "";
    }

    protected void findViews(View view) {
        mTips = view.findViewById(R.id.base_tips);
        mWebView = view.findViewById(R.id.base_webview);
        mTitleTxt = view.findViewById(R.id.base_title);
        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);
        mTips.setTipCallback(this);
        // An empty default title leaves the header to be filled from the page's document title.
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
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
            // The bridge gets the fragment's worker handler; the object is exposed to page scripts
            // under getJavaScriptDomainName(), "NativeFunction" by default.
            mWebView.addJavascriptInterface(new JsInterfaceBridge(mWorkerHandler), getJavaScriptDomainName());
        }
    }

    private void initWebViewJsHandler() {
        if (mWebView != null) {
            // Page scripts call the "share" handler with a JSON string; missing fields fall back
            // to 0 for from, -1 for way, "h5" for style and "" for strings, and the share type is
            // always the red-packet type.
            mWebView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handle(String data, BridgeCallback callback) {
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = new JSONObject(data);
                            ShareBean bean = new ShareBean()
                                    .setFrom(jsonObject.optInt("from", 0))
                                    .setTitle(jsonObject.optString("title"))
                                    .setDesc(jsonObject.optString("desc"))
                                    .setImgUrl(jsonObject.optString("imgUrl"))
                                    .setWebUrl(jsonObject.optString("webUrl"))
                                    .setWay(jsonObject.optInt("way", -1))
                                    .setStyle(jsonObject.optString("style", "h5"))
                                    .setIconUrl(jsonObject.optString("iconUrl", ""))
                                    .setShareType(ShareBean.TYPE_SHARE_REDPACKET);
                            share(bean);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    protected String getWebViewTitle() {
        return "";
    }

    /**
     * Appends the package name, version name and a fixed resource string to the WebView's original
     * agent, separated by spaces, so pages can detect the app.
     */
    protected String getUserAgent() {
        return mWebView.getUserAgentOriginal() + " " + CommonUtils.getAppPackageName(getContext()) + " " +
                CommonUtils.getAppVersionName(getContext()) + " " + getString(R.string.bb_browser_user_agent);
    }

    /**
     * Sets cookies for url on a worker thread when not yet synced, then posts the callback to the
     * main thread. If already synced, or there is no WebView, the callback runs at once on the
     * caller's thread, so callers must allow either timing.
     */
    protected void syncCookie(final String url, @Nullable final Runnable callback) {
        if ((mWebView != null) && !mWebView.isCookieSynced(url)) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mWebView.setCookies(getContext(), url);
                    if (callback != null) {
                        UIHandlerUtils.getInstance().executeInMainThread(callback);
                    }
                }
            });
        } else if (callback != null) {
            callback.run();
        }
    }

    protected void initWebViewSettings() {
        if (mWebView != null && mWebView.getSettings() != null) {
            if (!TextUtils.isEmpty(getUserAgent())) {
                mWebView.getSettings().setUserAgentString(getUserAgent());
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "setUserAgentString ua:" + mWebView.getSettings().getUserAgentString());
                }
            }
            // DOM storage, database and app cache are turned on so H5 pages can keep local data.
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setAppCacheEnabled(true);
        }
    }

    protected String getJavaScriptDomainName() {
        return "NativeFunction";
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "WorkHandler msg.what:" + msg.what + " obj:" + msg.obj);
        }
        switch (msg.what) {
            case 13:
                updateTitle((String) msg.obj);
                break;
            // Codes 5 and 19 are accepted but do nothing here, so they never reach
            // handleJavaScriptMessage.
            case 5:
            case 19:
                break;
            case 1:
                share((ShareBean) msg.getData().getSerializable("params_sharebean"));
                break;
            case 16:
                boolean b = (Boolean) msg.obj;
                break;
            case 6:
                schemaJump((String) msg.obj);
                break;
            case 4:
                startNativeActivity((String) msg.obj);
                break;
            case 17:
                requestBackExit();
                break;
            case 18:
                // Code 18 stores activation status 2, then posts the ACTIVATED event and publishes
                // a notification so other screens learn of it.
                DefaultPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 2);
                EventBus.getDefault().post(FreeFlowActivationStatus.ACTIVATED);
                NotificationCenter.get(AppContext.getInstance()).publish(new FreeFlowNotification());
                break;
            case 20:
                jumpFollowMorePage((Integer) msg.obj);
                break;
            default://这里处理其他的通知
                handleJavaScriptMessage(msg);
                break;
        }
    }

    /**
     * Hook for subclasses to handle message codes this class does not know.
     */
    protected void handleJavaScriptMessage(Message msg) {}

    /**
     * Empty titles are ignored; a set title stays until the next onPageStarted clears it.
     */
    private void updateTitle(String title) {
        if (mTitleTxt != null && !StringUtils.isEmpty(title)) {
            this.title = title;
            mTitleTxt.setText(this.title);

        }
    }

    /**
     * A positive way shares directly through ShareHelper with no dialog or report. Otherwise the
     * first call only creates the dialog, later calls reuse it with the new bean and show it, and
     * the share is reported. Exceptions are caught and dropped.
     */
    public void share(ShareBean info) {
        try {
            if (info.getWay() > 0) {
                ShareHelper.share(getActivity(), info);
            } else {
                if (mShareDialog == null) {
                    mShareDialog = ShareDialogFactory.getInstance().createShareDialog(getActivity(), 0, info);
                } else if (mShareDialog != null) {
                    mShareDialog.setShareBean(info);
                    mShareDialog.show();
                }
                ShareReporter.getInstance().report(info, "");
            }
        } catch (Exception e) {}
    }

    /**
     * Opens url in a new swipeable web view screen of type 0 rather than in this fragment.
     */
    public void startNativeActivity(String url){
        new WebViewLauncher.WebViewBuilder(getActivity())
                .url(url)
                .setSwipeable(true)
                .setType(0)
                .build().show();
    }

    private void schemaJump(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            AdJumpHelper.isSyvaZoHandled(getActivity(), scheme, isStartupAd ? 3 : 2);
        }
    }

    /**
     * Removes query parameters whose value is a {word} placeholder. For "p?a=1&u={id}&b=2" the
     * first pattern gives "p?a=1&b=2"; for "p?u={id}&b=2" the second gives "p?b=2"; for "p?u={id}"
     * the third gives "p". Returns null for empty input.
     */
    private String replaceCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            return url.replaceAll("[&].[^&]*=\\{\\w+\\}", "")
                    .replaceAll("[?].[^&]*=\\{\\w+\\}&", "?")
                    .replaceAll("[?].[^&]*=\\{\\w+\\}", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes and pauses the WebView with the fragment; mWebView must already be set by
        // findViews.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * 加载跳转url
     * @param url
     */
    protected void loadContent(String url) {
        // Loads without cache setup, unlike the first load made in onViewCreated.
        loadUrl = replaceCommonParams(url);
        load(false, url);
    }

    /**
     * Defers the load until cookies are synced, so the first request carries the session cookie;
     * enableCache decides whether cache settings are applied first.
     */
    private void load(boolean enableCache, final String url) {
        syncCookie(url, new Runnable() {
            @Override
            public void run() {
                if(enableCache) {
                    initCacheSetting(url);
                }
                loadContentImpl(url);
            }
        });
    }

    private void loadContentImpl(String url) {
        loadUrl = replaceCommonParams(url);
        Map<String, String> headers = getRequestParams(url);
        // The WebView receives the stripped URL while the headers are built from the original url,
        // so cookies are looked up for the URL as given.
        mWebView.loadWithCache(getContext().getApplicationContext(), loadUrl, true, false, headers, null);
        mWebView.setPageLoading(true);
        mWebView.loadPage(loadUrl);
    }

    /**
     * Back-exit handling is delegated to FeatureSwitch, then the play-time statistic is sent.
     */
    private void requestBackExit() {
        FeatureSwitch.handleBackExit(getActivity());
        statisticWebViewGameTime();
    }

    private void statisticWebViewGameTime() {
        // Reported only for a full-screen, non-swipeable page, the state set when the feature
        // switch is on.
        if(isFullScreen && !isSwipeAble) {
            Map<String, String> statisticItemsExt = new HashMap<>();
            statisticItemsExt.put("Statistic_arg_long", String.valueOf(mWebViewStartShowTimestamp));
            statisticItemsExt.put("Statistic_arg_string", String.valueOf(loadUrl));
            GameLauncher.getInstance().sendStatistic(3, statisticItemsExt);
        }
    }

    protected void loadErrorPage() {
        if (mTips != null) {
            // No network shows the no-network retry tip; otherwise the generic retry tip is shown.
            if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getInstance())) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    protected void hideErrorPage() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    private void jumpFollowMorePage(int type) {
        // The home tab is selected first, then the follow-more event carries the requested type.
        EventBus.getDefault().post(new MainTabSwitchEvent(MainActivity.TAB_HOME));
        EventBus.getDefault().post(new FollowMoreEvent(type));
    }

    @Override
    public void onRequestRetry() {
        if(mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void cmd(int cmd, Object... args) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        // Unregisters from EventBus only when the ad bean's jump type is a download type.
        if (bbAdBean != null && AdDownloadHelper.isDownloadJumpType(bbAdBean.getJump_type())) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Returns true when url is handled as an app or ad scheme. A scheme matching a "name" in the
     * "bobo.ad.schemed" config array is handled by the first matching entry: a query of the form
     * params={"url":...} loads that inner url in this view after clearing history, and "jump": 1
     * also starts an intent for the full URI. Bad config or query JSON is logged, and false is
     * returned when nothing matches.
     */
    public boolean isOpenAppUrl(WebView view, String url){
        Uri u = Uri.parse(url);
        String schemed = u.getScheme();
        String authority = u.getAuthority();
        String path = u.getPath();
        String query = u.getQuery();
        if(DebugLog.isDebug()) {
            DebugLog.i("intent", "schemed = " + schemed);
            DebugLog.i("intent", "authority = " + authority);
            DebugLog.i("intent", "path = " + path);
            DebugLog.i("intent", "query = " + query);
        }
        String schemes = "";
        try {
            schemes = ConfigManager.getInstance().getString("bobo.ad.schemed", null);
            if(!TextUtils.isEmpty(schemes)) {
                JSONArray jsonArray = new JSONArray(schemes);
                JSONObject jsonObject;
                int length = (jsonArray==null) ? 0 : jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = new JSONObject(jsonArray.get(i).toString());
                    if(TextUtils.equals(schemed, jsonObject.optString("name"))){
                        if(!TextUtils.isEmpty(query)) {
                            try {
                                // Every "params=" is removed so the rest of the query parses as
                                // one JSON object, e.g. params={"url":"x"} becomes {"url":"x"}.
                                query = query.replace("params=", "");
                                JSONObject param = new JSONObject(query);
                                String loadUrl = param.getString("url");
                                DebugLog.i("intent", "loadUrl = " + loadUrl);
                                view.clearHistory();
                                view.loadUrl(loadUrl);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(jsonObject.optInt("jump") == 1){
                            Intent intent = new Intent();
                            intent.setData(u);
                            startActivity(intent);
                        }
                        return true;
                    }
                }
            }
            // Checked only when no config entry matched the scheme.
            if(SchemeHandler.isAdScheme(schemed)) {
                SchemeHandler.openAdScheme(getActivity(), url);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null until cookies are synced for url. Otherwise it returns set-cookie header
     * strings for the device id and, when logged in, the user id and token, each with an expiry 30
     * days ahead in GMT and a max-age of 2592000 seconds (30×24×60×60).
     */
    public List<String> getUserHeadCookie(String url) {
        if(mWebView == null || !mWebView.isCookieSynced(url)) {
            return null;
        } else {
            List<String> headers = new ArrayList<>();
            // Locale.US keeps month names in English whatever the device language, as cookie
            // expiry dates need.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            int oneMonth = 30 * 24 * 60 * 60;
            calendar.add(Calendar.DATE, 30);
            String time = sdf.format(calendar.getTime()) + " GMT";
            headers.add(String.format("set-cookie:udid=%s;expires=%s;Path=/;max-age=%d",
                    DeviceIds.getDeviceId(getActivity()), time, oneMonth));
            if (LoginManager.getInstance().isLogin()) {
                headers.add(String.format("set-cookie:userId=%s;expires=%s;Path=/;max-age=%d",
                        LoginManager.getInstance().getUserId(), time, oneMonth));
                headers.add(String.format(String.format("set-cookie:token=%s;expires=%s;Path=/;max-age=%d",
                        LoginManager.getInstance().getToken(), time, oneMonth)));
            }
            return headers;
        }
    }
}

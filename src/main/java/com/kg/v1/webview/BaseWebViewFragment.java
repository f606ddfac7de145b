/*
 * Hosts a WebView page inside a fragment and connects it to native features: cookies, caching, URL
 * routing, a JavaScript bridge, ad download and install actions, sharing, and a native title bar.
 * Arguments are read in onCreate, views are built in onCreateView, and loading starts in
 * onViewCreated. Every load first goes through syncCookie, which does its cookie work on a
 * background thread and then loads the page on the main thread. The page's host decides whether
 * bridge calls are honoured. Bridge messages pass through a gating Handler and end up in
 * handleMessageImpl. Native results go back to the page as javascript: URLs or bridge handler
 * calls.
 */
package com.kg.v1.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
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

import ad.download.AdSyvaZoHelper;
import ad.download.ApkDownloadUtils;

import ads.jump.AdJumpHandler;

import ad.model.AdBean;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;

import com.lanveto.util.Unobfuscatable;
import com.kg.v1.friends.user.base.SwipeActivity;
import com.pelteno.view.Tips;
import com.kg.v1.ads.sdk.outer.BbAdParamsObj;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.eventbus.BbSdkAdCallBackEvent;
import com.kg.v1.eventbus.NativeCallJsEvent;
import com.kg.v1.eventbus.RewardShowCancelEvent;
import com.kg.v1.model.BbRewardGoldNode;
import com.kg.v1.redpacket.RedPacketRewardNewDialog;
import com.kg.v1.share.ShareBean;
import com.kg.v1.webview.xwebview.BBWebView;

import app.prefs.BoboConfig;

import debugconfig.DebugConfig;

import debugtool.ToastUtil;

import gamecenter.GameCenterManager;

import app.account.PlayerHelper;

import imageloader.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import bridge.BridgeCallback;
import bridge.BridgeUtil;

import web.bridge.WebViewJsBridge;

import app.userhome2.SafeMessageHandler;

import dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import statistics.TaskStatistics;

import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import app.prefs3.DeviceInfo;

import app.video.PlayerCallbackProxy;

import app.share.ShareUtils;

import app.share2.ShareDialog;

import share.ShareManager;

import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.component.third.net.utils.GsonUtils;

import app.toast.DialogUtils;
import app.toast.PromptHolder;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

import webbase.WebBaseFragment;
import app.webview.WebPageLauncher;

public abstract class BaseWebViewFragment extends WebBaseFragment implements
        View.OnClickListener, Unobfuscatable, Tips.TipListener {

    public static final String TAG = "BaseWebViewFragment";

    /**
     * Placeholder title for ad pages; onPageFinished clears it or replaces it with the real page
     * or creative title once the page has loaded.
     */
    public static final String AD_TITLE_SHOW = "加载中...";

    public static final String PARAMS_WEB_URL = "webUrl";
    public static final String PARAMS_BUSINESS_TYPE = "businessType";

    public static final String EXTRA_TITLE = "openTitle";
    public static final String PARAMS_EXTRA_BACK_ACTION = "back_action";
    public static final String EXTRA_SWIPEABLE = "swipeable";
    public static final String EXTRA_FROM_SOURCE = "fromSource";

    public static final String PARAMS_EXTRA_FULLSCREEN = "fullScreen";
    public static final String PARAMS_EXTRA_CACHE_ENABLE = "cacheEnabled";

    public static final String START_TYPE = "startType";

    /**
     * Error text returned by callJsFunctionHanlder when the bridge script has not yet been
     * injected into the current page.
     */
    public final String MESSAGE_LOAD_JS_ERROR = "__MESSAGE_LOAD_JS_ERROR__";
    public boolean isLoadJavaScriptForUrl;//是否已经设置了js，避免h5的sdk重复进行调用
    public volatile boolean isPageInWhiteList;//当前页面是否在白名单内，只有这样的页面可调用 js 桥接
    public ShareDialog mShareDialog;
    public BBWebView mWebView;
    public ProgressBar mProgressBar;
    public String loadUrl = null;

    public int businessType = 0;
    public String title = null;


    public View mRootView;

    public TextView mTitleTxt;
    public View mTitleArea;
    public ImageView titleImage;
    public ImageView mCancelView;

    /**
     * When true, the cancel button is hidden and the back icon is re-skinned to a close icon in
     * onCreateView; it is read from the arguments in resolveIntent.
     */
    public boolean backForceClose = false;
    public boolean isSwipeAble = true;
    public boolean isFullScreen = false;
    public boolean isCacheEnabled = false;
    /**
     * Set when an ad scheme URL was handled natively; onResume then notifies a BbWebViewActivityV3
     * host that the user has returned.
     */
    public boolean isAdSchemeBackResumeFinish = false;
    /**
     * Set after an external payment, chat or SMS scheme has been launched; onBackPressed then
     * stops letting the WebView consume back presses, so the fragment can exit.
     */
    public boolean isAdSchemeOnBackKeyFinish = false;
    public boolean isWebViewDownload = false;
    public int fromSource;

    public Tips mTips;
    /**
     * Set by either error callback or by an error-looking title, reset in onPageStarted, and read
     * in onPageFinished to choose between the retry tips and the page.
     */
    public boolean isLoadPageError;
    public FrameLayout webViewRootLy;

    public RelativeLayout adDownloadLayout;

    public KgAdActionButton actionButton;

    /**
     * Ad that opened this page, or null for ordinary pages; when present it changes title
     * handling, phone-call reporting, APK download routing and the download bar.
     */
    public AdBean bbAdBean;

    /**
     * Set right after the first load is requested; statisticWebViewGameTime reports it as the
     * session start.
     */
    public long mWebViewStartShowTimestamp;

    public TextView subTitleTx;

    public ImageView subTitleView;

    /**
     * At most one loading dialog is held at a time; showLoadingDialog creates it only while this
     * is null, and dismissDialog clears it again.
     */
    public LoadingDialog dialog;

    /**
     * Hook for both shouldInterceptRequest overloads; returning null lets the WebView fetch the
     * resource itself, while a non-null response is served instead.
     */
    public WebResourceResponse onShouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onClientPageFinished(WebView view, String url) {
    }

    public void onClientPageStart(WebView view, String url) {
    }

    public void onClientReceivedError(WebView view) {
    }

    /**
     * Cookie policy passed to BBWebView when syncing cookies for whitelisted pages; it carries the
     * user id, device id and token.
     */
    public XWebView.CookieSyncCallback mCookieSyncCall = new XWebView.CookieSyncCallback() {
        @Override
        public boolean checkCookie(String cookieUrl) {
            // A cookie string counts as synced only if it contains the current user id, device id
            // and token, each passed through StringUtils.maskNull.
            return cookieUrl != null && cookieUrl.contains(StringUtils.maskNull(KgUserInfo.getInstance().getUserId()))
                    && cookieUrl.contains(StringUtils.maskNull(DeviceInfo.getDeviceId(AppContextProvider.getContext())))
                    && cookieUrl.contains(StringUtils.maskNull(KgUserInfo.getInstance().getToken()));
        }

        @Override
        public boolean writeCookie(String loadUrl, CookieManager cookieManager) {
            // Each cookie gets an expiry 30 days from now, formatted in US locale and GMT as the
            // cookie expires attribute expects; the three identity values are written as separate
            // cookies for the load URL.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 30);
            String expire = format.format(c.getTime()) + " GMT";

            cookieManager.setCookie(loadUrl, String.format("userId=%s;expires=%s", KgUserInfo.getInstance().getUserId(), expire));
            cookieManager.setCookie(loadUrl, String.format("udid=%s;expires=%s", DeviceInfo.getDeviceId(AppContext.getContext()), expire));
            cookieManager.setCookie(loadUrl, String.format("token=%s;expires=%s", KgUserInfo.getInstance().getToken(), expire));
            return true;
        }
    };

    public WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A missing request or URL becomes an empty string, so the hook never receives null.
            String url = (request == null || request.getUrl() == null) ? "" : request.getUrl().toString();
            WebResourceResponse response = onShouldInterceptRequest(view, url);
            if (response == null) {
                return super.shouldInterceptRequest(view, request);
            } else {
                return response;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        // Routes a navigation; true means the URL was handled natively and the WebView must not
        // load it, false lets the WebView load it. Checks run in order and the first match wins,
        // so the privacy page guard always comes before any scheme handling.
        private boolean handleUrlLoading(WebView view, String url) {
            DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + url);

            if (isAvow(url)) {
                return true;
            }

            // The home page scheme is consumed after PlayerCallbackProxy is attached to the host
            // activity; nothing is loaded.
            if (url.startsWith("bobo://homePage")) {
                PlayerCallbackProxy.getInstance().attachContext(getActivity());
                return true;
            }

            // Phone links are always consumed here; for ad pages a click is reported first. The
            // return value is whatever IntentUtils.callPhone reports.
            if (url.toLowerCase().startsWith("tel:")) {
                if (bbAdBean != null) {
                    StatisticsDeliver.reportClick(bbAdBean, 2, 201, 101);
                }
                return IntentUtils.callPhone(getContext(), Uri.parse(url));
            }

            // These external schemes are opened by the system. On success the back-key flag is set
            // so the next back press can leave the page; if no activity can take the intent, false
            // lets the WebView try the URL.
            if (url.toLowerCase().startsWith("weixin://") || url.toLowerCase().startsWith("alipays://") || url.toLowerCase().startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (IntentUtils.safeStartActivity(getContext(), intent)) {
                    isAdSchemeOnBackKeyFinish = true;
                    return true;
                }
                return false;
            }

            // APK links go to the ad download flow only when an ad bean exists; without one the
            // check falls through and the WebView handles the link.
            if (url.toLowerCase().endsWith(".apk")) {
                if (bbAdBean != null) {
                    bbAdBean.setDownload_url(url);
                    AdJumpHandler.startDownload(BaseWebViewFragment.this.getActivity(), bbAdBean);
                    return true;
                }
            }
            // Ad scheme URLs are always consumed. If the ad helper handles one, the resume flag is
            // set. Otherwise, an app scheme first has its cookies synced and then jumps through
            // schemaJump, which also finishes the activity.
            if (AdSyvaZoHelper.isSchemeUrl(url)) {
                if (AdSyvaZoHelper.handleSchemeUrl(getContext(), view, url)) {
                    isAdSchemeBackResumeFinish = true;
                } else if (!TextUtils.isEmpty(url) && SyvaZoHelper.isAppScheme(Uri.parse(url).getScheme())) {
                    syncCookie(url, new Runnable() {
                        @Override
                        public void run() {
                            schemaJump(url);
                        }
                    });
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageFinished url:" + url + " isLoadPageError:" + isLoadPageError);
            }

            // The bridge script is injected only into whitelisted pages; callJsFunctionHanlder
            // relies on isLoadJavaScriptForUrl to know it is present.
            if (checkLoadUrlInWhiteList(url)) {
                BridgeUtil.loadLocalJs(view, "WebViewJavascriptBridge.js");
                isLoadJavaScriptForUrl = true;
            }

            if (isLoadPageError) {
                loadErrorPage();
            } else {
                hideErrorPage();

                // For ad pages the creative title is used ahead of the page title, and only if no
                // fixed title was passed in or the placeholder is still showing. Titles containing
                // http are skipped; the placeholder is then cleared rather than left visible.
                if (bbAdBean != null && mTitleTxt != null && view != null) {
                    String pageTitle;
                    if (!TextUtils.isEmpty(bbAdBean.getCreative_title())) {
                        pageTitle = bbAdBean.getCreative_title();
                    } else {
                        pageTitle = view.getTitle();
                    }
                    if (TextUtils.isEmpty(title) || TextUtils.equals(title, AD_TITLE_SHOW)) {
                        if (!TextUtils.isEmpty(pageTitle) && !pageTitle.contains("http")) {
                            mTitleTxt.setText(pageTitle);
                        } else if (TextUtils.equals(getWebViewTitle(), AD_TITLE_SHOW)) {
                            mTitleTxt.setText("");
                        }
                    }
                }

                // Re-enables the WebView that onPageStarted disabled, but only after a successful
                // load; on error it stays disabled behind the retry tips.
                if (mWebView != null) {
                    mWebView.setEnabled(true);
                }
            }

            TaskStatistics.getInstance().countPage(url, false);
            onClientPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageStarted url:" + url);
            }

            // For ad pages, any earlier title is dropped and the default web title is shown until
            // onPageFinished picks a new one.
            if (bbAdBean != null) {
                title = "";
                mTitleTxt.setText(getWebViewTitle());
            }
            isLoadPageError = false;

            if (mWebView != null) {
                mWebView.setEnabled(false);
            }
            // Bridge state is reset for each navigation. The whitelist flag is recomputed before
            // the new page can run scripts, so calls from a non-whitelisted page are refused from
            // the start.
            isLoadJavaScriptForUrl = false;
            isPageInWhiteList = checkLoadUrlInWhiteList(url);
            TaskStatistics.getInstance().countPage(url, true);
            onClientPageStart(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DebugLog.e(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            // Both error overloads only set the flag and notify subclasses; the error tips are
            // shown later, in onPageFinished.
            isLoadPageError = true;
            onClientReceivedError(view);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = onShouldInterceptRequest(view, url);
            if (response == null) {
                return super.shouldInterceptRequest(view, url);
            } else {
                return response;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            DebugLog.e(TAG, "onReceivedError error:" + error.toString());
            isLoadPageError = true;
            onClientReceivedError(view);
        }
    };
    public WebChromeClient mChrome = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            onClientPageProgress(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // File choosing is offered only in debug builds or when the helper approves the host
            // of loadUrl. The method returns true even when it is refused, so the WebView shows no
            // chooser of its own in that case.
            Uri uri = Uri.parse(loadUrl);
            if(DebugLog.isDebug() || (uri != null && AdSyvaZoHelper.isWebOpenFile(uri.getHost()))){
                mUploadCallbackAboveL = filePathCallback;
                showModifyPopupMenu();
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Uri uri = Uri.parse(loadUrl);
            if(DebugLog.isDebug() || (uri != null && AdSyvaZoHelper.isWebOpenFile(uri.getHost()))){
                mUploadMessage = uploadMsg;
                showModifyPopupMenu();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onReceivedTitle title:" + title);
            }

            // A title containing error in any case is treated as a failed load. If it arrives
            // before onPageFinished, the retry tips are shown.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                isLoadPageError = true;
                return;
            }
            if (!TextUtils.isEmpty(title)) {
                // Non-ad pages show the document title only when no fixed title was given and the
                // title does not start with http, so a bare URL never replaces the heading.
                if (bbAdBean == null && mTitleTxt != null && TextUtils.isEmpty(BaseWebViewFragment.this.title) && !title.startsWith("http")) {
                    mTitleTxt.setText(title);
                }
            }
        }
    };

    public void onClientPageProgress(WebView view, int newProgress) {
        mProgressBar.setProgress(newProgress);
        // The bar is visible while progress is below 100 and hidden at 100.
        mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only when there is no root yet; onDestroyView clears mRootView, so
        // a recreated view gets a fresh layout and WebView.
        if (mRootView == null) {
            mRootView = View.inflate(getContext(), R.layout.ui_base_webview_activity, null);
            findViews(mRootView);
            initDownloadAdView();
            if (backForceClose && titleImage != null) {
                SkinManager.with(titleImage)
                        .setViewAttrs("src", R.mipmap.kg_page_close_icon_dmodel)
                        .applySkin(false);
            }
        }
        // Registration is repeated on every onCreateView and undone in onDestroyView; the two must
        // stay paired, since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    public void findViews(View rootView) {
        mTips = (Tips) rootView.findViewById(R.id.tips);
        webViewRootLy = (FrameLayout) rootView.findViewById(R.id.webview_container);
        // The WebView is created in code and added to the container, which is why onDestroyView
        // removes all views from the container after destroying it.
        BBWebView webView = new BBWebView(getContext());
        webViewRootLy.addView(webView);
        mWebView = webView;

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.web_load_pb);
        mProgressBar.setMax(100);
        mTitleTxt = (TextView) rootView.findViewById(R.id.title);
        titleImage = (ImageView) rootView.findViewById(R.id.title_back_img);
        if (titleImage != null) {
            titleImage.setOnClickListener(this);
            titleImage.setVisibility(View.VISIBLE);
        }
        mCancelView = (ImageView) rootView.findViewById(R.id.title_cancel_img);
        // The cancel button is shown only when back does not force close. The title is then capped
        // at 10 ems so it leaves room for the button.
        if (mCancelView != null && !backForceClose) {
            mCancelView.setOnClickListener(this);
            mCancelView.setVisibility(View.VISIBLE);
            mTitleTxt.setMaxEms(10);
        } else {
            mCancelView.setVisibility(View.GONE);
        }

        mTitleArea = rootView.findViewById(R.id.title_layout);
        subTitleView = (ImageView) rootView.findViewById(R.id.title_more_tx);
        subTitleTx = (TextView) rootView.findViewById(R.id.title_more_txt);
        adDownloadLayout = (RelativeLayout) rootView.findViewById(R.id.ad_download_layout);
        actionButton = (KgAdActionButton) rootView.findViewById(R.id.ad_download_action_layout);
        adDownloadLayout.setVisibility(View.GONE);

        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChrome);
        mTips.setTipCallback(this);

        // An explicit title from the arguments wins; otherwise the subclass's getWebViewTitle is
        // shown until the page supplies one.
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        } else {
            mTitleTxt.setText(getWebViewTitle());
        }
        if (isFullScreen) {
            mTitleArea.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to the subclass's default URL when the arguments gave none.
        if (StringUtils.isEmpty(loadUrl)) {
            loadUrl = getDefaultUrl();
        }
        // JavaScript interfaces and settings are installed before the first load, so the first
        // page can already see the bridge objects.
        initJavaScriptInterface();
        initWebViewSettings();
        load(isCacheEnabled(loadUrl), loadUrl);
        mWebViewStartShowTimestamp = System.currentTimeMillis();

        //添加 Debug调试接口
        if (DebugConfig.isDebugToolEnabled() && !getActivity().isFinishing()) {
            ToastUtil toastUtil = new ToastUtil();
            toastUtil.attach(getActivity().getWindow().getDecorView());
            toastUtil.setActionListener(new ToastUtil.ActionListener() {
                @Override
                public void onAction(String url) {
                    startNativeActivity(url);
                }
            });
        }
    }

    public void initDownloadAdView() {
        // The download bar is shown only for ads whose jump type is an install type; the action
        // button is then bound to the ad, and onDestroyView releases it under the same condition.
        if (bbAdBean != null && ApkDownloadUtils.isInstallType(bbAdBean.getJump_type())) {
            adDownloadLayout.setVisibility(View.VISIBLE);
            actionButton.bind(bbAdBean, 101);
        } else {
            if (adDownloadLayout != null) {
                adDownloadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty titles are ignored, so a page cannot blank the heading through this method; a real
     * title is also kept in the title field.
     */
    public void updateTitle(String newTitle) {
        if (mTitleTxt != null && !StringUtils.isEmpty(newTitle)) {
            this.title = newTitle;
            mTitleTxt.setText(newTitle);
        }
    }

    public String getDefaultUrl() {
        return "";
    }

    /**
     * Cookie work always runs on a thread pool, and the callback always runs afterwards on the
     * main thread, so callers such as load must expect the page load to happen later. Whitelisted
     * URLs get user cookies written if not already present; for other URLs, cookies are flushed
     * when an identity cookie is found for that URL.
     */
    public void syncCookie(String url, @Nullable final Runnable run) {
        if (mWebView != null && checkLoadUrlInWhiteList(url)) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!mWebView.isCookieSynced(url, mCookieSyncCall)) {
                        mWebView.syncCookie(AppContext.getContext(), url, mCookieSyncCall);
                    }
                    if (run != null) {
                        UIHandlerUtils.getInstance().executeInMainThread(run);
                    }
                }
            });
        } else {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null && mWebView.isCookieSynced(url, mCookieSyncCall)) {
                        mWebView.flushCookie(getContext());
                    }
                    if (run != null) {
                        UIHandlerUtils.getInstance().executeInMainThread(run);
                    }
                }
            });
        }
    }

    /**
     * Decides whether a URL may use the bridge and user cookies. Empty URLs and URLs without a
     * host are refused. On the test server, a fixed set of test hosts is allowed. Otherwise the
     * remote config list is used, and each entry has its first label dropped. For example, an
     * entry a.example.org allows example.org and m.example.org, but not badexample.org.
     */
    public static boolean checkLoadUrlInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        final boolean isDebug = DebugConfig.isTestServer();
        if (isDebug) {
            return host.contains(".web.example")
                    || host.equals("203.0.113.10")
                    || host.equals("203.0.113.11")
                    || host.equals("203.0.113.12")
                    || host.contains("test-web.");
        }
        String whiteListStr = BoboConfig.getInstance().getString("bobo.redpacket.url.whitelist", null);
        if (!TextUtils.isEmpty(whiteListStr)) {
            try {
                JSONArray jsonArray = new JSONArray(whiteListStr);
                final int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String item = (String) jsonArray.get(i);
                    // An entry without a dot has indexOf return -1, so the whole entry is kept as
                    // the domain.
                    String subItem = item.substring(item.indexOf(".") + 1).toLowerCase(Locale.US);//去掉host，保留domain
                    if (TextUtils.isEmpty(subItem)) {
                        continue;
                    }
                    if (host.equals(subItem) || host.endsWith("." + subItem)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Active only while the current page is the privacy statement page, which is the saved
     * preference or a built-in default. Any navigation from that page is consumed and replaced by
     * a confirm dialog; confirming opens the target in the default browser, and cancelling does
     * nothing.
     */
    private boolean isAvow(final String url) {
        String defaultAvow = "https://privacy.example/qinquan";
        String savedAvow = AppPreferences.getInstance().getString("bb_protocol_privacy_avow", defaultAvow);
        if (TextUtils.isEmpty(savedAvow)) {
            savedAvow = defaultAvow;
        }
        if (TextUtils.equals(savedAvow, loadUrl)) {
            if (!TextUtils.isEmpty(url)) {
                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.kg_user_register_avow_tip),
                        getString(R.string.kg_user_register_avow_confirm),
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.openDefaultBrowser(AppContext.getContext(), url);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                return true;
            }
        }
        return false;
    }

    /**
     * When immediately is true, the cache is configured before loading. The first load passes the
     * result of isCacheEnabled, while later loads through loadContent skip cache setup.
     */
    private void load(boolean immediately, final String url) {
        syncCookie(url, new Runnable() {
            @Override
            public void run() {
                if (immediately) {
                    initCacheSetting(url);
                }
                loadContentImpl(url);
            }
        });
    }

    /**
     * Stores the cleaned URL right away, so loadUrl is current even before the deferred load runs
     * after cookie sync.
     */
    public final void loadContent(String url) {
        loadUrl = replaceCommonParams(url);
        load(false, url);
    }

    public void loadContentImpl(String url) {
        loadUrl = replaceCommonParams(url);
        mWebView.loadWebUrl(loadUrl);
    }

    /**
     * Cache is off for empty URLs, when enableCache is false, or when the query has nocache=1. For
     * example, a URL ending in ?nocache=1 returns false. Any parse failure also returns false.
     */
    private boolean isCacheEnabled(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            return enableCache() && !"1".equals(uri.getQueryParameter("nocache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableCache() {
        return true;
    }

    public boolean enablePageCache(String url) {
        return false;
    }

    public void initCacheSetting(String url) {
        // The cache is set up with the cleaned URL and with the cookie header from
        // getRequestParams for the raw URL.
        if (mWebView != null && !TextUtils.isEmpty(url) && enableCache()) {
            String debugUrl = replaceCommonParams(url);
            mWebView.initCache(getContext(), debugUrl, enableCache(), enablePageCache(url), getRequestParams(url));
        }
    }

    /**
     * 清除h5多余参数
     */
    public String replaceCommonParams(String url) {
        // Removes query parameters whose value is an unfilled placeholder in braces. For example,
        // ?a=1&uid={userId}&b=2 becomes ?a=1&b=2; ?uid={userId}&b=2 becomes ?b=2; a trailing
        // ?uid={userId} is removed entirely. An empty input returns null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String debugUrl = "";
        debugUrl = url.replaceAll("[&].[^&]*=\\{\\w+\\}", "");
        debugUrl = debugUrl.replaceAll("[?].[^&]*=\\{\\w+\\}&", "?");
        debugUrl = debugUrl.replaceAll("[?].[^&]*=\\{\\w+\\}", "");
        return debugUrl;
    }

    public void initWebViewSettings() {

    }

    @NonNull
    public Map<String, String> getRequestParams(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            // Old platform versions need the CookieSyncManager instance to exist before
            // CookieManager is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(AppContext.getContext());
            }
            String cookies = CookieManager.getInstance().getCookie(url);
            // The Cookie value may be null when no cookie is stored; any failure leaves the map
            // empty rather than propagating.
            params.put("Cookie", cookies);
        } catch (Throwable e) {
        }
        return params;
    }

    private void initJavaScriptInterface() {
        if (mWebView != null) {
            // Each JavaScript name gets its own gated bridge instance, so pages can reach the same
            // native handling under any of the three names.
            mWebView.addJavascriptInterface(new WhiteListJsBridge(), "NativeFunction");
            mWebView.addJavascriptInterface(new WhiteListJsBridge(), "H5_RPC");
            mWebView.addJavascriptInterface(new WhiteListJsBridge(), "android");
        }
    }

    /**
     * 页面的 js 桥接：只响应白名单内的页面，其它页面（广告落地页、外链等）的调用不交给 mWorkerHandler，
     * 也不直接执行
     */
    private class WhiteListJsBridge extends WebViewJsBridge {
        WhiteListJsBridge() {
            // All Handler send variants except front-of-queue route through sendMessageAtTime.
            // Overriding it drops every bridge message while the page is not whitelisted and
            // reports false to the sender; allowed messages go to mWorkerHandler, which leads to
            // handleMessageImpl.
            super(new Handler(Looper.getMainLooper()) {
                @Override
                public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                    return isPageInWhiteList && mWorkerHandler.sendMessageAtTime(msg, uptimeMillis);
                }
            });
        }

        @Override
        public boolean isPageAllowed() {
            return isPageInWhiteList;
        }
    }

    public String getWebViewTitle() {
        return "";
    }

    /**
     * Called from onCreate, before any view exists, so findViews and onViewCreated already see the
     * title, flags, ad bean and URL.
     */
    public void resolveIntent() {
        Bundle bundle = getArguments();
        loadUrl = IntentUtils.getStringExtra(bundle, PARAMS_WEB_URL);
        businessType = IntentUtils.getIntExtra(bundle, PARAMS_BUSINESS_TYPE, 0);
        title = IntentUtils.getStringExtra(bundle, EXTRA_TITLE);
        backForceClose = IntentUtils.getBooleanExtra(bundle, PARAMS_EXTRA_BACK_ACTION, false);
        isSwipeAble = IntentUtils.getBooleanExtra(bundle, EXTRA_SWIPEABLE, true);
        fromSource = IntentUtils.getIntExtra(bundle, EXTRA_FROM_SOURCE, -1);
        isFullScreen = IntentUtils.getBooleanExtra(bundle, PARAMS_EXTRA_FULLSCREEN, false);
        isCacheEnabled = IntentUtils.getBooleanExtra(bundle, PARAMS_EXTRA_CACHE_ENABLE, false);
        bbAdBean = (AdBean) IntentUtils.getSerializableExtra(bundle, "paramsBoboAd");
        Uri uri = TextUtils.isEmpty(loadUrl) ? null : Uri.parse(loadUrl);
        // Swipe-to-close is switched off on a SwipeActivity host when the helper's check returns
        // true for the page host.
        if (uri != null && AdSyvaZoHelper.isWebSwipeEnabled(uri.getHost())) {
            if (getActivity() instanceof SwipeActivity) {
                ((SwipeActivity) getActivity()).setSwipeEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveIntent();
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Retry from the error tips reloads the current page; onPageStarted then clears the error
     * flag.
     */
    @Override
    public void onRequestRetry() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onRequestJump() {

    }

    public void hideErrorPage() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    public void loadErrorPage() {
        if (mTips != null) {
            // With no network, the no-network variant of the retry tip is shown; otherwise the
            // plain retry tip is shown.
            boolean isConnect = NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext());
            if (!isConnect) {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        }
    }

    @Override
    public void handleMessageImpl(Message message) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "WorkHandler msg.what:" + message.what + " obj:" + message.obj);
        }

        // Handles bridge commands by message code. Codes not listed here only reach the
        // superclass. Cases 7 and 8 return early on a null payload and then skip the superclass
        // call.
        switch (message.what) {
            case 6:
                schemaJump((String) message.obj);
                break;

            case 16: {
                // A true payload means the page wants swipe-to-close disabled, so the host's swipe
                // is set to the opposite value.
                boolean isHide = (boolean) message.obj;
                if (getActivity() instanceof SwipeActivity) {
                    ((SwipeActivity) getActivity()).setSwipeEnabled(!isHide);
                }
                break;
            }

            case 7: {
                if (message.obj == null) {
                    return;
                }
                String phoneNum = (String) message.obj;
                // An ad's own phone number wins over the number the page sent.
                IntentUtils.callPhone(getContext(), Uri.parse("tel:" + (bbAdBean != null && !TextUtils.isEmpty(bbAdBean.getPhone_number()) ? bbAdBean.getPhone_number() : phoneNum)));
                if (bbAdBean != null) {
                    StatisticsDeliver.reportClick(bbAdBean, 2, 201, 101);
                }
                break;
            }

            case 27: {
                Object obj = message.obj;
                if (obj != null && obj instanceof String) {
                    String text = (String) obj;
                    if (mTitleTxt != null && !TextUtils.isEmpty(text)) {
                        mTitleTxt.setText(text);
                    }
                }
                break;
            }
            case 8:
                if (message.obj == null) {
                    return;
                }
                String downloadUrl = (String) message.obj;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "download url = " + downloadUrl);
                }

                // A download already started by the WebView stops this path from starting a second
                // one.
                if(isWebViewDownload){
                    break;
                }
                if (downloadUrl.toLowerCase().endsWith(".apk")) {
                    // A page-supplied APK link fills in the ad's download URL only if the ad has
                    // none yet.
                    if (bbAdBean != null && TextUtils.isEmpty(bbAdBean.getDownload_url())) {
                        bbAdBean.setDownload_url(downloadUrl);
                    }
                }
                AdJumpHandler.startDownload(getActivity(), bbAdBean);
                break;
            case 17:
                requestBackExit();
                break;
            case 28: {
                String installPackage = null;
                if (message != null && message.obj instanceof String) {
                    installPackage = (String) message.obj;
                }
                if (!TextUtils.isEmpty(installPackage)) {
                    boolean result = AppUtils.isInstalled(AppContext.getContext(), installPackage);
                    int returnV = result ? 1 : 0;
                    if (DebugLog.isDebug()) {
                        PromptHolder.getInstance().showToast(AppContext.getContext(), "h5 调用 CheckInstall 返回值= " + returnV);
                    }
                    if (mWebView != null) {
                        // Answers the page by calling its CheckInstall_Return function with 1 if
                        // the package is installed and 0 otherwise.
                        mWebView.loadUrl(String.format("javascript:CheckInstall_Return(%1$s)", returnV));
                    }
                }
            }
            break;
            case 29: {
                String installPackage = null;
                if (message != null && message.obj instanceof String) {
                    installPackage = (String) message.obj;
                }
                if (DebugLog.isDebug()) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "h5 调用 InstallApp ");
                }
                if (!TextUtils.isEmpty(installPackage)) {
                    ApkDownloadUtils.handleDownloadByPackage(getActivity(), installPackage, null);
                }
            }
            break;
            case 30: {
                String packageName = null;
                if (message != null && message.obj instanceof String) {
                    packageName = (String) message.obj;
                }
                if (DebugLog.isDebug()) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), "h5 调用 OpenApp ");
                }
                if (!TextUtils.isEmpty(packageName)) {
                    AppUtils.launch(AppContext.getContext(), packageName);
                }
            }
            break;

            case 31: {
                String downloadPackage = null;
                if (message != null && message.obj instanceof String) {
                    downloadPackage = (String) message.obj;
                }
                if (!TextUtils.isEmpty(downloadPackage)) {
                    AppUtils.openDefaultBrowser(AppContext.getContext(), downloadPackage);
                }
            }
            break;

            case 32: {
                Object obj = message.obj;
                if (obj instanceof WebViewJsBridge.JsCommand) {
                    WebViewJsBridge.JsCommand command = (WebViewJsBridge.JsCommand) obj;
                    // Generic bridge commands carry a name and parameters, and communicate maps
                    // them to native ad and dialog actions.
                    communicate(command);
                }
                break;
            }
        }

        super.handleMessageImpl(message);
    }

    /**
     * Maps a command name to an action type. Unknown names keep -1 and match no case, so they are
     * ignored without a reply.
     */
    private void communicate(WebViewJsBridge.JsCommand command) {
        int type = -1;
        switch (command.getWhat()) {
            case "showRewardAd":
                type = 0;
                break;
            case "showFullScreenAd":
                type = 1;
                break;
            case "showInteractionAd":
                type = 2;
                break;
            case "showDialogAd":
                type = 3;
                break;
        }
        switch (type) {
            case 0:
                BbAdParamsObj bbAdParams = new BbAdParamsObj(64, 1000);
                bbAdParams.build(command.getWhat(), command.getParams());
                // The request is tagged with this fragment's hash code.
                bbAdParams.setFromHashCode(hashCode());
                PlayerCallbackProxy.getInstance().tryShowAdWithParams(getContext(), bbAdParams);
                break;
            case 1:
                PlayerCallbackProxy.getInstance().tryOpenUrl(getContext(), command.getWhat(), command.getParams());
                break;
            case 2:
                PlayerCallbackProxy.getInstance().canOpenUrl(getContext(), command.getWhat(), command.getParams());
                break;

            case 3:
                // The dialog-ad parameters are parsed as JSON into a reward node, which also
                // records the command name and is passed to the reward dialog under the key data.
                BbRewardGoldNode bbRewardGoldNode = GsonUtils.fromJson(command.getParams(), BbRewardGoldNode.class);
                bbRewardGoldNode.setH5What(command.getWhat());
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bbRewardGoldNode);
                RedPacketRewardNewDialog.Companion.show(getActivity(), bundle, "from_Web", false);
                break;
        }
    }

    /**
     * Expects a JSON object with a subTitle object. Type 1 shows its content as text; any other
     * type loads imgUrl into the image view. Invalid JSON is logged and ignored.
     */
    public void setNativeSubtitle(String titleShare) {
        if (TextUtils.isEmpty(titleShare)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(titleShare);
            JSONObject subJson = jsonObject.optJSONObject("subTitle");
            if (subJson != null) {
                if (subJson.optInt("type") == 1) {
                    String subTitle = subJson.optString("content");
                    if (subTitleTx != null && !TextUtils.isEmpty(subTitle)) {
                        subTitleTx.setText(subTitle);
                        bindSubtitleViewTag(subTitleTx, jsonObject, subJson);
                    }
                } else {
                    String postUrl = subJson.optString("imgUrl");
                    if (subTitleView != null && !TextUtils.isEmpty(postUrl)) {
                        ImageLoader2.getInstance().loadImage(this, subTitleView, postUrl, 0);
                        bindSubtitleViewTag(subTitleView, jsonObject, subJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The full object's categroy picks the click action: 1 opens subJson's webUrl natively, 2
     * shares the share object, and 3 calls the page's JS function named by method. The view
     * becomes visible only when that action has what it needs, so other categories leave it
     * untouched.
     */
    private void bindSubtitleViewTag(View target, JSONObject fullJson, JSONObject subJson) {
        if (fullJson == null || target == null || subJson == null) {
            return;
        }
        int categroy = fullJson.optInt("categroy");
        JSONObject shareJson = fullJson.optJSONObject("share");
        final String url = subJson.optString("webUrl");
        final String method = subJson.optString("method");
        if (categroy == 1) {
            //Native 页面
            if (!TextUtils.isEmpty(url)) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startNativeActivity(url);
                    }
                });
                target.setVisibility(View.VISIBLE);
            }
        } else if (categroy == 2) {
            //分享
            final ShareBean bean = ShareBean.createNavTitleShareBean(shareJson);
            if (bean != null) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(bean);
                    }
                });
                target.setVisibility(View.VISIBLE);
            }
        } else if (categroy == 3) {
            //前端二次渲染
            if (!TextUtils.isEmpty(method)) {
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callJsFunctionHanlder(method, null, new BridgeCallback() {
                            @Override
                            public void onCallBack(String s) {
                                DebugLog.d(TAG, s);
                            }
                        });
                    }
                });
                target.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The new page inherits this page's business type, cache, swipe and fullscreen settings.
     */
    public void startNativeActivity(String url) {
        new WebPageLauncher.ActionJumpBuilder(getActivity())
                .setUrl(url)
                .setBusinessType(businessType)
                .setCacheEnabled(isCacheEnabled)
                .setSwipeable(isSwipeAble)
                .setFullScreen(isFullScreen)
                .build()
                .launch();
    }

    public void showLoadingDialog(String txt) {
        try {
            // Nothing is shown once the owner is no longer alive. Failures are swallowed, since a
            // dialog cannot be shown on a finishing window.
            if (SafeMessageHandler.isOwnerAlive(this) && dialog == null) {
                dialog = new LoadingDialog(getActivity());
                if (TextUtils.isEmpty(txt)) {
                    txt = getString(R.string.loading);
                }
                dialog.setMessage(txt);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // The reference is cleared only after a dismiss, which lets the next showLoadingDialog
        // create a new dialog.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void requestBackExit() {
        PlayerHelper.finishWithResult(getActivity());
        //游戏中心游戏时长统计
        statisticWebViewGameTime();
    }

    public void share(ShareBean bean) {
        if (getActivity().isFinishing()) {
            return;
        }
        try {
            // A positive share way shares directly through ShareUtils; otherwise the dialog path
            // is used and a share click is reported.
            if (bean.getShareWay() > 0) {
                ShareUtils.dispatchShare(getActivity(), bean);
            } else {
                if (mShareDialog == null) {
                    mShareDialog = ShareManager.getInstance().createShareDialog(getActivity(), 0, bean);
                } else if (mShareDialog != null) {
                    mShareDialog.share(bean);
                    mShareDialog.show();
                }
                StatisticsReporter.getInstance().reportShareClick(bean, "");
            }
        } catch (Exception e) {
        }
    }

    public void callJsFunctionHanlder(String funcName, Map<String, Object> params,
                                         BridgeCallback callback) {
        // Without the injected bridge script the call fails right away, and the callback, if
        // given, receives a failure response instead of waiting.
        if (!isLoadJavaScriptForUrl) {
            if (callback != null) {
                callback.onCallBack(BridgeWebView.JsResponses.failureResponse(MESSAGE_LOAD_JS_ERROR));
            }
            return;
        }
        // The call is posted to the WebView's queue and skipped if the fragment has been detached
        // in the meantime.
        mWebView.post(() -> {
            if (isAdded()) {
                mWebView.callHandler(funcName, BridgeWebView.JsResponseBuilder.buildResponse(200, params), callback);
            }
        });
    }

    @Override
    public void cmd(int what, Object... args) {

    }

    public boolean isWebCanGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Goes through EventBus, so every registered instance of this fragment, including this one,
     * forwards the data to its own page.
     */
    public void sendNativeTrigger(String data) {
        EventBus.getDefault().post(new NativeCallJsEvent(data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeCallJsEvent(NativeCallJsEvent event) {
        if (mWebView != null) {
            mWebView.post(() -> {
                if (isAdded()) {
                    // Passes the data to the page's cbNativeEventCenter handler; the reply is only
                    // logged.
                    mWebView.callHandler("cbNativeEventCenter", event.getData(), data -> {
                        DebugLog.d(TAG, data);
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardShowCancelEvent(RewardShowCancelEvent event) {
        onNativeCallJsCommuicate(event.getCode(), event.getWhat(), event.getJsonParams());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBbSdkAdCallBackEvent(BbSdkAdCallBackEvent event) {
        onNativeCallJsCommuicate(event.getCode(), event.getWhat(), event.getJsonParams());
    }

    /**
     * Builds a call such as javascript:bbJsCommunicate('showRewardAd','1',"{\"a\":1}").
     * JSONObject.quote wraps params as a JS string literal, and a null params becomes the string
     * null.
     */
    private void onNativeCallJsCommuicate(int code, String what, String params) {
        final String js = String.format("javascript:bbJsCommunicate('%s','%s',%s)",
                what, code, JSONObject.quote(String.valueOf(params)));
        if (DebugLog.isDebug()) {
            DebugLog.d("WebViewInjectV2", "js = " + js);
        }
        if (mWebView != null) {
            mWebView.loadUrl(js);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // Pages the helper flags are reloaded every time the fragment resumes, for example after
        // returning from another app.
        if (mWebView != null && AdSyvaZoHelper.isWebResumeReload(loadUrl)) {
            mWebView.reload();
        }
        if (isAdSchemeBackResumeFinish && getActivity() != null && getActivity() instanceof BbWebViewActivityV3) {
            ((BbWebViewActivityV3) getActivity()).onAdSchemeBackResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering mirrors the registration in onCreateView. The WebView is destroyed before
        // its container is emptied, and mRootView is cleared so the next onCreateView inflates a
        // new layout.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        if(webViewRootLy != null){
            webViewRootLy.removeAllViews();
        }
        mRootView = null;
        if (bbAdBean != null && ApkDownloadUtils.isInstallType(bbAdBean.getJump_type()) && actionButton != null) {
            actionButton.release();
        }
        if (titleImage != null) {
            SkinManager.with(titleImage).cleanAttrs(false);
        }
    }

    public void statisticWebViewGameTime() {
        // Only full-screen pages without swipe report play time, sending the start timestamp and
        // the URL to the game center.
        if (isFullScreen && !isSwipeAble) {
            Map<String, String> map = new HashMap<>();
            map.put("Statistic_arg_long", String.valueOf(mWebViewStartShowTimestamp));
            map.put("Statistic_arg_string", String.valueOf(loadUrl));

            GameCenterManager.getInstance().dispatch(3, map);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While the WebView can go back, back presses stay inside the page. After an external
        // scheme has been launched they pass through to the superclass instead.
        if (mWebView.handleGoBack()) {
            if (!isAdSchemeOnBackKeyFinish) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    public void schemaJump(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Business type 1 passes 3 to tryJump and every other type passes 2. The host activity
            // is finished after the jump, so this page does not stay behind it.
            SyvaZoHelper.tryJump(getActivity(), url, businessType == 1 ? 3 : 2);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

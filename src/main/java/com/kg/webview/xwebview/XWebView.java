/*
 * Extends the platform WebView with fixed default settings, a guarded load path, optional page
 * caching through a WebCacheEngine, and helpers for login cookies. Construction applies view flags
 * first and then WebSettings. startSonicSession (or loadWithCache) must run before
 * loadPageWithCache for the cache engine to be used; until then that method falls back to a plain
 * loadUrl. The WebViewClient passed to setWebViewClient is kept so the engine can receive it.
 * destroy tears the view down, releases the engine and sets a flag after which loadUrl ignores
 * every call.
 */
package com.kg.webview.xwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicSession;

import common.DeviceIds;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lf.WebCacheEngine;

import login.LoginManager;

import app.AppContext;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class XWebView extends WebView {

    private static final String TAG = "XWebView";

    /**
     * Built only by startSonicSession when offline caching is requested and the start url is not
     * empty. It stays null otherwise, and loadPageWithCache then uses loadUrl.
     */
    protected WebCacheEngine webCacheEngine;
    /**
     * Holds the settings' default user agent, stored by configureSettings during construction and
     * read lazily by getUserAgentOriginal if still null.
     */
    private String userAgent;
    private boolean offlineCacheEnabled = false;
    private boolean sonicEnabled = false;
    /**
     * Handed to the cache engine builder, so it must be set before startSonicSession to take
     * effect.
     */
    private boolean preferSonic = false;
    /**
     * Read each time the engine's interceptor asks for or updates data, so it can be set or
     * replaced after the engine is built.
     */
    private CacheCallback cacheCallback;
    /**
     * Last start url given to startSonicSession, recorded even when no engine is built.
     */
    private String currentLoadUrl;
    /**
     * Kept because the cache engine's load call needs the client currently set on this view.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * Set last by destroy; once true, loadUrl drops every call.
     */
    private boolean destroyed = false;

    private WebLayoutListener layoutListener;


    /**
     * Called from onLayout after each layout pass with that pass's changed flag.
     */
    public interface WebLayoutListener {
        void onWebViewonFinishInflate(boolean changed);
    }

    public XWebView(Context context) {
        this(context, null);
    }

    public XWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        destroyed = false;
        initViewSettings();
        configureSettings();
    }

    /**
     * Reads the settings only when the field is still null, for example when configureSettings
     * failed before storing it.
     */
    public String getUserAgentOriginal(){
        if (userAgent == null) {
            WebSettings webSettings = getSettings();
            userAgent = webSettings.getUserAgentString();
        }
        return userAgent;
    }

    /**
     * Appends a space, the app package name, a space, the version name and a fixed suffix token to
     * the default user agent, building a new string each call.
     */
    protected String getBoBoUserAgent() {
        StringBuilder userAgentBuilder = new StringBuilder(getUserAgentOriginal());
        String packageNames = CommonUtils.getAppPackageName(AppContext.getContext());
        String verName = CommonUtils.getAppVersionName(AppContext.getContext());
        String version = " " + packageNames + " " + verName + " bobobrowser_android";
        userAgentBuilder.append(version);
        return userAgentBuilder.toString();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, not only the first one.
        if (layoutListener != null) {
            layoutListener.onWebViewonFinishInflate(changed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers is process-wide, so this restarts JavaScript timers for every WebView in
        // the app.
        resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void loadUrl(String url) {
        // Null, blank or whitespace-only urls are dropped, as is any load after destroy. Being
        // synchronized, the call cannot interleave with destroy.
        if (url == null || url.trim().isEmpty() || destroyed) {
            return;
        }
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public synchronized void destroy() {
        releaseWebView();
        setNetworkAvailable(false);
        super.destroy();
        if (webCacheEngine != null) {
            webCacheEngine.destroy();
        }
        destroyed = true;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        super.setWebViewClient(client);
    }

    /**
     * Returns false when there is no history, letting a caller fall back to its own back handling.
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        this.webChromeClient = client;
        super.setWebChromeClient(client);
    }

    /**
     * Called from the constructor before configureSettings; a subclass override therefore runs
     * before that subclass's own fields are initialized.
     */
    protected void initViewSettings() {
        setAlwaysDrawnWithCacheEnabled(true);
        setAnimationCacheEnabled(true);
        setDrawingCacheBackgroundColor(0);
        setDrawingCacheEnabled(true);
        setWillNotCacheDrawing(false);

        setSaveEnabled(true);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
    }

    /**
     * 开启 sonic 且已创建缓存引擎时，交由缓存引擎加载页面；否则直接加载 url
     *
     * @param url
     */
    public void loadPageWithCache(final String url) {
        // Both conditions are needed: the engine exists only after startSonicSession with offline
        // caching, and sonicEnabled comes from that call or setSonicEnabled. The url argument is
        // not passed to the engine, which was built with its own start url.
        if (webCacheEngine != null && sonicEnabled) {
            webCacheEngine.load(XWebView.this, webViewClient);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String failUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
    }

    /**
     * Set whether Sonic is enabled or disabled.
     *
     * @param sonicModeEnabled
     */
    public void setSonicEnabled(boolean sonicModeEnabled) {
        sonicEnabled = sonicModeEnabled;
    }

    private void setOfflineCacheEnabled(boolean offlineCacheEnabled) {
        this.offlineCacheEnabled = offlineCacheEnabled;
    }

    public void setCacheCallback(CacheCallback cacheCallback) {
        this.cacheCallback = cacheCallback;
    }

    public void setPreferSonic(boolean preferSonic) {
        this.preferSonic = preferSonic;
    }

    public String getCurrentLoadUrl() {
        return currentLoadUrl;
    }

    /**
     * 对当前的XWebView进行缓存相关的配置，
     * 开启离线缓存且 url 不为空时创建缓存引擎
     *
     * @param context
     * @param startUrl        开始加载的url值
     * @param offlineCache    是否创建缓存引擎
     * @param sonic           是否使用sonic相关的技术来进行页面加载
     * @param requestHeaders
     * @param localDataValues
     */
    public void startSonicSession(final Context context, String startUrl, boolean offlineCache, boolean sonic, Map<String, String> requestHeaders, Map<String, String> localDataValues) {
        // Set before any check, so getCurrentLoadUrl reflects the latest call even if building is
        // skipped or fails.
        currentLoadUrl = startUrl;

        setOfflineCacheEnabled(offlineCache);
        setSonicEnabled(sonic);

        // When offlineCache is false nothing is built, and an engine from an earlier call stays in
        // place.
        if (offlineCache) {
            try {
                if (!TextUtils.isEmpty(startUrl)) {
                    // The extended user agent is used only when the default one is non-empty;
                    // otherwise null goes to the builder.
                    String userAgent = TextUtils.isEmpty(getUserAgentOriginal()) ? null :
                            getBoBoUserAgent();
                    // The builder gets the application context rather than the given one. Web
                    // caching is always on and the builder's offline flag is fixed to false, while
                    // sonic comes from the argument and preferSonic from the field.
                    webCacheEngine = new WebCacheEngine.WebCacheEngineBuilder().setContext(context.getApplicationContext())
                            .setUrl(startUrl)
                            .setOfflineCacheEnabled(false)
                            .setWebCacheEnabled(true)
                            .setSonicEnabled(sonic)
                            .setUserAgent(userAgent)
                            .setPreferSonic(preferSonic)
                            .setCacheInterceptor(new SonicCacheInterceptor(null) {


                                // Looks up data by the session's source url and reports none while
                                // no callback is set; the callback field is read at call time.
                                @Override
                                public String getCacheData(SonicSession session) {
                                    return cacheCallback != null ? cacheCallback.getCacheData2(session.srcUrl) : null;
                                }

                                @Override
                                public void onCacheUpdate(String otherCacheDate2Store) {
                                    // Updates are dropped while no callback is set.
                                    if (cacheCallback != null) {
                                        cacheCallback.updateCache(otherCacheDate2Store);
                                    }
                                }
                            })
                            .setDebugEnabled(DebugLog.isDebug())
                            .setLocalDataValues(localDataValues)
                            .setRequestHeaders(requestHeaders)
                            .build();
                }
            } catch (Throwable t) {

            }
        }
    }

    public WebCacheEngine getWebCacheEngine() {
        return webCacheEngine;
    }

    /**
     * 初始化当前想要加载的url的缓存服务
     *
     * @param context
     * @param url
     * @param offlineCache
     * @param sonic
     * @param requestHeaders
     */
    public void loadWithCache(Context context, String url, boolean offlineCache, boolean sonic, Map<String, String> requestHeaders) {
        // Same as startSonicSession with no local data values.
        startSonicSession(context, url, offlineCache, sonic, requestHeaders, null);
    }

    /**
     * 此处完成对webview的默认配置
     */
    private void configureSettings() {
        // An exception while applying settings is caught and printed so construction still
        // completes. Settings after the failing call then keep platform defaults.
        try {
            WebSettings webSettings = getSettings();
            // Read before anything else changes, so getUserAgentOriginal returns the platform
            // default.
            userAgent = webSettings.getUserAgentString();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 以上关闭安全浏览模式
                webSettings.setSafeBrowsingEnabled(false);
            }

            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);

            // These two setters exist only from API 16, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);   // 不允许 file url 中的脚本读取其他file url资源
                webSettings.setAllowUniversalAccessFromFileURLs(false); //  不允许 file url 中的脚本跨域读取其他scheme资源(http https)
            }
            webSettings.setAppCacheEnabled(true);
            // App cache files are stored in the app's cache directory.
            webSettings.setAppCachePath(getContext().getCacheDir().toString());
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 在线时默认 (如果有缓存则根据其缓存规则进行),离线时候加载自己的缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(false);

            // Together with wide viewport support, pages lay out on a wide viewport and zoom out
            // to fit the content width.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // 关闭页面缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            // A separate try, so a failure enabling JavaScript does not skip the remaining
            // settings.
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Enable the js function window.open()
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Page content debugging is switched on only in debug builds and only from API 19,
            // where the static method exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DebugLog.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 混合内容使用兼容模式，不加载 http 脚本和框架
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Fixed at 100 percent so the system font scale does not resize page text.
            webSettings.setTextZoom(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

    /**
     * Exposes the object to page scripts under the global name NativeFunction.
     */
    public void addNativeFunction(Object object) {
        addJavascriptInterface(object, "NativeFunction");
    }

    /**
     * Writes userId, udid and token cookies for the url's origin, each expiring 30 days from now,
     * then persists them. Any exception is caught and printed.
     */
    public void syncLoginCookies(Context context, String url) {
        try {
            // Below API 21, CookieSyncManager must exist before CookieManager is used and is
            // synced at the end. From API 21 on, flush does the persisting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            // cookie 过期时间须为英文月份的 GMT 时间
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            // The pattern gives day, English month abbreviation, year and 24-hour time. The zone
            // suffix is appended by hand because the pattern has no zone field.
            String expiredTime = sdf.format(calendar.getTime()) + " GMT";
            Uri uri = Uri.parse(url);
            // Scheme plus authority keeps host and port and drops path and query.
            String domain = uri.getScheme() + "://" + uri.getAuthority();

            // Values are formatted with %s, so a null id or token is written as the text null.
            cookieManager.setCookie(domain, String.format("userId=%s;expires=%s", LoginManager.getInstance().getUserId(), expiredTime));
            cookieManager.setCookie(domain, String.format("udid=%s;expires=%s", DeviceIds.getUdid(context), expiredTime));
            cookieManager.setCookie(domain, String.format("token=%s;expires=%s", LoginManager.getInstance().getToken(), expiredTime));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the stored cookie string for the url's origin contains all three
     * current values as substrings, each passed through maskNull first. A null url, or an origin
     * with no cookies, returns false.
     */
    public boolean hasLoginCookies(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String domain = uri.getScheme() + "://" + uri.getAuthority();
            if (!TextUtils.isEmpty(domain)) {
                String cookies = CookieManager.getInstance().getCookie(domain);

                if (cookies != null
                        && cookies.contains(StringUtils.maskNull(LoginManager.getInstance().getUserId()))
                        && cookies.contains(StringUtils.maskNull(DeviceIds.getUdid(AppContext.getContext())))
                        && cookies.contains(StringUtils.maskNull(LoginManager.getInstance().getToken()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every cookie in the shared store, not only those written by syncLoginCookies, then
     * persists the removal with the same version split as syncLoginCookies.
     */
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Clears a static field in a platform-internal class by reflection, with the lookup path
     * chosen by API level. Reflection exceptions are caught and printed or logged.
     */
    public void clearConfigCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field f = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                f.setAccessible(true);
                f.set(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Field.set with a null target applies to static fields, which is why obj is null.
                Class c = Class.forName("android.webkit.BrowserFrame");
                Field f = c.getDeclaredField("sConfigCallback");
                if (f != null) {
                    f.setAccessible(true);
                    Object obj = null;
                    f.set(obj, null);
                }
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }
    }

    /**
     * Two separate try blocks, so a failure while stopping or blanking the page does not skip
     * clearing history, detaching and freeing caches.
     */
    private synchronized void releaseWebView() {
        try {
            setVisibility(GONE);
            stopLoading();
            // JavaScript is turned off first, then about:blank replaces the current page.
            getSettings().setJavaScriptEnabled(false);
            loadUrl("about:blank");

        } catch (Throwable t) {
            DebugLog.e(TAG, "t=" + t);
        }

        try {
            clearHistory();
            clearConfigCallback();
            // Calls the override below, which also detaches this view from its parent.
            removeAllViews();
            freeMemory();
            destroyDrawingCache();
            WebSettings webSettings = getSettings();
            if (webSettings != null) {
                webSettings.setBuiltInZoomControls(false);
            }
        } catch (Throwable t) {
            DebugLog.e(TAG, "t=" + t);
        }
    }

    @Override
    public void removeAllViews() {
        // The view is detached from its parent before its own children are removed, so any call
        // here also takes it out of the layout.
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewParent p = parent;
            ViewGroup pv = (ViewGroup) p;
            pv.removeView(this);
        }
        super.removeAllViews();
    }

    /**
     * Supplies stored page data to the cache engine's interceptor and receives new data to store.
     * getCacheData2 gets the session's source url, and its result is handed to the interceptor.
     */
    public abstract static class CacheCallback {

        private final CacheCallback parent;

        public CacheCallback(CacheCallback parent) {
            this.parent = parent;
        }

        public abstract String getCacheData2(String url);

        public abstract void updateCache(String otherCacheData2Store);

    }

    /**
     * Replaces any previous listener; passing null stops the per-layout callbacks.
     */
    public void setOnWebLayoutListener(WebLayoutListener webLayoutListener) {
        layoutListener = webLayoutListener;
    }
}

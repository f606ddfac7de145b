package com.kg.v1.webview.xwebview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

import bridge.BridgeCallback;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

/**
 * The web view of the app's H5 pages: a JS-bridge web view that keeps the browser's own user agent
 * (before the pages add theirs), syncs the signed-in user's cookies into a page, loads pages with
 * the cache setting and request headers the page asked for, and goes back within its history.
 */
public class BBWebView extends BridgeWebView {

    public String userAgentOriginal;
    public Map<String, String> requestHeaders = new HashMap<>();
    public boolean loginRefreshed;
    private Integer cacheModeAfterRefresh;

    public BBWebView(Context context) {
        super(context);
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initWebView() {
        super.initWebView();
        userAgentOriginal = getSettings().getUserAgentString();
    }

    /** The browser's user agent as it was before any page changed it. */
    public String getUserAgentOriginal() {
        return userAgentOriginal;
    }

    /** Calls the page's JS handler with the data; its answer goes to the callback. */
    public void callHandler(String handlerName, String data, BridgeCallback callback) {
        sendMessage(handlerName, data, callback);
    }

    /** Goes one page back when there is one; false when the history is at its start. */
    public boolean handleGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * How pages load from now on: from the cache (enableCache; enablePageCache even without a
     * network check), or always from the network; the request params are sent as headers.
     */
    public void initCache(Context context, String debugUrl, boolean enableCache, boolean enablePageCache,
                          Map<String, String> requestParams) {
        WebSettings settings = getSettings();
        if (enablePageCache) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else if (enableCache) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setDatabaseEnabled(enableCache);
        cacheModeAfterRefresh = null;
        requestHeaders.clear();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    requestHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** Loads the page with the headers initCache set; after a login refresh the cache is passed by once. */
    public void loadWebUrl(String url) {
        if (cacheModeAfterRefresh != null) {
            getSettings().setCacheMode(cacheModeAfterRefresh);
            cacheModeAfterRefresh = null;
        }
        if (loginRefreshed) {
            loginRefreshed = false;
            cacheModeAfterRefresh = getSettings().getCacheMode();
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (requestHeaders.isEmpty()) {
            loadUrl(url);
        } else {
            loadUrl(url, requestHeaders);
        }
    }

    /** The page was reloaded for a new login: its cached copies are stale. */
    public void setLoginRefreshed(boolean refreshed) {
        this.loginRefreshed = refreshed;
    }

    /** Whether the cookies the url has now satisfy the callback. */
    public boolean isCookieSynced(String url, CookieSyncCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return false;
        }
        return callback.checkCookie(CookieManager.getInstance().getCookie(url));
    }

    /** Writes the url's cookies through the callback and saves them. */
    public void syncCookie(Context context, String url, CookieSyncCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (callback.writeCookie(url, cookieManager)) {
            flushCookie(context);
        }
    }

    /** Saves the cookies to storage now. */
    public void flushCookie(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    // The news detail page's article (BbNewsDetailsFragment): its layout listener, its JS bridge, and
    // the article loaded from its offline copy when there is one.

    /** Told when the page's size changed (its height is known then). */
    public OnWebLayoutListener webLayoutListener;
    /** Where the offline copies of the articles are. */
    public CacheInterceptor cacheInterceptor;
    public boolean cacheEnabled;
    public boolean offlineEnabled;
    public Context loadContext;
    public boolean loadInBackground;
    public boolean loadBitmap = true;
    public final Map<String, String> loadHeaders = new HashMap<>();

    public void setOnWebLayoutListener(OnWebLayoutListener listener) {
        this.webLayoutListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (webLayoutListener != null) {
            webLayoutListener.onWebViewonFinishInflate(h != oldh);
        }
    }

    /** The page's scripts reach the bridge under the names the app's pages use. */
    public void addJavascriptBridge(Object bridge) {
        addJavascriptInterface(bridge, "NativeFunction");
        addJavascriptInterface(bridge, "H5_RPC");
        addJavascriptInterface(bridge, "android");
    }

    public void setCacheInterceptor(CacheInterceptor interceptor) {
        this.cacheInterceptor = interceptor;
    }

    /** The web cache is used (else every load goes to the network). */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        cacheModeAfterRefresh = null;
        getSettings().setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /** An article with an offline copy is shown from it. */
    public void setOfflineEnabled(boolean enabled) {
        this.offlineEnabled = enabled;
    }

    /** How the next loadPage loads: now or after the view's pending work, with or without images, with these headers. */
    public void prepareLoad(Context context, String url, boolean loadInBackground, boolean loadBitmap,
                            Map<String, String> requestParams, Map<String, String> headers) {
        this.loadContext = context;
        this.loadInBackground = loadInBackground;
        this.loadBitmap = loadBitmap;
        loadHeaders.clear();
        if (requestParams != null) {
            loadHeaders.putAll(requestParams);
        }
        if (headers != null) {
            loadHeaders.putAll(headers);
        }
    }

    /** Shows the article: from its offline copy when allowed and kept, else from the network (the copy is renewed). */
    public void loadPage(String url) {
        String cached = offlineEnabled && cacheInterceptor != null ? cacheInterceptor.getCacheFile(url) : null;
        if (!TextUtils.isEmpty(cached) && new java.io.File(cached).exists()) {
            loadUrl(android.net.Uri.fromFile(new java.io.File(cached)).toString());
            return;
        }
        load(loadContext == null ? getContext() : loadContext, url, loadInBackground, loadBitmap, loadHeaders);
        if (cacheEnabled && cacheInterceptor != null) {
            cacheInterceptor.onCacheUpdate(url);
        }
    }
}

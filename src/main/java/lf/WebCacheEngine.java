/*
 * A builder collects the page url, the cache interceptor, the request headers and flags, and build
 * copies them into a final engine. Each call to load takes one of two paths: the interceptor's
 * cached html, loaded with the url as its base, or a network load with the headers. destroy only
 * sets a flag; after it, load returns without touching the WebView.
 */
package lf;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The web pages' offline cache: a page whose html the cache interceptor holds is shown from it; any
 * other page loads from the network with the request headers given. Built with WebCacheEngineBuilder.
 */
public class WebCacheEngine {

    final Context context;
    final String url;
    final String userAgent;
    final SonicCacheInterceptor cacheInterceptor;
    final Map<String, String> requestHeaders;
    final Map<String, String> localDataValues;
    final boolean webCacheEnabled;
    boolean destroyed;

    WebCacheEngine(WebCacheEngineBuilder builder) {
        context = builder.context;
        url = builder.url;
        userAgent = builder.userAgent;
        cacheInterceptor = builder.cacheInterceptor;
        // A missing header map becomes an empty one, so loadUrl always gets a non-null map. A
        // supplied map is kept by reference, so later changes to it show up in later loads.
        requestHeaders = builder.requestHeaders == null ? new HashMap<String, String>() : builder.requestHeaders;
        localDataValues = builder.localDataValues;
        webCacheEnabled = builder.webCacheEnabled;
    }

    /** Shows the engine's page in the WebView: from the cache when it holds the page, else from the network. */
    public void load(WebView webView, WebViewClient client) {
        // After destroy the call returns at once, and whatever the WebView already shows stays on
        // screen.
        if (destroyed) {
            return;
        }
        // The interceptor is asked only when webCacheEnabled is set and an interceptor was given;
        // a new session for the url is made on every call.
        String cached = webCacheEnabled && cacheInterceptor != null ? cacheInterceptor.getCacheData(new SonicSession(url)) : null;
        // Both null and an empty string count as a miss and fall through to the network load.
        if (!TextUtils.isEmpty(cached)) {
            // The page url serves as both the base url and the history url, so relative links in
            // the cached html resolve against the real page address.
            webView.loadDataWithBaseURL(url, cached, "text/html", "utf-8", url);
        } else {
            webView.loadUrl(url, requestHeaders);
        }
    }

    /** Ends the engine with its WebView: it loads nothing more. */
    public void destroy() {
        destroyed = true;
    }

    /**
     * The builder checks nothing: build accepts any combination of values, including a null url or
     * context.
     */
    public static class WebCacheEngineBuilder {
        Context context;
        String url;
        String userAgent;
        boolean offlineCacheEnabled;
        boolean webCacheEnabled;
        boolean sonicEnabled;
        boolean preferSonic;
        boolean debugEnabled;
        SonicCacheInterceptor cacheInterceptor;
        Map<String, String> localDataValues;
        Map<String, String> requestHeaders;

        public WebCacheEngineBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WebCacheEngineBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebCacheEngineBuilder setOfflineCacheEnabled(boolean enabled) {
            this.offlineCacheEnabled = enabled;
            return this;
        }

        public WebCacheEngineBuilder setWebCacheEnabled(boolean enabled) {
            this.webCacheEnabled = enabled;
            return this;
        }

        public WebCacheEngineBuilder setSonicEnabled(boolean enabled) {
            this.sonicEnabled = enabled;
            return this;
        }

        public WebCacheEngineBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public WebCacheEngineBuilder setPreferSonic(boolean preferSonic) {
            this.preferSonic = preferSonic;
            return this;
        }

        public WebCacheEngineBuilder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            this.cacheInterceptor = interceptor;
            return this;
        }

        public WebCacheEngineBuilder setDebugEnabled(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        public WebCacheEngineBuilder setLocalDataValues(Map<String, String> values) {
            this.localDataValues = values;
            return this;
        }

        public WebCacheEngineBuilder setRequestHeaders(Map<String, String> headers) {
            this.requestHeaders = headers;
            return this;
        }

        public WebCacheEngine build() {
            return new WebCacheEngine(this);
        }
    }
}

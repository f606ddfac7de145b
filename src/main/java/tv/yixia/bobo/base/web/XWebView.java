package tv.yixia.bobo.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's web view: sets the page settings up when it is made (scripts and DOM storage on, the
 * page fitted to the view) and loads a page with or without its images, now or once the view's
 * pending work is done.
 */
@SuppressLint("SetJavaScriptEnabled")
public class XWebView extends WebView {

    /** Told when the page scrolls: the new and the old scroll position. */
    public interface OnScrollListener {
        void onScrollChanged(int newL, int newT, int oldl, int oldt);
    }

    /** Checks a page's cookies for the signed-in user and writes them when they are missing. */
    public interface CookieSyncCallback {
        /** Whether the cookie string the page has holds what the page needs. */
        boolean checkCookie(String cookieUrl);

        /** Writes the page's cookies; true when they were written. */
        boolean writeCookie(String loadUrl, CookieManager cookieManager);
    }

    /** The web views alive now, for clearCache. */
    public static final Set<XWebView> liveViews = Collections.newSetFromMap(new WeakHashMap<XWebView, Boolean>());

    /** Clears the pages' caches and storage: the cache of every web view alive and the web storage. */
    public static void clearCache() {
        for (XWebView view : liveViews.toArray(new XWebView[0])) {
            view.clearCache(true);
        }
        WebStorage.getInstance().deleteAllData();
    }

    public OnScrollListener onScrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public XWebView(Context context) {
        super(context);
        initWebView();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    public void initWebView() {
        liveViews.add(this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Loads url with the extra request headers (none when null). Without loadBitmap the page's
     * network images are not fetched; with loadInBackground the load waits for the view's queued
     * work instead of starting at once.
     */
    public void load(Context context, final String url, boolean loadInBackground, boolean loadBitmap, final Map<String, String> headers) {
        getSettings().setBlockNetworkImage(!loadBitmap);
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (headers == null || headers.isEmpty()) {
                    loadUrl(url);
                } else {
                    loadUrl(url, headers);
                }
            }
        };
        if (loadInBackground) {
            post(load);
        } else {
            load.run();
        }
    }

    /** Told when the page's layout changed (the page's height is known then). */
    public interface OnWebLayoutListener {
        void onWebViewonFinishInflate(boolean changed);
    }

    /**
     * Serves a page from an offline copy: the file kept for a url, and the news that the copy of a
     * url was renewed. Interceptors chain: one that has no copy hands on to the next (may be null).
     */
    public abstract static class CacheInterceptor {

        public final CacheInterceptor next;

        public CacheInterceptor(CacheInterceptor next) {
            this.next = next;
        }

        /** The path of the copy kept for url, null when there is none. */
        public abstract String getCacheFile(String url);

        /** The copy of url was renewed. */
        public abstract void onCacheUpdate(String url);
    }
}

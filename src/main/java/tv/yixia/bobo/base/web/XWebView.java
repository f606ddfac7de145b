package tv.yixia.bobo.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

/**
 * The app's web view: sets the page settings up when it is made (scripts and DOM storage on, the
 * page fitted to the view) and loads a page with or without its images, now or once the view's
 * pending work is done.
 */
@SuppressLint("SetJavaScriptEnabled")
public class XWebView extends WebView {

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

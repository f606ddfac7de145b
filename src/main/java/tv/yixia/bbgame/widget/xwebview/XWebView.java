/*
 * A WebView subclass that installs its own WebViewClient and WebChromeClient proxies when it is
 * built and keeps any client the app sets in separate fields, so the proxies can log and time page
 * loads before forwarding callbacks. setWebViewClient and setWebChromeClient only store the app's
 * client. The proxy forwards page start, page finish, the older error callback, request
 * interception and URL override to that client, or falls back to default handling when none is
 * set. onPageStarted records a start time, and whichever comes first of onPageFinished or progress
 * 100 reports the elapsed time and resets it. After destroy, the view ignores any further loadUrl
 * call.
 */
package tv.yixia.bbgame.widget.xwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import stat.StatReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.util6.Logger2;

public class XWebView extends WebView {

    public static final String TAG = "XWebView";

    /**
     * Captured in initWebSettings before any setting is changed, so it holds the WebView's default
     * agent at construction.
     */
    public String userAgentOriginal;

    /**
     * The app's client, stored by setWebViewClient and cleared on detach; while null, the proxy
     * uses base WebViewClient behavior.
     */
    public WebViewClient mWebViewClient;

    /**
     * The app's chrome client, stored by setWebChromeClient and cleared on detach; the chrome
     * proxy reads it through getWebChromeClient.
     */
    public WebChromeClient mWebChromeClient;

    /**
     * 开始加载的时间（elapsedRealtime）
     */
    public long mStartLoadTimeInMillis = -1;

    /**
     * Set only at the end of destroy and never reset, so loadUrl stays a no-op for the rest of
     * this object's life.
     */
    public boolean isDestroyed = false;

    /**
     * Field initializers run before the constructor body, so this proxy already exists when
     * initWebView registers it.
     */
    public WebChromeClient mChromeClientProxy = new MyWebChromeClient(this);

    /**
     * Registered with the base WebView in initWebView; each override logs, then hands off to
     * mWebViewClient when one is set.
     */
    public WebViewClient mViewClientProxy = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "onLoadResource=" + url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Timing is reported before forwarding, so the report happens whatever the app's
            // client does afterwards.
            postLoadTimeStatData(url);
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "onPageFinished=" + url);
            }
            if (mWebViewClient != null) {
                mWebViewClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The start time is stamped before forwarding; a later onPageStarted overwrites an
            // unreported start.
            recordStartLoadTime();
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "onPageStarted=" + url);
            }
            if (mWebViewClient != null) {
                mWebViewClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "onReceivedError=" + failingUrl);
                Logger2.debug(TAG, "onReceivedError errorCode=" + errorCode);
                Logger2.debug(TAG, "onReceivedError description=" + description);
            }
            if (mWebViewClient != null) {
                mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        // Not forwarded: an app client's override of this callback is not called; only base
        // handling runs.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        // Not forwarded to mWebViewClient, so only the base WebViewClient handling of the SSL
        // error applies.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        @Deprecated
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "shouldInterceptRequest=" + url);
            }
            if (null != mWebViewClient) {
                return mWebViewClient.shouldInterceptRequest(view, url);
            } else
                return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "shouldOverrideUrlLoading=" + url);
            }
            // With no app client, returning false lets the WebView load the URL itself.
            if (mWebViewClient != null) {
                return mWebViewClient.shouldOverrideUrlLoading(view, url);
            }
            return false;
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "shouldOverrideUrlLoading=" + request.getUrl());
            }
            // The request-based overload is forwarded separately, so the app's client decides both
            // overloads independently.
            if (mWebViewClient != null) {
                return mWebViewClient.shouldOverrideUrlLoading(view, request);
            }
            return false;
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "shouldInterceptRequest=");
            }
            if (null != mWebViewClient)
                return mWebViewClient.shouldInterceptRequest(view, request);
            else
                return super.shouldInterceptRequest(view, request);

        }

        // Unlike the older error overload, this one only calls the base method and does not reach
        // mWebViewClient.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * Both shorter constructors chain to the three-argument one, so every instance gets the same
     * view and settings setup.
     */
    public XWebView(Context context) {
        this(context, null);
    }

    public XWebView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view flags and proxy clients are set before the web settings.
        initWebView();
        initWebSettings();
    }

    private synchronized void clear() {
        // stopLoading has its own try block, so a failure there still lets the teardown steps
        // below run.
        try {
            this.stopLoading();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Hides the view, drops the static config callback, removes child views and frees the
            // drawing cache; any throwable is only printed.
            onPause();
            setVisibility(View.GONE);
            releaseAllWebViewCallback();
            removeAllViews();
            destroyDrawingCache();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Removes every child of the parent in layout, including this view and its siblings, without a
     * full layout request.
     */
    private void fixedStillAttached() {
        final ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeAllViewsInLayout();
        }
    }

    private void initWebSettings() {
        try {
            final WebSettings webSettings = getSettings();
            // Read before anything else here touches the settings, so later user-agent changes
            // elsewhere can be compared against it.
            userAgentOriginal = webSettings.getUserAgentString();
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getContext().getCacheDir().toString());
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // disable zoom
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // file access
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            // The file-URL access setters exist only from API 16, so they are guarded by the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
            // disable geolocation
            webSettings.setGeolocationEnabled(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // disable zoom
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Remote content debugging is switched on only on API 19 and up, and only while
            // Logger2 is enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && Logger2.isEnabled()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Mixed-content modes exist from API 21; compatibility mode lets some insecure
            // subresources load on secure pages.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Fixes text zoom at 100 percent, so page text does not scale with the system font
            // size.
            webSettings.setTextZoom(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        this.setAlwaysDrawnWithCacheEnabled(true);
        this.setAnimationCacheEnabled(true);
        this.setDrawingCacheBackgroundColor(0x00000000);
        this.setDrawingCacheEnabled(true);
        this.setWillNotCacheDrawing(false);
        this.setSaveEnabled(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setScrollbarFadingEnabled(true);
        // super is called directly because this class's setWebViewClient and setWebChromeClient
        // only store the app's clients and would never register the proxies.
        super.setWebViewClient(mViewClientProxy);
        super.setWebChromeClient(mChromeClientProxy);
    }

    /**
     * For example, a start at 10000 ms and a call at 12500 ms reports 2500 ms for the URL, then
     * resets the start to -1. Because of the > 0 check, the second of onPageFinished and progress
     * 100 reports nothing.
     */
    private void postLoadTimeStatData(String url) {
        if (mStartLoadTimeInMillis > 0) {
            final long intervalTime = SystemClock.elapsedRealtime() - mStartLoadTimeInMillis;
            Logger2.debug(TAG, "page => " + url + " , pageLoadTime = " + intervalTime);
            StatReporter.reportPageLoadTime(url, intervalTime);
            mStartLoadTimeInMillis = -1;
        }
    }

    private void recordStartLoadTime() {
        mStartLoadTimeInMillis = SystemClock.elapsedRealtime();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

    @Override
    public synchronized void destroy() {
        // Clears first, then cuts the network flag and destroys the base view, and only then marks
        // the view destroyed.
        clear();
        setNetworkAvailable(false);
        super.destroy();
        isDestroyed = true;
    }

    public String getUserAgentOriginal() {
        return userAgentOriginal;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the app's chrome client, not the installed proxy, so this is null until the app
        // sets one.
        return mWebChromeClient;
    }


    @Override
    public WebViewClient getWebViewClient() {
        // Returns the app's client rather than the registered proxy, so callers never see the
        // proxy.
        return mWebViewClient;
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        // On API 15, if getSettings returns null, this answers false instead of calling the base
        // method.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && getSettings() == null) {
            return false;
        }
        return super.isPrivateBrowsingEnabled();
    }

    @Override
    public synchronized void loadUrl(String url) {
        // Calls made after destroy are dropped silently, as are null or blank URLs.
        if (isDestroyed) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        super.loadUrl(url);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public boolean onBackKeyPressed() {
        // Returns true when the key was used to step back in history; false leaves the key for the
        // caller.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the app's clients are dropped; the proxies stay registered and fall back to default
        // handling until new clients are set.
        mWebChromeClient = null;
        mWebViewClient = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // /////////////////////////////////////////////////////////////////////////
    // public method
    // /////////////////////////////////////////////////////////////////////////
    public synchronized void pause() {
        // Pauses this view and then the WebView JavaScript timers, which are shared across all
        // WebViews in the process.
        this.onPause();
        this.pauseTimers();
    }

    public void releaseAllWebViewCallback() {
        // Clears a static sConfigCallback by reflection: below API 16 it is found through the
        // field types of WebView's internals, otherwise through the BrowserFrame class. Any
        // failure leaves it untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field;
                field = WebView.class.getDeclaredField("mWebViewCore");
                final Class<?> webViewCoreClazz = field.getType();

                field = webViewCoreClazz.getDeclaredField("mBrowserFrame");
                final Class<?> webviewClassicFrameClazz = field.getType();

                field = webviewClassicFrameClazz.getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame")
                        .getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (Exception e) {
            }

        }
    }

    public synchronized void resume() {
        // Resumes this view and the process-wide WebView timers that pause stops.
        this.onResume();
        this.resumeTimers();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Only stores the client; the chrome proxy installed at construction stays registered with
        // the base WebView.
        this.mWebChromeClient = client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stores the client; mViewClientProxy remains the client the base WebView calls.
        mWebViewClient = client;
    }

    /**
     * Reaches the view through a weak reference to forward progress to the app's chrome client,
     * then reports load time when progress hits 100.
     */
    public class MyWebChromeClient extends WebChromeClient {
        public WeakReference<XWebView> mParentRef;

        public MyWebChromeClient(XWebView parent) {
            mParentRef = new WeakReference<XWebView>(parent);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (Logger2.isEnabled()) {
                Logger2.debug(TAG, "onProgressChanged=" + newProgress);
            }
            // A null parent reference only skips forwarding; the progress-100 timing report below
            // still runs.
            if (mParentRef == null) {
                return;
            }
            final XWebView xWebView = mParentRef.get();
            if (xWebView != null) {
                final WebChromeClient chromeClient = xWebView
                        .getWebChromeClient();
                if (chromeClient != null) {
                    chromeClient.onProgressChanged(view, newProgress);
                }
            }
            // A load can end with progress 100 before onPageFinished; the timing is reported here
            // with the view's current URL, and the reset start time stops a second report.
            if (newProgress == 100) {
                postLoadTimeStatData(view.getUrl());
            }
        }
    }
}

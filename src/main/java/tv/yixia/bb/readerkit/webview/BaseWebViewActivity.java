/*
 * Hosts a web page in an activity and turns its loading events into overridable hooks for
 * subclasses. The WebViewClient and WebChromeClient share the loadError flag. A page start clears
 * it, and a main-frame error or an error-like title sets it. When the page finishes, the activity
 * then shows either a retry tip or the loaded state. Requests under localUrlPrefix are answered
 * from local files, and links that are not http, https or file are handed to other apps. Calls
 * from the page's JavaScript bridge arrive through a main-thread handler that holds the activity
 * weakly and ends in handleWebMessage.
 */
package tv.yixia.bb.readerkit.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.tencent.sonic.sdk.util.MimeTypeMapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import reader.WebViewBridge;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.base.BaseActivity;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.xwebview.XWebView;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public abstract class BaseWebViewActivity extends BaseActivity implements Tips.TipCallback, View.OnClickListener {

    public static final String TAG = BaseWebViewActivity.class.getSimpleName();

    /**
     * 页面标题，{@link BaseWebViewActivity#getDefaultTitle()} 非空时优先使用它
     */
    public static final String EXTRA_OPEN_TITLE = "openTitle";
    public static final String EXTRA_WEB_URL = "webUrl";
    /**
     * 是否全屏展示
     */
    public static final String EXTRA_FULL_SCREEN = "fullScreen";
    public static final String EXTRA_NEED_USER_INFO = "needUserInfo";

    public boolean fullScreen = false;
    /**
     * Raw URL from the intent; loadUrl runs it through processUrl on every call, so a retry
     * rebuilds the final URL instead of reusing the earlier one.
     */
    public String webUrl = null;
    public String pageTitle = null;

    /**
     * While null, shouldInterceptRequest intercepts nothing; when set, the path part of each
     * matching URL is opened as a local file.
     */
    public String localUrlPrefix;

    public XWebView webView;
    public ProgressBar progressBar;
    public Tips tips;
    /**
     * Created in onCreate before bindJsInterface, because createJsBridge hands this handler to the
     * bridge.
     */
    public WeakActivityHandler activityHandler;

    /**
     * Per-load failure flag shared by both clients: cleared in onPageStarted, set by main-frame
     * errors or an error-like title, read in onPageFinished.
     */
    public boolean loadError;

    /**
     * Wall-clock milliseconds taken just after the first load is requested in onCreate.
     */
    public long loadStartTime;

    /**
     * The layout must contain tips, web_webview and web_load_pb, since initViews casts and uses
     * them without null checks.
     */
    public abstract int getLayoutId();

    /**
     * The order matters: the handler must exist before the bridge is built, parseIntent must fill
     * webUrl and pageTitle before initViews and loadUrl use them, and the web view must be found
     * before the bridge is attached to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        activityHandler = new WeakActivityHandler(this);

        parseIntent();
        initViews();
        bindJsInterface();
        onInitFinished();
        loadUrl(webUrl);

        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed after the base teardown; the pause and resume overrides below forward the
        // activity lifecycle to the web view.
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * 绑定JS接口
     */
    private void bindJsInterface() {
        // Without a web_webview view nothing is bound, and the page sees no bridge object.
        if (webView != null) {
            // Page scripts reach the bridge under the name from getJsInterfaceName,
            // "BbGameFunction" unless a subclass overrides it.
            webView.addJavascriptInterface(createJsBridge(), getJsInterfaceName());
        }
    }

    public String getJsInterfaceName() {
        return "BbGameFunction";
    }

    public Object createJsBridge() {
        return new WebViewBridge(activityHandler);
    }

    /**
     * 页面初始化结束触发
     */
    public void onInitFinished() {

    }

    public void parseIntent() {
        Intent data = getIntent();
        webUrl = IntentUtils.getStringExtra(data, EXTRA_WEB_URL);
        // A non-empty getDefaultTitle wins over the openTitle extra; with the default empty title,
        // the extra is used and may be null.
        pageTitle = TextUtils.isEmpty(getDefaultTitle()) ? IntentUtils.getStringExtra(data, EXTRA_OPEN_TITLE) : getDefaultTitle();
        fullScreen = IntentUtils.getBooleanExtra(data, EXTRA_FULL_SCREEN, false);
    }

    /**
     * 子类可以在此方法中对webUrl做二次加工
     */
    public String processUrl(String webUrl) {
        // Empty input finishes the activity and yields null; loadUrl already skips empty URLs, so
        // this only matters for other callers.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            webUrl = null;
        }
        return webUrl;
    }

    public String getDefaultTitle() {
        return "";
    }

    private void showRetryTip() {
        if (tips != null) {
            // With no network the tip offers a no-network retry, otherwise a plain retry; both
            // lead back to onClickRetry.
            if (!NetworkUtils.isNetworkAvailabe(getApplicationContext())) {
                tips.showTip(Tips.TipType.NO_Net_Retry);
            } else {
                tips.showTip(Tips.TipType.Retry);
            }
        }
    }

    private void hideTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and only leaves the activity when there is nothing to
        // go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The flag marks a back-button click, but the base finishPage ignores it and just
        // finishes.
        finishPage(true);
    }

    @Override
    public void onClickRetry() {
        // Retries the original intent URL, so processUrl builds the final URL again.
        loadUrl(webUrl);
    }

    public void initViews() {
        tips = (Tips) findViewById(R.id.tips);
        webView = (XWebView) findViewById(R.id.web_webview);
        progressBar = (ProgressBar) findViewById(R.id.web_load_pb);
        // Matches the 0–100 range onProgressChanged reports.
        progressBar.setMax(100);

        // Both client fields are set when the instance is built, so they are non-null by the time
        // initViews runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        tips.setTipCallback(this);
    }


    public void loadUrl(String url) {
        // Null or empty URLs are ignored, so the page stays blank and no tip is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(processUrl(url));
    }


    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "onPageStarted url:" + url);
            }
            // Each new load starts as successful; errors from an earlier attempt must not mark
            // this one failed.
            loadError = false;
            if (webView != null) {
                // Stays disabled until a load finishes without error, so after a failed load the
                // view remains disabled until a later load succeeds.
                webView.setEnabled(false);
            }

            // Passes the preset title at every page start; hosts decide in onTitleReceived whether
            // to use it.
            onTitleReceived(pageTitle);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // 本地前缀的请求直接读取对应的本地文件
            if (getLocalUrlPrefix() != null && url.startsWith(getLocalUrlPrefix())) {
                try {
                    URL pageUrl = new URL(url);
                    String extension = MimeTypeMapUtils.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMapUtils.getMimeTypeFromExtension(extension);

                    // URL.getPath drops the query and fragment and leaves percent escapes
                    // undecoded.
                    String localPath = pageUrl.getPath();
                    File localFile = new File(localPath);
                    if (!hasParentSegment(localPath) && localFile.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(localFile);
                        // The open stream is handed to the WebView, which reads the file from it.
                        return new WebResourceResponse(mimeType, "", fileInputStream);
                    }
                } catch (FileNotFoundException e) {
                    // Either exception is only logged, and the request falls through to the
                    // default handling below.
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onPageFinished url:" + url + " isLoadPageError:" + loadError);
            }
            // A failed load shows the retry tip and skips the title, enable and onPageLoaded
            // steps.
            if (loadError) {
                retryLoad(BaseWebViewActivity.this);
            } else {
                hideTip(BaseWebViewActivity.this);
                if (view != null) {
                    // The page's own title is used only when no title came from the intent or
                    // getDefaultTitle.
                    if (!TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(pageTitle)) {
                        onTitleReceived(view.getTitle());
                    }
                }
                if (webView != null) {
                    webView.setEnabled(true);
                }
                // Subclass hook, reached only for loads that finished without error.
                onPageLoaded(url);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + url);
            }
            // A null URL is left to the WebView to load.
            if (url != null) {
                Uri uri = Uri.parse(url);
                // Returning true stops the WebView from loading the link, which openExternalUri
                // has already handed to another app.
                if (shouldOverrideUri(BaseWebViewActivity.this, uri)) {
                    return true;
                }
            }
            return false;
        }

        // API 24+ variant of the callback above; it makes the same decision.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "shouldOverrideUrlLoading url:" + request.getUrl() + " header:" + request.getRequestHeaders());
            }
            if (shouldOverrideUri(BaseWebViewActivity.this, request.getUrl())) {
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onReceivedError error:" + error.toString());
            }
            // Only main-frame failures count, so a broken image or script does not mark the whole
            // page as failed.
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            }
            // The legacy callback carries no frame information, so it marks every error it
            // reports.
            loadError = true;
        }
    };

    /**
     * Static wrappers let the anonymous clients reach the activity's private helpers and fields
     * through an explicit activity reference.
     */
    public static boolean shouldOverrideUri(BaseWebViewActivity activity, Uri uri) {
        return activity.openExternalUri(uri);
    }

    public String getLocalUrlPrefix(){
        return localUrlPrefix;
    }

    /**
     * Splits on both "/" and "\\": "/a/../b" gives "", "a", "..", "b" and returns true, while
     * "/a/..b" has no exact ".." segment and returns false.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    public static void hideTip(BaseWebViewActivity activity) {
        activity.hideTip();
    }

    public static void retryLoad(BaseWebViewActivity activity) {
        activity.showRetryTip();
    }

    public static boolean isLoadError(BaseWebViewActivity activity) {
        return activity.loadError;
    }

    /**
     * Returns the value it stored, so a call can be used as a condition.
     */
    public static boolean setLoadError(BaseWebViewActivity activity, boolean error) {
        activity.loadError = error;
        return error;
    }

    /**
     * 页面开始加载时会触发此方法
     */
    public void onTitleReceived(String title) {

    }

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Values of 100 or more hide the bar; any lower value shows it again, so each new load
            // makes it reappear.
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "onReceivedTitle title:" + title);
            }
            // 标题含error时视为加载失败
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                // Case-insensitive, so a title such as "404 Error" marks the load failed; the
                // retry tip appears only once onPageFinished runs afterwards.
                setLoadError(BaseWebViewActivity.this, true);
            }
        }
    };

    public boolean shouldHandleUrl(String url) {
        return true;
    }

    public void onPageLoaded(String url) {
    }

    /**
     * The base version only logs, and WeakActivityHandler does not read its return value.
     */
    public boolean handleWebMessage(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, msg.toString());
        }
        return false;
    }

    public void finishPage(boolean isClickBack) {
        finish();
    }

    /**
     * 非http、https、file的链接交给外部应用打开
     */
    private boolean openExternalUri(Uri uri) {
        if (uri.toString().startsWith("http://") || uri.toString().startsWith(
                "https://") || uri.toString().startsWith("file://")) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            IntentUtils.safeStartActivity(this, intent);
            return true;
        }
    }

    /**
     * Bridge messages handed to this handler are processed on the main thread whatever thread
     * sends them. The weak reference keeps pending messages from holding the activity in memory.
     */
    public static class WeakActivityHandler extends Handler {

        public WeakReference<BaseWebViewActivity> activityRef;

        public WeakActivityHandler(BaseWebViewActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWebViewActivity parent = activityRef.get();
            // Messages that arrive after the activity is collected are dropped.
            if (parent == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "WorkHandler parent = null");
                }
                return;
            }
            switch (msg.what) {
            }
            // Every message is forwarded, so subclasses choose which what codes to act on.
            parent.handleWebMessage(msg);
        }
    }

}

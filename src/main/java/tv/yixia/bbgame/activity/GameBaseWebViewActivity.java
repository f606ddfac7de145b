/*
 * Base screen that hosts a web page in an XWebView and keeps the native UI in step with its load
 * state. onCreate reads the URL, title and full-screen flag from the intent, finds views, installs
 * the web and chrome clients, registers a JavaScript bridge backed by a main-thread handler, then
 * loads the URL. The clients share the loadPageError flag: it is reset when a page starts, set by
 * load errors or an "error" title, and read when the page finishes to choose between a retry tip
 * and the loaded page. Requests under a local prefix are answered from disk, game-scheme links go
 * to the scheme opener, and share results from the filtered event bus are passed back to the page
 * as a JavaScript call.
 */
package tv.yixia.bbgame.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;

import app.util6.GameJumper;
import app.util6.IntentExtras;
import app.util6.Logger2;
import app.util6.SchemeOpener;
import app.util6.SchemeUtils;
import app.util6.UrlUtils2;

import app.gamecenter.GameCenterCooperation;

import app.download2.NetworkUtils2;

import loading.LoadingDrawable;

import tv.yixia.bbgame.R;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.widget.xwebview.AbsWebViewInject;
import tv.yixia.bbgame.widget.xwebview.WebViewInject;
import tv.yixia.bbgame.widget.xwebview.XWebView;

public abstract class GameBaseWebViewActivity extends GameBaseFragmentActivity implements Tips.TipCallback, View.OnClickListener, FilteredObserver {
    public static final String TAG = GameBaseWebViewActivity.class.getSimpleName();
    public static final String EXTRA_FULL_SCREEN = "fullScreen";
    public static final String EXTRA_WEB_URL = "webUrl";
    public static final String EXTRA_OPEN_TITLE = "openTitle";
    public XWebView webView;
    public boolean fullScreen = false;
    public String webUrl = null;
    public Tips tips;
    public ProgressBar progressBar;
    public View loadingView;
    public ImageView iconView;
    public TextView gameNameView;
    public TextView progressTextView;
    public ImageView progressImageView;
    public LoadingDrawable progressDrawable;
    public ActivityHandler handler;
    public boolean loadPageError;
    public long startTime;
    public String localUrlPrefix;
    public String openTitle = null;
    /**
     * Shared by every page load in this activity; its callbacks read and write loadPageError and
     * the webView field.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "onPageFinished url:" + url + " isLoadPageError:" + loadPageError);
            }
            // An error during this load, flagged by onReceivedError or onReceivedTitle, replaces
            // the page with a retry tip instead of enabling it.
            if (loadPageError) {
                showRetryTipView();
                return;
            }
            hideTipView();
            // The page's own title is used only when neither the intent nor getDefaultTitle
            // supplied one.
            if (view != null && !TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(openTitle)) {
                setTitle(view.getTitle());
            }
            if (webView != null) {
                webView.setEnabled(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Logger2.isEnabled()) {
                Logger2.info(TAG, "onPageStarted url:" + url);
            }
            // Each new load starts clean; without this reset one failed load would make every
            // later load show the retry tip.
            loadPageError = false;
            if (webView != null) {
                // The view stays disabled while loading and is re-enabled in onPageFinished only
                // if the load did not fail.
                webView.setEnabled(false);
            }
            setTitle(openTitle);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "onReceivedError error:" + error.toString());
            }
            // Errors on sub-resources such as images are ignored; only a failing main document
            // marks the page as failed.
            if (request.isForMainFrame()) {
                loadPageError = true;
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // URLs under the local prefix are served from the file at the URL's path
            if (getLocalUrlPrefix() != null && url.startsWith(getLocalUrlPrefix())) {
                try {
                    URL url_ = new URL(url);
                    String mimeType = UrlUtils2.getMimeType(UrlUtils2.getExtension(url));
                    File file = new File(url_.getPath());
                    // The file must exist and resolve inside the prefix's folder; otherwise the
                    // request falls through to normal WebView handling, so a path whose "../"
                    // segments land outside that folder is not served from disk.
                    if (file.exists() && isInLocalFolder(file)) {
                        return new WebResourceResponse(mimeType, "", new FileInputStream(file));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The caught exceptions (bad URL, missing file, canonical path failure) also end here,
            // so the WebView fetches the URL itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "shouldOverrideUrlLoading url:" + url);
            }
            if (url != null) {
                Uri uri = Uri.parse(url);
                // Returning true stops the WebView from loading the URL because handleUri already
                // dispatched it; false lets navigation proceed.
                if (handleUri(uri)) return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            }
            // Unlike the request-based overload, this one marks the page failed without checking
            // which frame the error came from.
            loadPageError = true;
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "shouldOverrideUrlLoading url:" + request.getUrl() + " header:" + request.getRequestHeaders());
            }
            if (handleUri(request.getUrl())) return true;
            return false;
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (progressTextView != null) {
                progressTextView.setText(newProgress + "%");
            }
            // At 100 the bar and loading overlay are hidden. Below 100 the bar shows, and the
            // drawable and overlay appear only if a subclass enables isProgressEnabled; for
            // example 40 shows "40%" with the bar visible.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                if (progressDrawable != null && progressDrawable.isRunning()) {
                    progressDrawable.stop();
                }
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                if (isProgressEnabled()) {
                    if (progressDrawable != null) {
                        progressDrawable.start();
                    }
                }
                if (isProgressEnabled()) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "onReceivedTitle title:" + title);
            }
            // Case-insensitive match, so a title such as "404 Error" flags the load as failed
            // before onPageFinished reads the flag.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                loadPageError = true;
            }
        }
    };
    /**
     * An empty URL finishes the activity and yields null; any other URL is returned unchanged.
     */
    private String checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            finish();
            return null;
        }
        return url;
    }

    private void hideTipView() {
        if (tips != null) {
            tips.show(Tips.TipType.HideTip);
        }
    }

    private boolean isInLocalFolder(File file) throws IOException {
        String basePath = new URL(getLocalUrlPrefix()).getPath();
        basePath = basePath.substring(0, basePath.lastIndexOf('/') + 1);
        // A prefix path with no slash trims to an empty string, which is treated as the root "/".
        String base = new File(basePath.isEmpty() ? "/" : basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String baseDir = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(baseDir);
    }

    private void addJsInterface() {
        if (webView != null) {
            // Pages reach the bridge under getJsInterfaceName(), "NativeFunction" unless
            // overridden; createWebViewInject uses handler, so this must run after the handler is
            // created.
            webView.addJavascriptInterface(createWebViewInject(), getJsInterfaceName());
        }
    }

    private void showRetryTipView() {
        if (tips != null) {
            boolean connect = NetworkUtils2.isConnected(getApplicationContext());
            if (!connect) {
                tips.show(Tips.TipType.NO_Net_Retry);
            } else {
                tips.show(Tips.TipType.Retry);
            }
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        webView.loadUrl(checkUrl(url));
    }

    public void initAfterCreate() {

    }

    public AbsWebViewInject createWebViewInject() {
        return new WebViewInject(handler);
    }

    public void parseIntent() {
        Intent intent = getIntent();
        webUrl = IntentExtras.getString(intent, EXTRA_WEB_URL);
        // A non-empty getDefaultTitle from a subclass takes precedence over the intent's title
        // extra.
        openTitle = !TextUtils.isEmpty(getDefaultTitle()) ? getDefaultTitle() : IntentExtras.getString(intent, EXTRA_OPEN_TITLE);
        fullScreen = IntentExtras.getBoolean(intent, EXTRA_FULL_SCREEN, false);
    }

    @Override
    public void doFilters(List<String> filterCategories) {
        // Subscribes this activity to "userShareResult" events, which update then routes to
        // handleUpdate.
        filterCategories.add("userShareResult");
    }

    public abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        this.exit(true);
    }

    @Override
    public void onClickRetry() {
        // Retry reloads the URL taken from the intent, not whatever page the view last showed.
        loadUrl(webUrl);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Order matters: views must be bound and found before the bridge is added, the handler
        // must exist before createWebViewInject, and subclass setup in initAfterCreate runs before
        // the first load.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        handler = new ActivityHandler(this);
        parseIntent();
        findViews();
        addJsInterface();
        initAfterCreate();
        loadUrl(webUrl);
        // Taken after the load has been started, not when the page finishes.
        startTime = System.currentTimeMillis();
        FilteredEventManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the WebView is destroyed, so a later share result cannot reach
        // handleUpdate and call loadUrl on a destroyed view.
        FilteredEventManager.getInstance().removeListener(this);
        super.onDestroy();
        this.webView.destroy();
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

    @Override
    public void update(String key, Object args) {
        handleUpdate(key, args);
    }

    public void exit(boolean update) {
        finish();
    }

    public void findViews() {
        this.tips = (Tips) findViewById(R.id.tips);
        this.webView = (XWebView) findViewById(R.id.web_webview);
        this.progressBar = (ProgressBar) findViewById(R.id.web_load_pb);
        // Matches the 0 to 100 values that onProgressChanged reports.
        this.progressBar.setMax(100);
        this.loadingView = findViewById(R.id.web_idLoadding);
        this.iconView = (ImageView) findViewById(R.id.web_image_icon);
        this.gameNameView = (TextView) findViewById(R.id.web_text_game_name);
        this.progressTextView = (TextView) findViewById(R.id.web_txProcess);
        this.progressImageView = (ImageView) findViewById(R.id.web_mareria_progress);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        this.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String content, String mimetype, long length) {
                // By default every download is intercepted and its URL opened through GameJumper;
                // a subclass returning false makes the download do nothing here.
                if (shouldInterceptDownload(url)) {
                    GameJumper.openUrl(GameBaseWebViewActivity.this, url);
                    Logger2.debug("downloadTask", String.format("\nurl = %s\n userAgent = %s\n content = %s\n mimetype = %s\n length = %s", url, userAgent, content, mimetype, length + ""));
                }
            }
        });
        // Retry taps on the tip view come back to onClickRetry.
        tips.setTipCallback(this);
    }

    public boolean isProgressEnabled() {
        return false;
    }

    public String getLocalUrlPrefix() {
        return localUrlPrefix;
    }

    public boolean handleUpdate(String key, Object args) {
        if (TextUtils.equals(key, "userShareResult")) {
            // args must be a Pair of source and success flag. Example: Pair("feed", false) loads
            // javascript:shareCallback({"type":"error","from":"feed"}), and a true flag gives
            // "success".
            Pair<Object, Boolean> data = (Pair<Object, Boolean>) args;
            String method = String.format("javascript:shareCallback(%s)", String.format("{\"type\":\"%s\",\"from\":\"%s\"}", data.second ? "success" : "error", data.first));
            webView.loadUrl(method);
            return true;
        }
        return false;
    }

    /**
     * url is a format string filled with args, and the load is posted to the view's queue so
     * callers on any thread can use it. Example: "javascript:cb(%s)" with 5 loads
     * "javascript:cb(5)".
     */
    public static void loadUrlAsync(final XWebView webView, final String url, final Object... args) {
        if (webView == null || TextUtils.isEmpty(url)) return;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(String.format(url, args));
                }
            }
        });
    }

    public boolean handleMessage(Message msg) {
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, msg.toString());
        }
        // Message 1 passes its data bundle to the game-center cooperation object; other codes
        // return false unhandled.
        switch (msg.what) {
            case 1:
                GameCenterCooperation.getInstance().openWithData(this, msg.getData());
                return true;
        }
        return false;
    }

    private boolean handleUri(Uri uri) {
        // Game-scheme links open natively and close this page; other URIs are left for the
        // WebView.
        if (SchemeUtils.isGameUri(uri)) {
            SchemeOpener.open(GameBaseWebViewActivity.this, uri.toString(), false);
            finish();
            return true;
        }
        return false;
    }

    public void setTitle(String title) {

    }

    public String getDefaultTitle() {
        return "";
    }

    public String getJsInterfaceName() {
        return "NativeFunction";
    }

    public boolean shouldInterceptDownload(String url) {
        return true;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * for a collected activity are dropped with a warning. Bound to the main looper, so
     * handleMessage runs on the UI thread whichever thread sends.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<GameBaseWebViewActivity> activityRef;

        public ActivityHandler(GameBaseWebViewActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<GameBaseWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameBaseWebViewActivity activity = activityRef.get();
            if (activity == null) {
                if (Logger2.isEnabled()) {
                    Logger2.warning(TAG, "WorkHandler parent = null");
                }
                return;
            }
            switch (msg.what) {
                default:
                    if (activity.handleMessage(msg)) return;
                    break;
            }
        }
    }
}

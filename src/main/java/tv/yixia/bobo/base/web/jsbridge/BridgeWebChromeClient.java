/*
 * Wraps a WebChromeClient so that the delegate in the public field can be swapped at any time
 * through setDelegate, while the wrapper stays installed on the WebView. Each callback checks the
 * delegate for null and forwards to it when one is set. With no delegate, the boolean callbacks
 * answer false (onJsTimeout answers true), most void callbacks do nothing, and the console, quota,
 * app-cache and permission-request callbacks fall back to the WebChromeClient base behaviour.
 * Console messages and progress values go to the debug log before forwarding, and a delegate's
 * console handler that throws is caught and logged instead of passing the exception up into
 * WebView.
 */
package tv.yixia.bobo.base.web.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.common.log.AppLog;

public class BridgeWebChromeClient extends WebChromeClient {
    public static final String LOG_TAG = "BridgeWebChromeClient";

    /**
     * Nullable. Every override reads this field at call time, so a change through setDelegate
     * applies to the next callback without reinstalling the client.
     */
    public WebChromeClient delegate;

    public BridgeWebChromeClient(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    public void setDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return delegate != null ? delegate.getDefaultVideoPoster() : null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate != null ? delegate.getVideoLoadingProgressView() : null;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (delegate != null) {
            delegate.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.onCloseWindow(window);
        }
    }

    /**
     * Logging runs only when debug logging is enabled, so the String.format cost is skipped
     * otherwise; a typical line reads "msg=boom,lineNumber=12,sourceID=app.js".
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(LOG_TAG, String.format("msg=%s,lineNumber=%d,sourceID=%s",
                    consoleMessage.message(),
                    consoleMessage.lineNumber(),
                    consoleMessage.sourceId()));
        }

        // If the delegate throws, the error is logged and control falls through to super. A faulty
        // handler therefore still yields the base return value rather than an exception.
        try {
            if (delegate != null) {
                return delegate.onConsoleMessage(consoleMessage);
            }
        } catch (Throwable throwable) {
            AppLog.error(LOG_TAG, "onConsoleMessage==err2=" + throwable.toString());
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(LOG_TAG, String.format("msg=%s,lineNumber=%d,sourceID=%s", message, lineNumber, sourceID));
        }

        // The return after a successful delegate call means super runs only when there is no
        // delegate or when the delegate threw.
        try {
            if (delegate != null) {
                delegate.onConsoleMessage(message, lineNumber, sourceID);
                return;
            }
        } catch (Throwable throwable) {
            AppLog.error(LOG_TAG, "onConsoleMessage==err=" + throwable.toString());
        }

        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * This is a short-circuit: with no delegate the answer is false, and this client creates no
     * new window.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return delegate != null && delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

        // Unlike most callbacks here, the no-delegate case calls super, so the quota updater
        // WebView passed in still gets the base class answer.
        if (delegate != null) {
            delegate.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                    estimatedSize, totalUsedQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                    estimatedSize, totalUsedQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        }
    }

    /**
     * When there is no delegate, false tells WebView that the client did not handle the dialog, so
     * WebView's default handling applies. The confirm, prompt and before-unload dialogs follow the
     * same pattern.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return delegate != null && delegate.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        return delegate != null && delegate.onJsBeforeUnload(webView, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return  delegate != null && delegate.onJsConfirm(webView, url, message, result);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate != null && delegate.onJsPrompt(webView, url, message, defaultValue, result);
    }

    /**
     * The default here is the reverse of the dialog callbacks: no delegate yields true.
     */
    @Override
    public boolean onJsTimeout() {
        return delegate == null || delegate.onJsTimeout();

    }

    /**
     * When there is no delegate, this passes the request to the base class so that it decides on
     * the request instead of the request being dropped here.
     */
    @RequiresApi(api = 21)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    /**
     * Cancellation has no fallback; without a delegate it is ignored.
     */
    @RequiresApi(api = 21)
    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Progress is logged before the null check, so it is recorded even when no delegate is set.
     * BridgeWebView's subclass calls this method first and then reacts to progress 100 on its own.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(LOG_TAG, "onProgressChanged=" + newProgress);
        }


        if (delegate == null) {
            return;
        }

        delegate.onProgressChanged(view, newProgress);

    }

    /**
     * This follows the same fallback to super as the database quota callback.
     */
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (delegate != null) {
            delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (delegate != null) {
            delegate.onRequestFocus(view);
        }
    }

    /**
     * Both custom-view overloads only forward the call. With no delegate, the request to show the
     * view is dropped.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, callback);
        }
    }

    @Deprecated
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    /**
     * With no delegate this returns false, so this client does not take the chooser request and
     * never calls filePathCallback.
     */
    @RequiresApi(api = 21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return delegate != null && delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

    }
}

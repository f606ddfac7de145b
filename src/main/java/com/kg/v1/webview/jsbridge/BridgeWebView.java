package com.kg.v1.webview.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.kg.webview.xwebview.XWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * The web screens' WebView with a JS bridge: native handlers are registered by name; the page calls
 * one with {@code JsBridge.callHandler(name, data, callbackId)} and gets the handler's reply through
 * its global {@code onJsBridgeCallback(callbackId, data)}, which the bridge evaluates in the page.
 */
public class BridgeWebView extends XWebView {

    private static final String TAG = "BridgeWebView";

    /** The name the bridge object has in the page. */
    public static final String JS_INTERFACE_NAME = "JsBridge";

    /** The page's function that receives a reply: onJsBridgeCallback(callbackId, data). */
    public static final String JS_CALLBACK_FUNCTION = "onJsBridgeCallback";

    private final Map<String, JsHandler> handlers = new HashMap<>();
    private boolean loginChanged;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    /** Registers the handler the page calls under this name; a later one replaces it. */
    public void registerHandler(String handlerName, JsHandler handler) {
        if (!TextUtils.isEmpty(handlerName) && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Runs a call from the page on the main thread: the named handler gets the data, its reply goes back. */
    void dispatch(String handlerName, final String data, final String callbackId) {
        final JsHandler handler = handlers.get(handlerName);
        if (handler == null) {
            DebugLog.w(TAG, "no handler for " + handlerName);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(data, new JsCallback() {
                    @Override
                    public void onCallBack(String reply) {
                        deliver(callbackId, reply);
                    }
                });
            }
        });
    }

    /** Hands a reply to the page's callback of the call it answers (calls without a callback id want none). */
    void deliver(final String callbackId, final String reply) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        final String script = JS_CALLBACK_FUNCTION + "(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(reply == null ? "" : reply) + ")";
        Runnable evaluate = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluate.run();
        } else {
            mainHandler.post(evaluate);
        }
    }

    /**
     * Loads the page: through the cache engine when one was set up for it, else directly. After the
     * user's login changed, the page's site gets the new login cookies first.
     */
    public void loadPage(String url) {
        if (loginChanged) {
            loginChanged = false;
            syncLoginCookies(getContext(), url);
        }
        loadPageWithCache(url);
    }

    /** The user logged in or out since the cookies were written: the next page load writes them again. */
    public void setLoginChanged(boolean changed) {
        loginChanged = changed;
    }

    /**
     * Writes the user's login cookies for the url's site: clearing the old cookies first when asked,
     * and only when the site lacks them unless forced; extra cookies are added, then the callback runs.
     */
    public void syncLoginCookie(Context context, String url, boolean clearOld, boolean force,
                                Map<String, String> extraCookies, Runnable callback) {
        if (clearOld) {
            clearCookies(context);
        }
        if (force || !hasLoginCookies(url)) {
            syncLoginCookies(context, url);
        }
        if (extraCookies != null && !TextUtils.isEmpty(url)) {
            android.net.Uri uri = android.net.Uri.parse(url);
            String domain = uri.getScheme() + "://" + uri.getAuthority();
            for (Map.Entry<String, String> cookie : extraCookies.entrySet()) {
                android.webkit.CookieManager.getInstance().setCookie(domain, cookie.getKey() + "=" + cookie.getValue());
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    /** Goes one page back in the history; false when there is none. */
    public boolean tryGoBack() {
        return goBackIfPossible();
    }

    /** Whether the site already holds the user's login cookies (the screens sync them when it does not). */
    public boolean isSyncNeeded(String url) {
        return hasLoginCookies(url);
    }

    /** Writes the user's login cookies (user id, udid, token) for the url's site. */
    public void syncCookie(Context context, String url) {
        syncLoginCookies(context, url);
    }

    /** The object the page reaches as JsBridge; WebView calls it on a background thread. */
    public class JsInterface {

        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            dispatch(handlerName, data, callbackId);
        }
    }
}

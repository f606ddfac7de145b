/*
 * Runs the native side of a JavaScript message bridge on top of XWebView. dispatchMessage builds
 * each outgoing message; the message is either buffered in startupMessages or, once that list is
 * null, turned into a javascript: URL by deliverToJs. Replies and page-initiated requests come
 * back through fetchMessageQueue or handleResponse, which match them to responseCallbacks by id or
 * route them to handlers in messageHandlers. initWebView installs the wrapper clients; after that,
 * the public client setters only swap the wrappers' delegates. The wrappers also time page loads:
 * onPageStarted stamps loadStartTime, and whichever comes first of page-finished or progress 100
 * reports the elapsed time.
 */
package tv.yixia.bobo.base.web.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.base.web.XWebView;

import bridge.BridgeCallback;
import bridge.BridgeHandler;
import bridge.BridgeMessage;
import bridge.BridgeUtil;
import bridge.BridgeWebViewClient;
import bridge.DefaultBridgeHandler;
import bridge.JsBridge;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends XWebView implements JsBridge {
    public final String logTag = "BridgeWebView";
    /**
     * 处理成功
     */
    public static final int CODE_SUCCESS = 200;

    /**
     * 处理失败
     */
    public static final int CODE_FAILURE = 300;

    /**
     * 取消
     */
    public static final int CODE_CANCEL = 400;

    /**
     * 事件不存在
     */
    public static final int CODE_NOT_EXIST = 500;

    public static final String BRIDGE_JS_FILE = "WebViewJavascriptBridge.js";
    public Map<String, String> extraHeaders;
    /**
     * Holds the caller's own client, kept apart from the wrapper, so getWebViewClient returns it
     * and createWebViewClient can hand it over as the first delegate.
     */
    public WebViewClient webViewClient;
    public WebChromeClient chromeClient;
    public BridgeWebViewClient bridgeWebViewClient;
    public BridgeWebChromeClient bridgeChromeClient;
    /**
     * Maps pending reply callbacks by callback id, or by the name BridgeUtil.parseFunctionName
     * gives for loadUrlWithCallback. An entry is removed once its reply is handled, so each
     * callback fires at most once through these paths.
     */
    public Map<String, BridgeCallback> responseCallbacks = new HashMap<>();

    /**
     * Maps handler names to handlers. fetchMessageQueue looks names up here and uses
     * defaultHandler only for messages that carry no handler name.
     */
    public Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeHandler defaultHandler = new DefaultBridgeHandler();

    /**
     * While this list is non-null, outgoing messages are appended here instead of being sent.
     * After setStartupMessage(null), enqueueMessage delivers straight away.
     */
    public List<BridgeMessage> startupMessages = new ArrayList<>();


    public Map<String, String> defaultHeaders;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Super runs first, and then the wrappers are installed through super's setters. This bypasses
     * this class's overrides, which would only change a delegate. The wrappers capture whatever
     * webViewClient and chromeClient hold at this moment; clients set later reach them through
     * setDelegate.
     */
    @Override
    public void initWebView() {
        super.initWebView();
        super.setWebViewClient(bridgeWebViewClient = createWebViewClient());
        super.setWebChromeClient(bridgeChromeClient = createChromeClient());
    }

    public BridgeWebViewClient createWebViewClient() {
        // Each hook calls super first so the delegate still sees the event, and only then touches
        // the load timer.
        return new BridgeWebViewClient(this, webViewClient) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BridgeWebView.notifyPageFinished(BridgeWebView.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startLoadTimer(BridgeWebView.this);
            }
        };
    }

    public BridgeWebChromeClient createChromeClient() {
        return new BridgeWebChromeClient(chromeClient) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 and onPageFinished can both fire for one load. Because
                // reportPageLoadTime resets the start stamp, only the earlier of the two produces
                // a report.
                if (newProgress == 100) {
                    notifyPageFinished(BridgeWebView.this, view.getUrl());
                }
            }
        };
    }

    @Override
    public void load(Context context, String url, boolean loadInBackground, boolean loadBitmap, Map<String, String> headers) {
        super.load(context, url, loadInBackground, loadBitmap, headers);
    }

    public void onLoadWithHeaders(Context context, String url, boolean loadInBackground, boolean loadBitmap, Map<String, String> headers, Map<String, String> defaultHeaders) {

    }

    /**
     * Sends data with no handler name and no reply callback.
     */
    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, BridgeCallback callback) {
        dispatchMessage(null, data, callback);
    }

    /**
     * 注册handler,方便JavaScript调用
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and registering a name again replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * call javascript registered handler
     */
    public void sendMessage(String handlerName, String data, BridgeCallback callback) {
        dispatchMessage(handlerName, data, callback);
    }

    public void unregisterHandler(String handlerName) {
        if (handlerName != null) {
            messageHandlers.remove(handlerName);
        }
    }

    /**
     * Returns null for a null or unknown name, which makes getHandlerCallback return null in those
     * cases too.
     */
    public BridgeHandler getMessageHandler(String handlerName) {
        if (handlerName != null && messageHandlers != null) {
            return messageHandlers.get(handlerName);
        }
        return null;
    }

    public BridgeCallback getHandlerCallback(String handlerName) {
        BridgeHandler handler = getMessageHandler(handlerName);
        return handler != null ? handler.getCallback() : null;
    }

    /**
     * 直接丢给js引擎
     */
    public void deliverToJs(final BridgeMessage message) {

        // The JSON is placed inside a single-quoted JS string, so three escapes run in order.
        // First, a backslash not followed by u, t, r or n gets two more backslashes, so an escaped
        // quote \" becomes \\\", which the JS literal turns back into \". Second, a double quote
        // not preceded by a backslash gets one. Third, each single quote becomes \' so it cannot
        // end the argument early.
        String script = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');",
                message.toJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                        .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                        .replaceAll("'", "\\\\'")
        );
        // This check runs after the script is built. Any other thread gets an
        // IllegalArgumentException, and because enqueueMessage reaches this method, send and
        // sendMessage must also run on the main thread once startupMessages is null.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalArgumentException("must loadUrl int mainLooper");
        }

        loadUrl(script);
    }

    /**
     * This counter only grows; combined with thread CPU time, it keeps the callback ids of this
     * view distinct.
     */
    public long callbackCounter = 0;

    /**
     * 组装消息并发往js
     */
    private void dispatchMessage(String handlerName, String jsonMsg, BridgeCallback responseCallback) {
        BridgeMessage message = new BridgeMessage();

        // Empty or null data leaves the message's data unset instead of storing an empty string.
        if (!TextUtils.isEmpty(jsonMsg)) {
            message.setData(jsonMsg);
        }

        if (responseCallback != null) {
            // For example, the third callback, sent when currentThreadTimeMillis returns 1520,
            // gets the id "JAVA_CB_3_1520". The callback is stored before the message leaves, so a
            // reply that arrives quickly still finds it.
            String callbackStr = String.format("JAVA_CB_%s", (callbackCounter += 1L) + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackStr, responseCallback);
            message.setCallbackId(callbackStr);
        }

        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }

        enqueueMessage(message);
    }

    private void enqueueMessage(BridgeMessage message) {
        // A null list means startup buffering is over and messages go straight to the page.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            deliverToJs(message);
        }
    }

    /**
     * This static entry point lets the reply closure in fetchMessageQueue route its answer through
     * the same buffering rule as other outgoing messages.
     */
    public static void queueMessage(BridgeWebView webView, BridgeMessage message) {
        webView.enqueueMessage(message);
    }

    public void loadUrlWithCallback(String loadUrl, BridgeCallback callback) {
        // The callback is keyed by the name BridgeUtil.parseFunctionName derives from the URL. A
        // later handleResponse whose parsed callback id equals that name triggers it.
        loadUrl(loadUrl);
        responseCallbacks.put(BridgeUtil.parseFunctionName(loadUrl), callback);
    }

    /**
     * Unknown ids are ignored. A matched callback runs with the parsed data and is then removed,
     * so a second reply with the same id does nothing.
     */
    public void handleResponse(String messageJson) {
        String callbackID = BridgeUtil.parseCallbackId(messageJson);
        BridgeCallback callback = responseCallbacks.get(callbackID);
        String responseData = BridgeUtil.parseData(messageJson);
        if (callback != null) {
            callback.onCallBack(responseData);
            responseCallbacks.remove(callbackID);
        }
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessages;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }

    public void fetchMessageQueue() {
        // Off the main thread this method silently does nothing, whereas deliverToJs throws in
        // that case.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Asks the page for its queued messages. The callback is registered again on each call
            // because handleResponse removes it after one use.
            loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new BridgeCallback() {
                @Override
                public void onCallBack(String data) {
                    List<BridgeMessage> list;
                    // A payload that fails to parse is printed and dropped as a whole, and none of
                    // its messages are handled.
                    try {
                        list = BridgeMessage.parseList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        String responseID = m.getResponseId();
                        // A response id marks an answer to a message this side sent earlier. The
                        // entry is removed even when no callback was found.
                        if (!TextUtils.isEmpty(responseID)) {
                            BridgeCallback function =  responseCallbacks.get(responseID);
                            String responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            responseCallbacks.remove(responseID);
                        } else {
                            final BridgeCallback responseFunction;
                            final String callbackID = m.getCallbackId();
                            // A callback id means the page expects an answer, so the responder
                            // queues a message whose response id echoes that id. Without a
                            // callback id, the responder discards whatever the handler passes to
                            // it.
                            if (!TextUtils.isEmpty(callbackID)) {
                                responseFunction = new BridgeCallback() {
                                    @Override
                                    public void onCallBack(String responseData) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackID);
                                        msg.setResponseData(responseData);
                                        BridgeWebView.queueMessage(BridgeWebView.this, msg);
                                    }
                                };
                            } else {
                                responseFunction = new BridgeCallback() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                };
                            }
                            BridgeHandler handler;
                            // A named handler that is not in messageHandlers does not fall back to
                            // defaultHandler. Instead, the page is answered with code 500 through
                            // notExistResponse.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = messageHandlers.get(m.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                handler.handle(m.getData(), responseFunction);
                            }else{
                                responseFunction.onCallBack(JsResponses.notExistResponse());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    /**
     * 普通WebViewClient 交由 {@link BridgeWebViewClient} 包装代理
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Stores the client for getWebViewClient. Once initWebView has built the wrapper, this
        // also makes the client the wrapper's delegate; before that point, createWebViewClient
        // reads it from the field.
        webViewClient = client;
        if (bridgeWebViewClient != null) {
            bridgeWebViewClient.setDelegate(client);
        }
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    /**
     * 普通的WebChromeClient 交由 {@link BridgeWebChromeClient} 包装代理
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Follows the same rule as setWebViewClient: before initWebView the client is only stored,
        // and createChromeClient picks it up from the field.
        chromeClient = client;
        if (bridgeChromeClient != null) {
            bridgeChromeClient.setDelegate(client);
        }
    }


    public static void notifyPageFinished(BridgeWebView webView, String url) {
        webView.reportPageLoadTime(url);
    }

    private void reportPageLoadTime(String url) {
        // loadStartTime is -1 when no start is pending, so a second finish signal for the same
        // load is ignored. For example, a start stamped at 10000 ms and a finish at 10850 ms
        // reports 850 and then resets the stamp to -1.
        if (loadStartTime > 0) {
            onLoadTimeReported(url, SystemClock.elapsedRealtime() - loadStartTime);
            loadStartTime = -1;
        }
    }

    /**
     * This hook is empty here; subclasses override it to receive the url and the elapsed
     * milliseconds.
     */
    public void onLoadTimeReported(String url, long loadTime) {
        //override me
    }


    /**
     * 页面加载开始时间
     */
    public long loadStartTime = -1;

    public static void startLoadTimer(BridgeWebView webView) {
        webView.recordLoadStart();
    }

    private void recordLoadStart() {
        // elapsedRealtime is monotonic, so the measured duration does not shift when the wall
        // clock changes.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Builds reply strings shaped as {"code":...,"msg":...,"data":{}} from the CODE_ constants.
     * Each builder returns an empty string if JSONException is thrown.
     */
    public static class JsResponses {
        public static final String KEY_CODE = "code";
        public static final String KEY_MSG = "msg";
        public static final String KEY_DATA = "data";

        public static String failureResponse(String msg) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, CODE_FAILURE);
                obj.put(KEY_MSG, msg);
                obj.put(KEY_DATA, new JSONObject());
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public static String successResponse(String data) {

            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, CODE_SUCCESS);
                obj.put(KEY_MSG, "success");
                // data must be the text of a JSON object. Anything else makes the JSONObject
                // constructor throw, and the method then returns "".
                obj.put(KEY_DATA, new JSONObject(data));
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public static String successWithoutData() {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, CODE_SUCCESS);
                obj.put(KEY_MSG, "success");
                obj.put(KEY_DATA, new JSONObject());
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public static String cancelResponse() {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, CODE_CANCEL);
                obj.put(KEY_MSG, "cancel");
                obj.put(KEY_DATA, new JSONObject());
                return obj.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public static String notExistResponse() {
            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, CODE_NOT_EXIST);
                obj.put(KEY_MSG, "does not exist");
                obj.put(KEY_DATA, new JSONObject());
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public static class JsResponseBuilder {

        public static final String KEY_CODE = "code";

        /**
         * Puts code first and then each params entry as a top-level key, so a params key "code"
         * overwrites the given code; buildResponse(200, {"code": 300}) yields {"code":300}. Null
         * or empty params give only the code, and any exception gives "".
         */
        public static String buildResponse(int code, Map<String, Object> params) {

            try {
                JSONObject obj = new JSONObject();
                obj.put(KEY_CODE, code);
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        obj.put(entry.getKey(), entry.getValue());
                    }
                }
                return obj.toString();

            } catch (Exception e) {

                e.printStackTrace();
            }
            return "";
        }

    }

}

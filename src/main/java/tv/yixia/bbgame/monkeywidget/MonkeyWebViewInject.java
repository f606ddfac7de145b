/*
 * Bridges JavaScript in a WebView to native actions. Methods marked @JavascriptInterface run on
 * the WebView's JavaScript bridge thread; the action methods only post a message code to
 * WorkHandler, which runs on the main looper and calls the matching MonkeyFunction method. In the
 * other direction, onLoginSuccess and onRechargeCoinSuccess build a javascript: URL and post it to
 * the WebView's thread to call page callbacks. isPageAllowed gates each entry point the page can
 * call.
 */
package tv.yixia.bbgame.monkeywidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MonkeyWebViewInject {

    public static String TAG = "MonkeyWebViewInject";
    /**
     * 用于异步处理 js 回调时的识别码
     */
    public static final int JS_GAME_EVENT_Login = 0x01;

    public MonkeyFunction mMonkeyFunction;

    public WebView mWebView;

    public Handler mWorkHandler;

    /**
     * 当前页面是否来自猴子配置的菜单页，页面开始加载时由 GameMonkeyView 更新；其它页面的调用不予响应
     */
    public volatile boolean isPageAllowed;


    public MonkeyWebViewInject(WebView webView, MonkeyFunction monkeyFunction) {
        this.mMonkeyFunction = monkeyFunction;
        // Created here, so the handler null checks in the bridge methods pass for every
        // constructed instance.
        this.mWorkHandler = new WorkHandler();
        this.mWebView = webView;
    }

    /**
     * 在 WebView 所在线程执行 javascript 指令
     */
    public static void invokeWebViewMethodTask(final WebView webView, final String jsMethod, final Object ... args) {
        // With a null WebView or an empty method string nothing is posted. Formatting happens
        // inside the posted task, so data "abc" yields javascript:bbRechargeCoinSuccess('abc').
        if (webView != null && !TextUtils.isEmpty(jsMethod)) {
            // loadUrl goes through post so that it runs on the WebView's own thread even when the
            // caller is on another thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(String.format(jsMethod, args));
                    }
                }
            });
        }
    }

    /**
     * Takes no format arguments, so String.format leaves it unchanged.
     */
    public static final String CallBack_JS_Login_Success = "javascript:bbLoginSuccess()";

    public static final String CallBack_JS_Recharge_Coin_Success = "javascript:bbRechargeCoinSuccess('%s')";


    public void onLoginSuccess() {
        invokeWebViewMethodTask(mWebView, CallBack_JS_Login_Success);
    }

    public void onRechargeCoinSuccess(String data) {
        invokeWebViewMethodTask(mWebView, CallBack_JS_Recharge_Coin_Success, data);
    }


    /**
     * 返回 public request params 的 json string
     */
    @JavascriptInterface
    public String getNativePublicParams() {
        // Missing params (or a page that is not a menu page) become an empty map, so the page
        // always gets JSON text, at least "{}".
        Map<String, String> requestParams = isPageAllowed ? mMonkeyFunction.getPublicRequestParamsForPost() : null;
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        JSONObject jsonObject;
        try {
            // JSONObject(Map) turns each entry into a member; if building from the map throws, an
            // empty object is used instead.
            jsonObject = new JSONObject(requestParams);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }

        return jsonObject.toString();
    }

    /**
     *  显示登录对话框
     */
    @JavascriptInterface
    public void showLoginView() {
        // Runs on the bridge thread, so only a message code is sent; the action itself happens
        // when WorkHandler handles it on the main thread. Calls made while isPageAllowed is false
        // are ignored.
        if (mWorkHandler != null && isPageAllowed) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Login);
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     *  跳转到首页
     */
    public static final int JS_GAME_EVENT_JUMP_TO_HOMEPAGE = 0x02;

    @JavascriptInterface
    public void jumpToHomePage() {
        if (mWorkHandler != null && isPageAllowed) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_JUMP_TO_HOMEPAGE);
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     *  跳转到充值页
     */
    public static final int JS_GAME_EVENT_SHOW_COIN_RECHARGE = 0x03;

    @JavascriptInterface
    public void showCoinRecharge() {
        if (mWorkHandler != null && isPageAllowed) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_SHOW_COIN_RECHARGE);
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 异步处理 js 接口回调的 handler
     */
    public class WorkHandler extends Handler {

        public WeakReference<MonkeyWebViewInject> ref;

        public WorkHandler() {
            // Bound to the main looper, so MonkeyFunction actions run on the UI thread whichever
            // thread sent the message.
            super(Looper.getMainLooper());
            ref = new WeakReference<>(MonkeyWebViewInject.this);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MonkeyWebViewInject parent = ref.get();
            // If the owner has already been collected, the message is logged and dropped.
            if (parent == null) {
                Log.w(TAG, "WorkHandler parent = null");
                return;
            }

            // Codes 0x01 to 0x03 map to login, home page and coin recharge; any other code is
            // ignored.
            switch (msg.what) {
                case JS_GAME_EVENT_Login:
                    parent.mMonkeyFunction.showLoginView();
                    break;
                case JS_GAME_EVENT_JUMP_TO_HOMEPAGE:
                    parent.mMonkeyFunction.backToHomePage();
                    break;
                case JS_GAME_EVENT_SHOW_COIN_RECHARGE:
                    parent.mMonkeyFunction.jumpToCoinRechargePage();
                    break;
            }
        }
    }
}

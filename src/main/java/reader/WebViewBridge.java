/*
 * Two-way bridge between page JavaScript and native code. communicate checks the action name,
 * strips one pair of surrounding quotes from the parameters and drops them if they fail to parse
 * as a JSON object, then posts a BridgeMessage to the supplied Handler and returns an empty
 * string. sendToJs calls the page function bbJsCommunicate with the escaped action name and
 * response.
 */
package reader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import annotation.NonNull;
import annotation.Nullable;

import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

public class WebViewBridge {

    public static final int MESSAGE_COMMUNICATE = 8192;
    public Handler handler;

    public WebViewBridge(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * WebView calls JavaScript interface methods on a background thread, so the work is handed to
     * the handler instead of done here.
     */
    @JavascriptInterface
    public String communicate(@NonNull @RewardAdAction String what, @Nullable String jsonParams) {

        if (DebugLog.isDebug()) {
            DebugLog.d("WebViewInjectV2", "what = " + what + "; jsonParams = " + jsonParams);
        }
        if (TextUtils.isEmpty(what)) {
            // An empty or null action returns this error JSON to the page and posts nothing.
            return "{\"error\":\"params what can't be null\"}";
        }
        if (!TextUtils.isEmpty(jsonParams)) {
            // Parameters sent as a JSON string literal keep their outer quotes; only that
            // outermost pair is removed, and inner escapes are left as they are.
            if (jsonParams.startsWith("\"") && jsonParams.endsWith("\"")) {
                jsonParams = jsonParams.substring(1, jsonParams.length() - 1);
            }
            try {
                JSONObject json = new JSONObject(jsonParams);
                if (DebugLog.isDebug()) {
                    DebugLog.e("WebViewInjectV2", json.optString(ReaderParams.FROM_KEY));
                    DebugLog.e("WebViewInjectV2", json.optString(ReaderParams.BOOK_NAME_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Non-empty parameters that fail to parse are posted as null; empty ones pass
                // through unchanged.
                jsonParams = null;
            }

        }
        if (handler != null) {
            // Receivers pick these messages out by MESSAGE_COMMUNICATE and read the BridgeMessage
            // from obj.
            Message msg = handler.obtainMessage(MESSAGE_COMMUNICATE);
            msg.obj = new BridgeMessage(what, jsonParams);
            handler.sendMessage(msg);
        }
        return "";
    }

    public static void sendToJs(@NonNull WebView webView, @NonNull @RewardAdAction String jsName, @Nullable String jsResponse) {
        if (webView == null || TextUtils.isEmpty(jsName)) {
            return;
        }
        // Action showRewardAd with response ok loads
        // javascript:bbJsCommunicate('showRewardAd','ok'); a null response is formatted as the
        // text null.
        String js = String.format("javascript:bbJsCommunicate('%s','%s')", escapeJs(jsName), escapeJs(jsResponse));
        if (DebugLog.isDebug()) {
            DebugLog.d("WebViewInjectV2", "js = " + js);
        }
        webView.loadUrl(js);
    }

    // 转义后再放进单引号的 JS 字符串里
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Groups the allowed action names as constants; as a marker on parameters it does no value
     * check at run time.
     */
    public @interface RewardAdAction {
        String SHOW_REWARD_AD = "showRewardAd";
        String AFTER_REWARD_AD = "afterRewardAd";
        String GO_NEXT_STEP_WITH_AD = "goNexStepWithAd";
        String AFTER_NEXT_STEP_WITH_AD = "afterNexStepWithAd";
    }

    public @interface ReaderParams {
        String FROM_KEY = "from";
        String BOOK_NAME_KEY = "bookName";
        String CHAPTER_KEY = "chapter";
    }

    /**
     * Non-static inner class, so each instance refers to its bridge; it travels as the message
     * object carrying the action and parameters.
     */
    public class BridgeMessage {
        public final String what;
        public final String jsonParams;

        public BridgeMessage(String what, String jsonParams) {
            this.what = what;
            this.jsonParams = jsonParams;
        }

        public String getJsonParams() {
            return jsonParams;
        }

        public String getWhat() {
            return what;
        }
    }
}

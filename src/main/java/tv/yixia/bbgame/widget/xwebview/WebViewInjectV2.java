/*
 * Offers a second JavaScript channel in which a single communicate call carries an action name and
 * optional JSON. getUserInfo is answered synchronously; every other action is wrapped in a
 * ParamsObj and posted to the Handler under code 8192. Native code replies through
 * executeJsCommunicate, which calls the page's bbJsCommunicate function with an action name and a
 * JSON string.
 */
package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import annotation.NonNull;
import annotation.Nullable;

import app.gamecenter.GameCenterCooperation;
import app.util6.Logger2;

import org.json.JSONObject;

public class WebViewInjectV2 {

    public Handler mWorkHandler;
    /**
     * 1 << 13 = 8192, clear of the codes used by the other bridge classes.
     */
    public static final int JS_V2_EVENT = 1 << 13;

    /**
     * Annotation type used only as a marker on parameters; its fields are implicitly public static
     * final and name the accepted actions.
     */
    public @interface ParamsWhatDef {
        String what_getUserInfo = "getUserInfo";
        String what_showBannerAd = "showBannerAd";
        String what_hideBannerAd = "hideBannerAd";
        String what_showRewardAd = "showRewardAd";
        String what_AfterRewardAd = "afterRewardAd";
    }

    public WebViewInjectV2(@NonNull Handler handler) {
        mWorkHandler = handler;
    }

    /**
     * 给JS层的回调
     */
    public static void executeJsCommunicate (@NonNull WebView webView, @NonNull @ParamsWhatDef String jsCallBackMethod, @Nullable String json) {
        if(webView == null || TextUtils.isEmpty(jsCallBackMethod)) {
            return;
        }
        // json sits inside a single-quoted JS string literal
        String escapedJson = json == null ? null : json.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so a backslash added for a quote is
        // not doubled again (it's becomes it\'s); a null json is formatted as the text null inside
        // the quotes.
        String javascript = String.format("javascript:bbJsCommunicate('%s','%s')", jsCallBackMethod, escapedJson);
        if (Logger2.isEnabled()) {
            Logger2.debug("WebViewInjectV2", "js = " + javascript);
        }
        webView.loadUrl(javascript);
    }

    private String getUserInfoJsonStr () {
        return GameCenterCooperation.buildUserInfoJson();
    }

    /**
     * 针对特殊类型json，进行兼容返回json
     */
    @JavascriptInterface
    public String communicate (@NonNull @ParamsWhatDef String paramsWhat, @Nullable String paramsJson) {
        if (Logger2.isEnabled()) {
            Logger2.debug("WebViewInjectV2", "what = " + paramsWhat + "; jsonParams = " + paramsJson);
        }

        if (TextUtils.isEmpty(paramsWhat)) {
            return "{\"error\":\"params what can't be null\"}";
        }
        if (!TextUtils.isEmpty(paramsJson)) {
            // A payload sent as a quoted JSON string, such as "{...}" with outer double quotes, is
            // unwrapped to {...}; escaped quotes inside are left as they are.
            if (paramsJson.startsWith("\"") && paramsJson.endsWith("\"")) {
                paramsJson = paramsJson.substring(1, paramsJson.length() - 1);
            }
            try {
                // Parsing only validates the payload; on failure it is dropped to null but the
                // action is still forwarded.
                JSONObject jsonObject = new JSONObject(paramsJson);
                String gameName = jsonObject.optString("gameName");
                Logger2.error("WebViewInjectV2", gameName);
            } catch (Exception e) {
                e.printStackTrace();
                paramsJson = null;
            }
        }

        // Only this action returns data directly; all others return "" after posting.
        if (TextUtils.equals(paramsWhat, ParamsWhatDef.what_getUserInfo)) {
           return getUserInfoJsonStr();
        }

        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_V2_EVENT);
            message.obj = new ParamsObj(paramsWhat, paramsJson);
            mWorkHandler.sendMessage(message);
        }
        return "";
    }

    /**
     * Inner class, so each instance also holds a reference to the bridge that created it.
     */
    public class ParamsObj {
        public final String what;
        public final String jsonParams;

        public ParamsObj(String what, String jsonParams) {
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

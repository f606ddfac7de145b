/*
 * Serves the JavaScript of a hosted game. Requests such as purchase, login, exit, toast, recharge
 * and page opening become Messages with codes from 256 to 263, posted to the work Handler. Queries
 * for user data and game metadata return JSON directly. showLoginView(String) and getLoginUserInfo
 * record the page's app_key and app_id in mAppKey and mAppID. getUserInfoImpl later puts those
 * values into the user JSON and its MD5 signature, so a page should pass them before reading user
 * info; otherwise those fields hold whatever was last set, or null.
 */
package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.webkit.JavascriptInterface;

import annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.util6.AppUtils2;
import app.util6.Md5Utils2;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bbgame.model.UserData;

import game.UserInfoManager;

/**
 * 游戏web容器的js接口
 */
public class WebViewInjectForGame extends AbsWebViewInject {

    /**
     * 1 << 8 = 256, so the game codes run from 256 to 263 and stay apart from JS_Share (1) and
     * from WebViewInject's codes based on 512.
     */
    public static final int JS_GAME_EVENT_Purchase     = 1 << 8;
    public static final int JS_GAME_EVENT_Login        = JS_GAME_EVENT_Purchase + 1;
    public static final int JS_GAME_EVENT_Exit         = JS_GAME_EVENT_Purchase + 2;
    public static final int JS_GAME_EVENT_prepareOk    = JS_GAME_EVENT_Purchase + 3;   // js发起，游戏准备就绪
    public static final int JS_GAME_EVENT_TOAST        = JS_GAME_EVENT_Purchase + 4;   // js要求原生弹 toast
    public static final int JS_GAME_EVENT_JUMP_TO_HOMEPAGE = JS_GAME_EVENT_Purchase + 5 ;//跳转官网
    public static final int JS_GAME_EVENT_SHOW_COIN_RECHARGE = JS_GAME_EVENT_Purchase + 6 ;//显示充值对话框
    public static final int JS_GAME_EVENT_OPEN_NEW_PAGE = JS_GAME_EVENT_Purchase + 7 ;//打开新页面

    //回调给js
    public static final String CallBack_JS_Pay = "javascript:bbPayResult('%s')";
    /**
     * Templates for String.format: the %s lands inside a single-quoted JS string literal, so it
     * must not contain an unescaped single quote.
     */
    public static final String CallBack_JS_Login = "javascript:bbLoginSuccess('%s')";
    public static final String CALLBACK_JS_CANCEL ="javascript:bbPayCancel()";
    public static final String CallBack_JS_Recharge_Coin_Suc = "javascript:bbRechargeCoinSuccess('%s')"; // 充值成功

    /**
     * Supplied by the hosting screen; the map it returns is what getGameMetaInfo serialises for
     * JS.
     */
    public interface IWebVewCooperation {
        Map<String, String> getGameMetaInfo();
    }

    public IWebVewCooperation mIWebVewCooperation;
    public String mAppKey;
    public String mAppID;
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public WebViewInjectForGame(@NonNull IWebVewCooperation cooperation, @NonNull Handler handler) {
        super(handler);
        mIWebVewCooperation = cooperation;
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void showLoginView(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString gives "" for a missing key; on malformed JSON both fields keep their
            // earlier values and the login request is still posted.
            this.mAppKey = jsonObject.optString("app_key");
            this.mAppID = jsonObject.optString("app_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLogin();
    }

    @JavascriptInterface
    public void showPurchaseView(String jsonString) {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Purchase);
            // The raw JSON string is passed unparsed in obj.
            message.obj = jsonString;
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void close() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Exit);
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 游戏关闭
     */
    @JavascriptInterface
    public void outerOnGameFinish() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Exit);
            // arg1 = 1 marks an exit because the game finished; close and requestBackExit send the
            // same code with arg1 left at 0 by obtainMessage.
            message.arg1 = 1;
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void outerOnGamePrepareOk(String message) {
        if (mWorkHandler != null) {
            // The ready text from JS passes through unchanged as obj.
            Message msg = mWorkHandler.obtainMessage(JS_GAME_EVENT_prepareOk);
            msg.obj = message;
            mWorkHandler.sendMessage(msg);
        }
    }

    /**
     * 显示toast
     */
    @JavascriptInterface
    public void showToast(String msg) {
        if(mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_TOAST);
            // null becomes "" so receivers can cast obj to String without a null check.
            message.obj = msg == null ? "" : msg;
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 跳转到官网
     */
    @JavascriptInterface
    public void jumpToHomePage() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_JUMP_TO_HOMEPAGE);
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void openNewPage(String url) {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_OPEN_NEW_PAGE);
            message.obj = url == null ? "" : url;
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void showCoinRecharge() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_SHOW_COIN_RECHARGE);
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void showLoginView() {
        showLogin();
    }


    private void showLogin() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Login);
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * 提供JS调用来关闭OR退出WebView
     */
    @JavascriptInterface
    public void requestBackExit() {

        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_GAME_EVENT_Exit);
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public String getGameMetaInfo() {
        // Same fallback as getNativePublicParams: no cooperation object, a null map and a failed
        // conversion all give "{}".
        Map<String, String> params = null;
        if (this.mIWebVewCooperation != null) {
            params = this.mIWebVewCooperation.getGameMetaInfo();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }

        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getLoginUserInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.mAppKey = jsonObject.optString("app_key");
            this.mAppID = jsonObject.optString("app_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getUserInfoImpl();
    }

    @JavascriptInterface
    public String getUserInfo() {
        return getUserInfoImpl();
    }

    private String getUserInfoImpl() {
        // A user who is not logged in gets an empty string, not JSON, so JS must check for ""
        // before parsing.
        if (!AppUtils2.isLoggedIn()) {
            return "";
        }

        Map<String, String> params = new ArrayMap<>();
        UserData user = UserInfoManager.getInstance().getUserData();
        params.put("userId", user.getOpen_id());
        params.put("nickName", user.getNick_name());
        params.put("faceUrl", user.getFace_img());
        params.put("app_key", mAppKey);
        params.put("app_id", mAppID);
        String sign = createSignString(user);
        // Only the MD5 of the concatenation is sent; the constant appended last never appears in
        // the JSON itself.
        params.put("sign", Md5Utils2.md5(sign));
        return new JSONObject(params).toString();
    }

    private String createSignString(UserData user) {
        // Plain concatenation with no separators: open id "u1", nickname "bo", key "k" and id "7"
        // give "u1bok7" followed by APP_SECRET; a null field appears as the text "null".
        return user.getOpen_id() + user.getNick_name() + mAppKey + mAppID + APP_SECRET;
    }

    public String getAppKey() {
        // Not exposed to JS; returns "" until a page supplies app_key.
        return this.mAppKey == null? "" : this.mAppKey;
    }


    @JavascriptInterface
    public String getOpenId () {
        // Applies the same null-to-"" rule as the other getters.
        String openId = UserInfoManager.getInstance().getOpenId();
        return openId == null ? "" : openId;
    }

}

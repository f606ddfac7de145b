/*
 * Bridges JavaScript calls from a WebView page to native code: each @JavascriptInterface method
 * either returns a JSON string at once or packs its arguments into a Message for the Handler given
 * at construction. The Handler's thread then does the work, not the WebView's JavaScript bridge
 * thread that invokes these methods. Each share-page overload fills in its missing arguments and
 * ends in the eight-argument version, which posts a JS_Share message. Subclasses add their own
 * message codes and reuse mWorkHandler.
 */
package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.gamecenter.GameCenterCooperation;
import app.prefs3.AppContextProvider;
import app.util6.Logger2;

import org.json.JSONObject;

public abstract class AbsWebViewInject {

    public final static int JS_Share = 1;
    /**
     * Static, so each constructor call resets it, for every instance, to the simple name of the
     * class just built.
     */
    public static String TAG = "AbsWebViewInject";
    public Handler mWorkHandler;

    public AbsWebViewInject(@NonNull Handler handler) {
        mWorkHandler = handler;
        TAG = getClass().getSimpleName();
    }

    @JavascriptInterface
    public String getNativePublicParams() {
        // A null map, or a map that JSONObject rejects, both end as an empty object, so JS always
        // gets parseable JSON ("{}" at minimum).
        Map<String, String> params = GameCenterCooperation.getInstance().getPublicParams(AppContextProvider.getContext());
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
    public void shareWebPage(String title, String description, String img, String url, String style) {
        // When the share way is omitted it is sent as -1.
        shareWebPage(-1, title, description, img, url, style);
    }

    @JavascriptInterface
    public void shareWebPage(int shareWay, String title, String description, String img, String url, String style) {
        Logger2.info(TAG, "WebViewInject shareWebPage title=" + title + " description=" + description + " imgUrl=" + img + " webUrl=" + url);
        // The overloads without tip and icon pass null for both, and those nulls go into the
        // Bundle as is.
        shareWebPage(shareWay, title, description, img, url, style, null, null);
    }

    @JavascriptInterface
    public void shareWebPage(String title, String description, String img, String url, String style, String tip, String icon) {
        shareWebPage(-1, title, description, img, url, style, tip, icon);
    }

    @JavascriptInterface
    public void shareWebPage(int shareWay, String title, String description, String img, String url, String style, String tip, String icon) {
        Logger2.info(TAG, " : title=" + title + " description=" + description + " imgUrl=" + img + " webUrl=" + url + " style=" + tip);
        Message message = mWorkHandler.obtainMessage(JS_Share);
        message.getData().putInt("shareWay", shareWay);
        message.getData().putString("title", title);
        message.getData().putString("description", description);
        message.getData().putString("img", img);
        message.getData().putString("url", url);
        // The style argument is stored under "from" and tip under "style", so receivers of
        // JS_Share must read these keys, not the parameter names.
        message.getData().putString("from", style);
        message.getData().putString("style", tip);
        message.getData().putString("iconUrl", icon);
        mWorkHandler.sendMessage(message);
    }
}

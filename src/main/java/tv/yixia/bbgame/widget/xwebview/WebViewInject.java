/*
 * Extends the base bridge with a generic native-event call and two card-purchase requests, each
 * posted to the shared Handler as a Message that carries either a code alone or a Bundle;
 * communicate answers every call with an empty string.
 */
package tv.yixia.bbgame.widget.xwebview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import annotation.NonNull;
import annotation.Nullable;

public class WebViewInject extends AbsWebViewInject {

    public WebViewInject(@NonNull Handler handler) {
        super(handler);
    }

    /**
     * 1 << 9 = 512, so these codes are 512, 513 and 514, apart from JS_Share's 1 so one handler
     * can tell them apart.
     */
    public final static int JS_EVENT = JS_Share << 9;
    public final static int JS_CALL_BuyCardMonth = JS_EVENT +1;
    public final static int JS_CALL_BuyCardYear = JS_EVENT + 2;

    @JavascriptInterface
    public void doNativeMethod(String name) {
        // The name arrives in the Bundle under the key "data".
        Message message = mWorkHandler.obtainMessage(JS_EVENT);
        message.getData().putString("data", name);
        mWorkHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void requestBuyCardMonth() {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_CALL_BuyCardMonth);
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public void requestBuyCardYear () {
        if (mWorkHandler != null) {
            Message message = mWorkHandler.obtainMessage(JS_CALL_BuyCardYear);
            mWorkHandler.sendMessage(message);
        }
    }

    @JavascriptInterface
    public String communicate(@NonNull String methodName, @Nullable String json) {
        return "";
    }

}

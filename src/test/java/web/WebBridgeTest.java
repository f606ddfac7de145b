/*
 * Opens the web screen straight from an intent that carries a webUrl extra, then works its WebView
 * from outside. One test registers a handler on the bridge view, calls the JsBridge interface from
 * another thread as page script would, and checks both the parameter the handler got and the
 * callback script evaluated back into the page. The other hands an app-scheme link to the view's
 * WebViewClient, then checks the screen started next and that the current screen finishes.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.prefs3.ConfigManager;
import com.kg.v1.webview.BbWebViewActivity;
import com.kg.v1.webview.jsbridge.BridgeWebView;
import com.kg.v1.webview.jsbridge.JsCallback;
import com.kg.v1.webview.jsbridge.JsHandler;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Start;

/**
 * A page's call across the web screen's JS bridge reaches the handler registered under its name, and the
 * reply goes back into the page; a link to the app's own scheme opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class WebBridgeTest {

    @Test
    public void pageCallToARegisteredHandlerGetsItsReply() throws Exception {
        Intent web = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.kg.v1.webview.BbWebViewActivity")
                .putExtra("webUrl", ConfigManager.getInstance().getString("test_uri_bb_api", null) + "/h5/activity.html");
        BbWebViewActivity screen = Robolectric.buildActivity(BbWebViewActivity.class, web).setup().get();
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        // A one-element array, so the anonymous handler can write a value the test reads
        // afterwards.
        final String[] received = new String[1];
        webView.registerHandler("userInfo", new JsHandler() {
            @Override
            public void handle(String parameter, JsCallback callback) {
                received[0] = parameter;
                callback.onCallBack("{\"uid\":\"7\"}");
            }
        });

        // as the page's script does: JsBridge.callHandler(name, data, callbackId), from WebView's JS thread
        final BridgeWebView.JsInterface bridge = (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("JsBridge");
        // cb_1 is the callback id that the reply script must name.
        Thread js = new Thread(() -> bridge.callHandler("userInfo", "{\"fields\":\"uid\"}", "cb_1"));
        js.start();
        js.join();
        // The reply is delivered through the main looper, so it is idled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"fields\":\"uid\"}", received[0]);
        // Both the callback id and the reply go back as JS string literals, with the quotes inside
        // the reply escaped.
        assertEquals("onJsBridgeCallback(\"cb_1\",\"{\\\"uid\\\":\\\"7\\\"}\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageLinkToAnAppSchemeOpensTheScreenItNames() throws Exception {
        String api = ConfigManager.getInstance().getString("test_uri_bb_api", null);
        Intent web = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.kg.v1.webview.BbWebViewActivity")
                .putExtra("webUrl", api + "/h5/activity.html");
        BbWebViewActivity screen = Robolectric.buildActivity(BbWebViewActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        // Clears any earlier starts, so the next started activity is the one caused by the link.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        String next = api + "/h5/next.html";
        // True means the WebView does not load the link itself and the app handles it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bobo://bb.web/h?path=" + Uri.encode(next)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.kg.v1.webview.BbWebViewActivity", started.getComponent().getClassName());
        assertEquals(next, started.getStringExtra("webUrl"));
        // The screen that handled the link finishes as it opens the next one.
        assertTrue("the page that followed the link closes", screen.isFinishing());
    }
}

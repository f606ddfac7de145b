package tv.yixia.bobo.base.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's call across the JS bridge reaches the handler registered under its name, and the
 * handler's answer goes back into the page under the call's callback id; a call to a name with no
 * handler is answered "does not exist" (500).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void pageCallReachesHandlerAndAnswerGoesBackToPage() {
        BridgeWebView web = new BridgeWebView(RuntimeEnvironment.getApplication());
        web.registerHandler("getUserInfo", (data, callback) ->
                callback.onCallBack(BridgeWebView.JsResponses.successResponse("{\"uid\":\"u1\"}")));
        web.bridgeWebViewClient.onPageFinished(web, "http://127.0.0.1/page.html");

        // The page signals a waiting queue; the app asks for it.
        assertTrue(web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());

        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/"
                + "[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"cb_1\",\"data\":\"{}\"}]");
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(answer, answer.contains("cb_1") && answer.contains("u1") && answer.contains("200"));

        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/"
                + "[{\"handlerName\":\"noSuchCall\",\"callbackId\":\"cb_2\",\"data\":\"{}\"}]");
        answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("cb_2") && answer.contains("500"));
    }
}

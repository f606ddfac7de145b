package com.kg.v1.webview.jsbridge;

/**
 * A native handler the page calls by name across the JS bridge ({@link BridgeWebView#registerHandler}):
 * it gets the call's data and a callback whose reply goes back to the page.
 */
public interface JsHandler {

    void handle(String parameter, JsCallback callback);
}

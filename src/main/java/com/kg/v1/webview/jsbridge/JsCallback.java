package com.kg.v1.webview.jsbridge;

/**
 * The reply to one call the page made across the JS bridge: what the handler passes here is
 * delivered to the page's callback of that call.
 */
public interface JsCallback {

    void onCallBack(String data);
}

package com.kg.v1.webview.xwebview;

import android.content.Context;
import android.util.AttributeSet;

import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

/**
 * The app's web view for its own pages (task centre, news details, web pages, ad landing pages):
 * a JS-bridge web view.
 */
public class BBWebView extends BridgeWebView {

    public BBWebView(Context context) {
        super(context);
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

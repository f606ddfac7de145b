/*
 * The four ScrollTarget queries and scroll commands are relayed to the attached PageTwoWebView, so
 * a SlidingDetailsLayout can use this container as a scroll target. setPageTwoWebView must be
 * called before any of these methods, because webView starts null.
 */
package com.kg.v1.ads.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * webview滑动距离配置（最上层）
 */

public class PageBaseWebView extends RelativeLayout implements SlidingDetailsLayout.ScrollTarget {

    public PageTwoWebView webView;

    public PageBaseWebView(Context context) {
        super(context);
    }

    public PageBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isAtTop() {
        return webView.isAtTop();
    }

    @Override
    public boolean isAtBottom() {
        return webView.isAtBottom();
    }

    @Override
    public void scrollToBottom() {
        webView.scrollToBottom();
    }

    @Override
    public void scrollToTop() {
        webView.scrollToTop();
    }

    public void setPageTwoWebView(PageTwoWebView webView) {
        this.webView = webView;
    }
}

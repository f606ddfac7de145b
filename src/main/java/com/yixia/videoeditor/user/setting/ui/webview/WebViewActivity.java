/*
 * start() packs url and title into one Bundle under EXTRA_PARA. initView unpacks it, wires the
 * back button and loads the url, or finishes at once when the url is missing or empty. A
 * WebViewClient fills the title bar from the loaded page only when no title was passed. Back
 * presses walk the page history before leaving the activity.
 */
package com.yixia.videoeditor.user.setting.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

/**
 * 网页: shows the page of the "url" in the "para" bundle (the router's callers put it there) under
 * its "title"; without a title the page's own title is shown.
 */
public class WebViewActivity extends BaseTitleBarActivity {

    /**
     * Key of the Bundle that carries both "url" and "title"; callers that build the Intent
     * themselves must use the same shape.
     */
    public static final String EXTRA_PARA = "para";

    private WebView webView;
    private TextView titleText;

    public static void start(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_PARA, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_webview_activity;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.mpuser_webview);
        titleText = (TextView) findViewById(R.id.mpuser_webview_title);
        findViewById(R.id.mpuser_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing Bundle yields empty strings, so the empty-url check below closes the activity
        // rather than showing a blank page.
        Bundle para = getIntent().getBundleExtra(EXTRA_PARA);
        String url = para != null ? para.getString("url", "") : "";
        final String title = para != null ? para.getString("title", "") : "";
        titleText.setText(title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loaded) {
                // Only an empty passed-in title lets the page title in, and since this runs as
                // pages finish loading, a followed link updates the bar again.
                if (TextUtils.isEmpty(title) && view.getTitle() != null) {
                    titleText.setText(view.getTitle());
                }
            }
        });
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each press steps back one page while the WebView has history; only with none left does
        // the activity itself handle back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a web page inside a fragment. The view is a WebView created in code, and it loads the
 * "url" argument when one is present.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yixia.fragmentmanager.SupportFragment;

/**
 * 达人认证: the talent certification web page ("url" of the arguments) over the profile page.
 */
public class TalentPage extends SupportFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView web = new WebView(inflater.getContext());
        String url = getArguments() != null ? getArguments().getString("url") : null;
        // Without a url the page stays blank rather than failing.
        if (url != null) {
            web.loadUrl(url);
        }
        return web;
    }
}

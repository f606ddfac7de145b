package com.yixia.videoeditor.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells how the home screen was opened: by a link of the app ("yx:miaopai/...", a deliver uri) or by an
 * intent that carries one (from a push or a share).
 */
public class HomePresenter {

    public static final String SCHEME = "yx";

    public static final String EXTRA_DELIVER_URI = "deliver_uri";

    private final Activity activity;

    public HomePresenter(Activity activity) {
        this.activity = activity;
    }

    public boolean isDeliverUri(Uri uri) {
        return uri != null && SCHEME.equals(uri.getScheme());
    }

    public boolean isDeliverIntent(Intent intent) {
        return intent != null && (isDeliverUri(intent.getData())
                || isDeliverUri(parse(intent.getStringExtra(EXTRA_DELIVER_URI))));
    }

    private static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }
}

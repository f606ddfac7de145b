package com.kg.v1.ads.utils;

import android.content.Context;

import ad.download.ApkDownloadUtils;
import ad.model.AdBean;
import app.download.component.DownloadCallback;

/**
 * The ad screens' download steps, done by {@link ApkDownloadUtils}: which ads download an app, and
 * the download click (returns the state code the callers report: 106 started, 303/304 ...).
 */
public final class AdDownloadHelper {

    private AdDownloadHelper() {
    }

    public static boolean isDownloadType(int jumpType) {
        return ApkDownloadUtils.isInstallType(jumpType);
    }

    public static int startDownload(Context context, AdBean ad, int from, DownloadCallback callback) {
        return ApkDownloadUtils.handleDownloadClick(context, ad, from, callback);
    }
}

package com.download.v1.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadNotifier;

/**
 * Receives the buttons of the apk download notifications (pause, resume, restart, install; the
 * notifier puts the apk's id in {@link DownloadNotifier#EXTRA_APK_ID}) and hands each to the
 * download listener the app registered, which installs the apk or reports the click.
 */
public class ApkDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String apkId = intent.getStringExtra(DownloadNotifier.EXTRA_APK_ID);
        if (apkId == null || apkId.length() == 0) {
            return;
        }
        DownloadListenerProxy.getInstance().onInstallRequest(context, null, apkId, intent.getAction());
    }
}

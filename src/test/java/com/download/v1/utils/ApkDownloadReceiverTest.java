package com.download.v1.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.download.component.DownloadListener2;
import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;

/** The pause button of an apk download notification reaches the download listener the app registered. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadReceiverTest {

    @Test
    public void notificationButtonReachesRegisteredListener() {
        final List<String> received = new ArrayList<>();
        DownloadListenerProxy.getInstance().register(new DownloadListener2() {
            public void onDownloadProgress(String localId, int count, int speed, String mirror, String filePath) { }
            public void onDownloadTaskStart(Context context, DownloadTask task) { }
            public void onInstallRequest(Context context, String path, String apkId, String action) {
                received.add(apkId + " " + action);
            }
            public void onDownloadError(int errCode, String localId, String downloadUrl) { }
            public void onListLoaded(List<String> data) { }
            public void onRefresh() { }
        });
        Context context = RuntimeEnvironment.getApplication();
        // As ApkDownloadNotifier builds the intent behind its pause button.
        Intent intent = new Intent(context, ApkDownloadReceiver.class);
        intent.setAction(DownloadNotifier.ACTION_PAUSE);
        intent.putExtra(DownloadNotifier.EXTRA_APK_ID, "8812345");

        try {
            context.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DownloadListenerProxy.getInstance().register(null);
        }

        assertEquals(1, received.size());
        assertEquals("8812345 " + DownloadNotifier.ACTION_PAUSE, received.get(0));
    }
}

/*
 * Covers two paths of the apk download notification. The first test registers a listener on the
 * DownloadListenerProxy singleton and broadcasts the pause intent to ApkDownloadReceiver. It
 * checks that onInstallRequest got the apk id and action exactly once, and clears the registration
 * in a finally block because the singleton outlives the test. The second test places an
 * instrumented builder in the notifier's builderCache and runs showStartingNotification on a
 * worker thread while the main thread pumps its looper. It records whether build() was ever
 * entered by two threads at once.
 */
package com.download.v1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.SparseArrayCompat;

import com.download.v1.bean.ApkDownloadObject;
import com.mirovex.commponent.download.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.component.DownloadListener2;
import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.download.notification.ApkDownloadNotifier;

/** The apk download notification: its pause button reaches the registered download listener, and it is built on one thread at a time. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadReceiverTest {

    @Test
    public void notificationButtonReachesRegisteredListener() {
        final List<String> received = new ArrayList<>();
        // Only onInstallRequest records anything. The other callbacks are empty so that a stray
        // call cannot add to the received count.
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
            // The broadcast is only queued by sendBroadcast. Idling the main looper is what
            // delivers it to the receiver.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Registering null removes the listener, so later tests do not feed this list.
            DownloadListenerProxy.getInstance().register(null);
        }

        assertEquals(1, received.size());
        assertEquals("8812345 " + DownloadNotifier.ACTION_PAUSE, received.get(0));
    }

    @Test
    public void aRenderOutlastingTheWaitKeepsTheBuilderToItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ApkDownloadNotifier notifier = new ApkDownloadNotifier(context);
        final ApkDownloadObject apk = new ApkDownloadObject("8812345", "01");
        apk.title = "game";
        apk.status = DownloadStatus.DOWNLOADING;
        final AtomicInteger building = new AtomicInteger();
        final AtomicBoolean overlapped = new AtomicBoolean();
        // A fresh cache replaces whatever the constructor set up, so the only entry is the
        // instrumented builder.
        notifier.builderCache = new SparseArrayCompat<>();
        // The key is the apk id's hash code, matching how the notifier is expected to find the
        // builder for this apk.
        notifier.builderCache.put(apk.apkId.hashCode(), new NotificationCompat.Builder(context, "Notification_ApkDownload_category") {
            @Override
            public Notification build() {
                // building counts the threads inside build(). A value above 1 means another thread
                // is already inside, and compareAndSet from false keeps the flag true once it is
                // raised.
                overlapped.compareAndSet(false, building.incrementAndGet() > 1);
                try {
                    // the main thread's render outlasts the worker's 2 s wait
                    if (Looper.myLooper() == Looper.getMainLooper()) Thread.sleep(2500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                } finally {
                    // The decrement sits in finally so the count falls back even when the sleep is
                    // interrupted.
                    building.decrementAndGet();
                }
                return super.build();
            }
        });
        // The worker must be a separate thread. Main-looper work only runs when this test thread
        // idles the looper, so a call from here would never see the render happen.
        Thread worker = new Thread(() -> notifier.showStartingNotification(apk));
        worker.start();
        // The looper is pumped until the worker finishes, and the 10 ms sleep keeps the loop from
        // spinning.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("the builder was built on two threads at once", overlapped.get());
    }
}

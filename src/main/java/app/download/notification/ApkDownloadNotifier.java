/*
 * Posts Android notifications that track APK downloads: one progress notification per download, an
 * installed notification once the downloaded app can be launched, and one shared alert for lost
 * network or removed storage. The show methods turn a download object into status and action texts
 * and derive a notification id from the download id. They record that id in a map keyed by package
 * name, then build the notification through buildUndoneNotification or buildInstalledNotification,
 * which both call buildRemoteViews. Buttons inside the notification send broadcasts to the
 * download receiver to pause, resume, restart or install. The cancel methods find notifications
 * only through the recorded ids, so a notification must be shown before it can be cancelled this
 * way.
 */
package app.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import executor.BackgroundExecutor;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.utils.ApkDownloadReceiver;
import com.example.kgdownload.R;

import imageloader.ImageLoader2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

import app.common2.NotificationChannels;

/**
 * Used as a process-wide singleton through getInstance. showInstalledNotification,
 * showWaitingNotification and the posting part of showStateNotification run on BackgroundExecutor.
 * showStartingNotification and the two alert methods work on the calling thread.
 */
public class ApkDownloadNotifier {
    /**
     * Set by getInstance on its first call and reused afterwards.
     */
    public static ApkDownloadNotifier instance;
    /**
     * Content intent for progress notifications that have a custom view, and for finished
     * downloads whose app is already installed. The constructor builds it from this app's own
     * launch intent.
     */
    public PendingIntent fallbackIntent;

    /**
     * One id shared by the network and storage alerts, so a newer alert replaces the older one;
     * cancelEnvironment and clearAndClose remove it.
     */
    public static final int NOTIFICATION_ID = 210;
    public NotificationManager notificationManager;
    /**
     * Shared by every installed notification; each build overwrites the fields set by the previous
     * one.
     */
    public NotificationCompat.Builder installBuilder;
    /**
     * Shared by both alert notifications.
     */
    public NotificationCompat.Builder alertBuilder;
    /**
     * When false, every show method returns at once without posting anything.
     */
    public boolean enabled = true;
    public Context context;

    /**
     * Appended as text to a numeric download id to form the progress notification id, so "57"
     * becomes "571".
     */
    public static final int ID_SUFFIX_PROGRESS = 1;
    /**
     * Appended the same way for the installed notification and the install broadcast, so "57"
     * becomes "572". This keeps the installed notification of a download from replacing its
     * progress notification.
     */
    public static final int ID_SUFFIX_INSTALL = 2;
    public static final String TAG = "ApkDownloadNotificationExt";

    /**
     * Maps package name to progress notification id; it is filled by the show methods and read by
     * cancelUndone and clearAndClose. A second download with the same package name overwrites the
     * earlier entry.
     */
    public ArrayMap<String, Long> undoneIds;
    /**
     * Maps package name to installed notification id; it is filled by showInstalledNotification
     * and read by cancelDoneByPackageName.
     */
    public ArrayMap<String, Long> doneIds;

    /**
     * Holds one builder per download, keyed by apkId.hashCode(), so repeated progress updates for
     * the same download reuse the same builder.
     */
    public SparseArrayCompat<NotificationCompat.Builder> builderCache;
    /**
     * Gives each thread that waits in buildUndoneNotification its own latch; the holder itself is
     * created lazily under the lock on this.
     */
    public ThreadLocal<CountDownLatch> latchHolder;

    public ApkDownloadNotifier(Context cxt) {
        context = cxt;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is set up before the builders are created with the same channel id.
        NotificationChannels
                .createChannelIfNeeded(context, "Notification_ApkDownload_category",
                        notificationManager);

        installBuilder = NotificationChannels
                .createNotificationBuilder(context, "Notification_ApkDownload_category");
        alertBuilder = NotificationChannels
                .createNotificationBuilder(context, "Notification_ApkDownload_category");
        enabled = true;
        undoneIds = new ArrayMap<>();
        doneIds = new ArrayMap<>();

        // fallbackIntent is still null while this call runs, so if this app has no launch intent
        // the field stays null.
        fallbackIntent = createAdClickIntent(context.getPackageName());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is ignored once the instance exists.
     */
    public static synchronized ApkDownloadNotifier getInstance(Context context) {
        if (null == instance) {
            instance = new ApkDownloadNotifier(context);
        }
        return instance;
    }

    /**
     * Lollipop and later use the 24 variant of the icon; older releases use the plain one.
     */
    public int getSmallIconRes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_notification_24;
        }
        return R.mipmap.ic_notification;
    }

    /**
     * 能拉起应用时显示已安装通知，否则取消已完成的通知
     */
    public void showInstalledNotification(final ApkDownloadObject objectNullable) {
        if (!enabled) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A launchable package gets the installed notification with an empty action
                    // text. Otherwise any installed notification already recorded for the package
                    // is removed.
                    if (hasLaunchIntent(objectNullable.packageName)) {
                        Notification notification = buildInstalledNotification(installBuilder,
                                objectNullable,
                                context.getResources()
                                        .getString(R.string.kg_apk_down_state_installed), "");
                        Long notificationId;
                        // A numeric id with a package name gives "57" → 572. Otherwise the id is
                        // apkId.hashCode(), the same value the progress methods use for a
                        // non-numeric id, so in that case this notification replaces the progress
                        // one.
                        if (StringUtils.isNumber(objectNullable.apkId) && !TextUtils
                                .isEmpty(objectNullable.packageName)) {
                            //设置不同的id，否则会覆盖掉
                            notificationId = Long.valueOf(objectNullable.apkId + ID_SUFFIX_INSTALL);
                            doneIds.put(objectNullable.packageName, notificationId);
                        } else {
                            notificationId = (long) objectNullable.apkId.hashCode();
                            doneIds.put(objectNullable.packageName, notificationId);
                        }
                        // intValue keeps only the low 32 bits of the long. An id string too long
                        // for a long makes Long.valueOf throw; the catch below swallows that, so
                        // nothing is posted.
                        notificationManager.notify(notificationId.intValue(), notification);
                    } else {
                        cancelDoneByPackageName(objectNullable.packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在当前线程显示开始下载的进度通知
     */
    public Notification showStartingNotification(final ApkDownloadObject objectNullable) {
        if (!enabled) {
            return null;
        }
        try {
            String statusTx = context.getString(R.string.kg_apk_down_state_start_doing);
            String actionTx = context.getString(R.string.kg_apk_down_state_stop);
            // Goes through builderFor, so later waiting and state updates for this download reuse
            // the same builder.
            Notification notification =
                    buildUndoneNotification(builderFor(objectNullable), objectNullable, statusTx,
                            actionTx);
            Long notificationId;
            // "57" gives id 571, and any other id uses its hashCode. Unlike showStateNotification,
            // this check does not require a package name, so an empty or null name is still
            // recorded as a key.
            if (StringUtils.isNumber(objectNullable.apkId)) {
                //设置不同的id，否则会覆盖掉
                notificationId = Long.valueOf(objectNullable.apkId + ID_SUFFIX_PROGRESS);
                undoneIds.put(objectNullable.packageName, notificationId);
            } else {
                notificationId = (long) objectNullable.apkId.hashCode();
                undoneIds.put(objectNullable.packageName, notificationId);
            }
            notificationManager.notify(notificationId.intValue(), notification);
            // The caller gets null when the notifier is disabled, or when any step throws,
            // including on a null download object.
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the waiting action text with an empty status text. The id is derived as in
     * showStartingNotification, so this replaces that notification for the same download.
     */
    public void showWaitingNotification(final ApkDownloadObject objectNullable) {
        if (!enabled) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String actionTx = context.getString(R.string.kg_apk_down_state_wait);
                    Notification notification =
                            buildUndoneNotification(builderFor(objectNullable), objectNullable, "",
                                    actionTx);
                    Long notificationId;
                    if (StringUtils.isNumber(objectNullable.apkId)) {
                        //设置不同的id，否则会覆盖掉
                        notificationId = Long.valueOf(objectNullable.apkId + ID_SUFFIX_PROGRESS);
                        undoneIds.put(objectNullable.packageName, notificationId);
                    } else {
                        notificationId = (long) objectNullable.apkId.hashCode();
                        undoneIds.put(objectNullable.packageName, notificationId);
                    }
                    notificationManager.notify(notificationId.intValue(), notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showStateNotification(final ApkDownloadObject objectNullable) {
        if (!enabled) {
            return;
        }
        // The texts are chosen on the caller's thread. A null download object throws here rather
        // than in the background task, because this switch is outside any try.
        String statusTx = "";
        String actionTx = "";
        switch (objectNullable.status) {
            case FAILED:
                statusTx = context.getString(R.string.kg_down_state_failure);
                actionTx = context.getString(R.string.kg_apk_down_state_restart);
                break;
            case STARTING:
            // STARTING and DEFAULT show the same waiting text as WAITING.
            case DEFAULT:
                actionTx = context.getString(R.string.kg_apk_down_state_wait);
                break;
            case WAITING:
                actionTx = context.getString(R.string.kg_apk_down_state_wait);
                break;
            case PAUSING:
                statusTx = context.getString(R.string.kg_apk_down_state_stop);
                actionTx = context.getString(R.string.kg_apk_down_state_start);
                break;
            // The three paused-by-environment states show no status text and offer the start
            // action.
            case PAUSING_NO_NETWORK:
                statusTx = "";
                actionTx = context.getString(R.string.kg_apk_down_state_start);
                break;
            case PAUSING_SDFULL:
                statusTx = "";
                actionTx = context.getString(R.string.kg_apk_down_state_start);
                break;
            case PAUSING_SDREMOVE:
                statusTx = "";
                actionTx = context.getString(R.string.kg_apk_down_state_start);
                break;
            case DOWNLOADING:
                statusTx = context.getString(R.string.kg_apk_down_state_doing);
                actionTx = context.getString(R.string.kg_apk_down_state_stop);
                break;
            case FINISHED:
                statusTx = context.getString(R.string.kg_apk_down_state_complete);
                actionTx = context.getString(R.string.kg_apk_down_state_install);
                break;
        }

        // Copied into final locals so the runnable can capture them.
        final String showTx = statusTx;
        final String showActionTx = actionTx;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Long notificationId;
                    // A numeric id with a non-empty package name gives "57" → 571; every other
                    // case uses apkId.hashCode().
                    if (StringUtils.isNumber(objectNullable.apkId) && !TextUtils
                            .isEmpty(objectNullable.packageName)) {
                        //设置不同的id，否则会覆盖掉
                        notificationId = Long.valueOf(objectNullable.apkId + ID_SUFFIX_PROGRESS);
                        undoneIds.put(objectNullable.packageName, notificationId);
                    } else {
                        notificationId = Long.valueOf(objectNullable.apkId.hashCode());
                        undoneIds.put(objectNullable.packageName, notificationId);
                    }
                    DebugLog.e(TAG, " updateUndone : ThreadPools " + objectNullable.packageName);
                    Notification notification =
                            buildUndoneNotification(builderFor(objectNullable), objectNullable,
                                    showTx,
                                    showActionTx);
                    notificationManager.notify(notificationId.intValue(), notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels and forgets the installed notification recorded for this package; a package with no
     * record leaves everything unchanged.
     */
    public void cancelDoneByPackageName(String packageName) {
        try {
            DebugLog.e(TAG, " cancelDoneByPackageName : " + packageName);
            Iterator<Map.Entry<String, Long>> iterator = doneIds.entrySet().iterator();
            while (iterator
                    .hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                if (packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    // The entry is removed through the map while iterating, which is why the loop
                    // breaks at once instead of advancing the iterator.
                    doneIds.remove(packageName);
                    break;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Cancels the progress notification recorded for this download's package. It then drops the
     * cached builder, so the next show for this download starts from a fresh builder.
     */
    public void cancelUndone(ApkDownloadObject objectNullable) {
        try {
            DebugLog.e(TAG, " cancelUndone : " + objectNullable.packageName);
            Iterator<Map.Entry<String, Long>> iterator = undoneIds.entrySet().iterator();
            while (iterator
                    .hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                if (objectNullable.packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    undoneIds.remove(objectNullable.packageName);
                    break;
                }
            }
            if (null != builderCache) {
                // Uses the same apkId.hashCode() key as builderFor.
                if (null != builderCache.get(objectNullable.apkId.hashCode())) {
                    builderCache.remove(objectNullable.apkId.hashCode());
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Removes the shared alert and every recorded progress notification, then forgets their ids.
     * Installed notifications in doneIds are left in place.
     */
    public void clearAndClose() {
        try {
            DebugLog.e(TAG, " clearAndClose : ");
            notificationManager.cancel(NOTIFICATION_ID);
            Iterator<Map.Entry<String, Long>> iterator = undoneIds.entrySet().iterator();
            while (iterator
                    .hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                notificationManager.cancel(entry.getValue().intValue());
                if (null != builderCache) {
                    if (null != builderCache.get(entry.getValue().intValue())) {
                        builderCache.remove(entry.getValue().intValue());
                    }
                }
            }
            // The map is cleared after the loop rather than entry by entry, so the iterator is
            // never disturbed.
            undoneIds.clear();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Removes only the shared alert, leaving every per-download notification in place.
     */
    public void cancelEnvironment() {
        try {
            DebugLog.e(TAG, " cancelEnvironment : ");
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Wraps the package's launch intent, marked with the notification-ad extra, as an activity
     * PendingIntent with request code 2. createLaunchPendingIntent uses the same request code.
     */
    private synchronized PendingIntent createAdClickIntent(String adUrl) {
        if (null == context) {
            return null;
        }
        Intent intent = createLaunchIntent(adUrl, null);
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_from_notification_ad", true);
            return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // With no launch intent, whatever fallbackIntent currently holds is returned.
        return fallbackIntent;
    }

    /**
     * Opens the system Wi-Fi settings; request code 0.
     */
    private PendingIntent createWifiSettingsIntent() {
        PendingIntent resultPendingIntent = null;
        Intent resultIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }

    /**
     * Posted on the calling thread under the shared alert id. The notification disappears when
     * tapped, and tapping it opens Wi-Fi settings. Returns null when disabled or when building or
     * posting throws.
     */
    public Notification showNetworkDisconnectedNotification() {
        Notification notification = null;
        if (!enabled) {
            return null;
        }

        alertBuilder.setSmallIcon(getSmallIconRes())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker("")
                .setContentTitle("")
                .setContentText("网络已经断开")
                .setOngoing(false)
                .setAutoCancel(true);

        alertBuilder.setContentIntent(createWifiSettingsIntent());
        try {
            notification = alertBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            return null;
        }
        return notification;
    }

    /**
     * Uses the same id and builder as the network alert, so each replaces the other. Tapping it
     * also opens Wi-Fi settings.
     */
    public Notification showSdCardRemovedNotification() {
        Notification notification = null;
        if (!enabled) {
            return null;
        }

        alertBuilder.setSmallIcon(getSmallIconRes())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker("")
                .setContentTitle("")
                .setContentText("存储卡已经移除")
                .setOngoing(false)
                .setAutoCancel(true);

        try {
            alertBuilder.setContentIntent(createWifiSettingsIntent());
            notification = alertBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            return null;
        }
        return notification;
    }

    /**
     * Only sets the flag; this class itself never clears it.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Builds the installed notification with isDone set to true. The ticker is "<title> <status>",
     * the notification disappears when tapped, and tapping launches the app or its open URL.
     */
    private Notification buildInstalledNotification(NotificationCompat.Builder builder,
                                                    ApkDownloadObject objectNullable, String statusTx, String actionTx) {

        DebugLog.e(TAG, " updateDoneInstallNotification : " + objectNullable.packageName);

        builder.setSmallIcon(getSmallIconRes())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(objectNullable.getTickerTitle() + " " + statusTx)
                .setOngoing(false)
                .setAutoCancel(true);

        // Returns null for an empty URL, the literal text "null", or any loading failure; the
        // layout then keeps its default image.
        Bitmap imageBitmap = loadIcon(objectNullable.iconUrl);
        RemoteViews rv = buildRemoteViews(builder, objectNullable, imageBitmap, statusTx,
                actionTx, true);
        // rv is null when isOppoOrXiaomi is true, because buildRemoteViews then configures the
        // builder's standard title, text and progress bar directly.
        if (rv != null) {
            builder.setContent(rv);
        }
        // Set after buildRemoteViews, so it replaces any content intent that method put on the
        // builder.
        builder.setContentIntent(createLaunchPendingIntent(objectNullable));
        return builder.build();
    }

    /**
     * Builds a progress notification. When called off the main thread, it runs the view work on
     * the main thread and waits up to 2 seconds; if that yields nothing, it builds on the calling
     * thread instead.
     */
    private Notification buildUndoneNotification(final NotificationCompat.Builder builder,
                                                 final ApkDownloadObject objectNullable, final String statusTx,
                                                 final String actionTx) {

        DebugLog.e(TAG, " updateUndoneNotification : " + objectNullable.packageName);

        builder.setSmallIcon(getSmallIconRes())
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(objectNullable.getTickerTitle() + " " + statusTx)
                .setOngoing(false);

        // Off the main thread, the icon is loaded here first, then the view work is posted to the
        // main thread while this thread waits.
        if (!UIHandlerUtils.isOnMainThread()) {

            final Bitmap icon = loadIcon(objectNullable.iconUrl);
            final CountDownLatch latch;
            // The lock on this guards the lazy creation of the ThreadLocal that all threads share.
            synchronized (this) {
                if (null == latchHolder) {
                    latchHolder = new ThreadLocal<>();
                }
                CountDownLatch l = latchHolder.get();
                // A count of 1 is enough, since the render task counts down exactly once in its
                // finally block, whether or not the build succeeded.
                if (null == l) {
                    l = new CountDownLatch(1);
                    latchHolder.set(l);
                }
                latch = l;
            }

            // 在主线程构建通知，当前线程等待结果
            final Notification[] notifyHolder = new Notification[1];
            Runnable renderTask = new Runnable() {
                @Override
                public void run() {
                    // Holds the builder, so a caller whose wait timed out builds only after this ends.
                    synchronized (builder) {
                        try {
                            RemoteViews rv =
                                    buildRemoteViews(builder, objectNullable, icon, statusTx, actionTx, false);
                            if (rv != null) {
                                builder.setContent(rv);
                            }
                            // A finished download opens the app if it is installed, and otherwise
                            // sends the install broadcast. Other states use fallbackIntent, and
                            // only when a custom view is in use.
                            if (objectNullable.status == DownloadStatus.FINISHED) {
                                builder.setContentIntent(resolveOpenIntent(objectNullable));
                            } else if (null != fallbackIntent && rv != null) {
                                builder.setContentIntent(fallbackIntent);
                            }
                            notifyHolder[0] = builder.build();
                        } catch (Throwable t) {
                            // ignore handle
                        } finally {
                            latch.countDown();
                        }
                    }
                }
            };
            UIHandlerUtils.getInstance().post(renderTask);
            try {
                // The wait result is ignored, so only notifyHolder tells a completed render from a
                // timed-out one.
                latch.await(2000L, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                // ignore handle
            } finally {
                // The ThreadLocal entry is removed because a latch that has counted down cannot be
                // reused; the next call on this thread then creates a new one.
                if (null != latchHolder) {
                    latchHolder.remove();
                }
            }

            // If the main-thread result is missing, execution falls through and builds here. The
            // synchronized block below then waits for a render task that is still running.
            if (null != notifyHolder[0]) {
                return notifyHolder[0];
            }
        }

        // Reached on the main thread, and also off it when the main-thread build timed out or
        // failed.
        Bitmap imageBitmap = loadIcon(objectNullable.iconUrl);
        synchronized (builder) {
            RemoteViews rv =
                    buildRemoteViews(builder, objectNullable, imageBitmap, statusTx, actionTx, false);

            if (rv != null) {
                builder.setContent(rv);
            }
            if (objectNullable.status == DownloadStatus.FINISHED) {
                builder.setContentIntent(resolveOpenIntent(objectNullable));
            } else if (null != fallbackIntent && rv != null) {
                builder.setContentIntent(fallbackIntent);
            }
            return builder.build();
        }
    }

    /**
     * Returns null after putting standard progress content on the builder when isOppoOrXiaomi is
     * true. Otherwise it returns the custom layout filled for the status, or for the installed
     * state when isDone is set.
     */
    private RemoteViews buildRemoteViews(NotificationCompat.Builder builder,
                                         ApkDownloadObject objectNullable, Bitmap icon, String statusTx, String actionTx,
                                         boolean isDone) {
        RemoteViews rv = null;
        // Clamps both sizes. A totalSize of -5 becomes 0; a total of 1000 with 1500 downloaded
        // gives done = 1000; and a total of 0 forces done to 0.
        long total = Math.max(0, objectNullable.totalSize);
        long done = Math.min(Math.max(0, objectNullable.getDownloadedSize()), total);

        String showDoneTotal = StringUtils.byte2XB(done);
        String showTotal = StringUtils.byte2XB(total);
        String downMenu = showDoneTotal + "/" + showTotal;

        DebugLog.i(TAG,
                "initRemoteViews name = " + objectNullable.getName() + " ,contentText = " + downMenu
                        + " ,statusTx = "
                        + statusTx + " , apkId = " + objectNullable.apkId);
        // With no custom buttons, tapping the notification itself sends pause, restart or resume.
        // A finished download gets no intent here.
        if (NotificationChannels.isOppoOrXiaomi()) {
            // 使用系统样式的进度通知，不使用自定义布局
            PendingIntent pendingIntent = null;
            switch (objectNullable.status) {
                case DEFAULT:
                case STARTING:
                case WAITING:
                case DOWNLOADING:
                    pendingIntent = createPauseIntent(objectNullable.apkId);
                    break;
                case FAILED:
                    pendingIntent = createRestartIntent(objectNullable.apkId);
                    break;
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDREMOVE:
                case PAUSING_SDFULL:
                    pendingIntent = createResumeIntent(objectNullable.apkId);
                    break;
                case FINISHED:
                    break;
            }
            builder.setContentTitle(objectNullable.getName())
                    .setContentText(downMenu + "    " + actionTx)
                    .setLargeIcon(icon).setContentIntent(pendingIntent)
                    .setProgress(100, total > 0 ? (int) (done * 100 / total) : 0, false);
            rv = null;
        } else {
            rv = new RemoteViews(context.getPackageName(),
                    R.layout.kg_notification_apk_download_view);
            if (icon != null) {
                rv.setImageViewBitmap(R.id.download_item_image, icon);
            }

            rv.setTextViewText(R.id.download_item_action_tx, actionTx);
            rv.setTextViewText(R.id.download_item_action_pause_tx, actionTx);
            rv.setTextViewText(R.id.download_item_title, objectNullable.getName());
            // The "done/total" text is shown only when the total size is known.
            if (total > 0) {
                rv.setTextViewText(R.id.download_item_progress_tx, downMenu);
            } else {
                rv.setTextViewText(R.id.download_item_progress_tx, "");
            }

            rv.setTextViewText(R.id.download_item_state_tx, statusTx);

            // Max and progress are cast to int, so byte counts above Integer.MAX_VALUE wrap
            // around.
            rv.setProgressBar(R.id.download_item_progress_bar, (int) total,
                    (int) done,
                    false);
            // The installed view moves the status text into the size slot, clears the state slot,
            // and hides both buttons and the bar.
            if (isDone) {
                rv.setTextViewText(R.id.download_item_progress_tx, statusTx);
                rv.setTextViewText(R.id.download_item_state_tx, "");
                rv.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                rv.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
            } else {
                // Each status decides which of the two action slots is visible and what its click
                // broadcasts. The pause slot is shown only while downloading.
                switch (objectNullable.status) {
                    case FAILED:
                        rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                        rv.setOnClickPendingIntent(R.id.download_item_action_tx,
                                createRestartIntent(objectNullable.apkId));
                        break;
                    case PAUSING:
                    case PAUSING_NO_NETWORK:
                    case PAUSING_SDREMOVE:
                    case PAUSING_SDFULL:
                        rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                        rv.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);

                        rv.setOnClickPendingIntent(R.id.download_item_action_tx,
                                createResumeIntent(objectNullable.apkId));
                        break;
                    case DOWNLOADING:
                        rv.setViewVisibility(R.id.download_item_progress_bar, View.VISIBLE);
                        rv.setViewVisibility(R.id.download_item_progress_tx, View.VISIBLE);

                        rv.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_pause_tx, View.VISIBLE);

                        rv.setOnClickPendingIntent(R.id.download_item_action_pause_tx,
                                createPauseIntent(objectNullable.apkId));
                        break;
                    // Before the download is running, the visible action button sends pause, and
                    // its label is the waiting text chosen by the caller.
                    case DEFAULT:
                    case STARTING:
                        rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        rv.setViewVisibility(R.id.download_item_progress_tx, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);

                        rv.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        rv.setOnClickPendingIntent(R.id.download_item_action_tx,
                                createPauseIntent(objectNullable.apkId));
                        break;
                    case WAITING:
                        rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        rv.setViewVisibility(R.id.download_item_progress_tx, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);

                        rv.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        rv.setOnClickPendingIntent(R.id.download_item_action_tx,
                                createPauseIntent(objectNullable.apkId));
                        break;
                    // A finished download shows only the total size and no buttons; its click
                    // comes from the content intent set by the caller.
                    case FINISHED:
                        if (total > 0) {
                            rv.setTextViewText(R.id.download_item_progress_tx, showTotal);
                        } else {
                            rv.setTextViewText(R.id.download_item_progress_tx, "");
                        }

                        rv.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                        rv.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        break;
                }
            }
        }

        return rv;
    }

    private Bitmap loadIcon(String testUrl) {
        Bitmap bitmap = null;
        try {
            // The literal string "null" is treated as a missing URL. Any Throwable from loading is
            // swallowed, leaving null.
            if (!TextUtils.isEmpty(testUrl) && !testUrl.equals("null")) {
                bitmap = ImageLoader2.getInstance().loadBitmap(context, testUrl);
            }
        } catch (Throwable t) {
        }
        return bitmap;
    }

    /**
     * Sends the install broadcast with the download id as an extra. A numeric id uses the request
     * code "57" + "2" = 572; all non-numeric ids share request code 2.
     */
    private PendingIntent createInstallIntent(String downId) {
        Intent intent = new Intent(context, ApkDownloadReceiver.class);
        intent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_INSTALL");
        intent.putExtra("downApkId", downId);
        if (StringUtils.isNumber(downId)) {
            return PendingIntent
                    .getBroadcast(context, Long.valueOf(downId + ID_SUFFIX_INSTALL).intValue(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent
                    .getBroadcast(context, ID_SUFFIX_INSTALL, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * For a numeric id, restart, resume and pause share one request code; their different actions
     * keep the PendingIntents apart. Non-numeric ids use code 0, and FLAG_UPDATE_CURRENT rewrites
     * the extra of the existing PendingIntent with the same action.
     */
    private PendingIntent createRestartIntent(String downId) {
        Intent intent = new Intent(context, ApkDownloadReceiver.class);
        intent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESTART");
        intent.putExtra("downApkId", downId);
        if (StringUtils.isNumber(downId)) {
            return PendingIntent
                    .getBroadcast(context, Long.valueOf(downId).intValue(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code rules as the restart intent, under the resume action.
     */
    private PendingIntent createResumeIntent(String downId) {
        Intent intent = new Intent(context, ApkDownloadReceiver.class);
        intent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_RESUME");
        intent.putExtra("downApkId", downId);
        if (StringUtils.isNumber(downId)) {
            return PendingIntent
                    .getBroadcast(context, Long.valueOf(downId).intValue(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Same request-code rules as the restart intent, under the pause action.
     */
    private PendingIntent createPauseIntent(String downId) {
        Intent intent = new Intent(context, ApkDownloadReceiver.class);
        intent.setAction("video.perfection.com.commonbusiness.APK_DOWNLOAD_PAUSE");
        intent.putExtra("downApkId", downId);
        if (StringUtils.isNumber(downId)) {
            return PendingIntent
                    .getBroadcast(context, Long.valueOf(downId).intValue(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * An installed package opens through fallbackIntent; otherwise the tap sends the install
     * broadcast for this download.
     */
    private PendingIntent resolveOpenIntent(ApkDownloadObject objectNullable) {
        if (AppUtils.isInstalled(context, objectNullable.packageName)) {
            return fallbackIntent;
        }
        return createInstallIntent(objectNullable.apkId);
    }

    /**
     * Wraps the app's launch intent, or the view intent for openUrl, as an activity PendingIntent
     * with request code 2. When the package cannot be launched, it returns fallbackIntent.
     */
    private synchronized PendingIntent createLaunchPendingIntent(ApkDownloadObject objectNullable) {
        Intent intent = createLaunchIntent(objectNullable.packageName, objectNullable.openUrl);
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return fallbackIntent;
    }

    /**
     * Returns null when there is no context or the package has no launch intent. A launchable
     * package with a non-empty URL gets a VIEW intent on that URL instead. An exception from the
     * package manager yields an intent for the welcome activity component.
     */
    private Intent createLaunchIntent(String downPackageName, String downUrl) {
        if (null == context) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        try {
            intent = packageManager.getLaunchIntentForPackage(downPackageName);
            if (intent != null && !TextUtils.isEmpty(downUrl)) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent();
            intent.setComponent(new ComponentName(context, "com.kg.v1.welcome.WelcomeActivity"));
        }

        return intent;
    }

    /**
     * An empty name is false without a lookup. A package-manager exception counts as true, because
     * createLaunchIntent then returns the welcome activity intent.
     */
    private synchronized boolean hasLaunchIntent(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = createLaunchIntent(packageName, null);
        if (null != intent) {
            return true;
        }
        return false;
    }

    /**
     * The cache is created on first use. Two download ids with equal hashCode values share one
     * builder.
     */
    private NotificationCompat.Builder builderFor(ApkDownloadObject objectNullable) {
        if (null == builderCache) {
            builderCache = new SparseArrayCompat<>();
        }
        NotificationCompat.Builder builder = builderCache.get(objectNullable.apkId.hashCode());
        if (null == builder) {
            builder = NotificationChannels
                    .createNotificationBuilder(context, "Notification_ApkDownload_category");
            builderCache.put(objectNullable.apkId.hashCode(), builder);
        }
        return builder;
    }

}

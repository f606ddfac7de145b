/*
 * Posts and cancels Android notifications about downloads, network loss and storage removal
 * through the system NotificationManager, all on one channel. Three builders are created once and
 * reused. Progress and state updates post under DOWNLOADING_ID. Completion, deletion and free-form
 * messages post under COMPLETE_ID, and network and storage notices post under NETWORK_ID, so each
 * new post replaces the last one with that id. Every show method checks the enabled flag, fills
 * its builder, posts, and returns the built Notification, or null when disabled or when a step
 * throws.
 */
package app.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import app.common2.NotificationChannels;

import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * A shared instance comes from getInstance, but the constructor is public, so other instances can
 * exist, each with its own builders.
 */
public class DownloadNotifier {

    public static final String TAG = "DownloadNotificationExt";

    /**
     * Posting under an id that is already shown replaces that notification, so each id shows at
     * most one notification at a time.
     */
    public static final int DOWNLOADING_ID = 20;
    public static final int COMPLETE_ID = 21;
    public static final int NETWORK_ID = 22;

    /**
     * Read at the start of each show method; when false they post nothing and return null. Cancel
     * methods do not check it.
     */
    public boolean enabled = true;

    public Context context;
    public NotificationManager notificationManager;
    /**
     * Each builder keeps every property set on it, so a later call that leaves one unset, such as
     * the content intent, inherits the value from the previous call on that builder.
     */
    public NotificationCompat.Builder downloadingBuilder;
    public NotificationCompat.Builder completeBuilder;
    public NotificationCompat.Builder networkBuilder;

    /**
     * Wraps an Intent with no action or component; only showDeletedNotification attaches it.
     */
    public PendingIntent contentIntent;

    public static DownloadNotifier instance;

    /**
     * Lazily creates the shared instance under the class lock; the context given on later calls is
     * ignored once it exists.
     */
    public static synchronized DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }

    public DownloadNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannels.createChannelIfNeeded(context, "notification_download_category",
                notificationManager);
        downloadingBuilder = NotificationChannels.createNotificationBuilder(this.context,
                "notification_download_category");
        completeBuilder = NotificationChannels.createNotificationBuilder(this.context,
                "notification_download_category");
        networkBuilder = NotificationChannels.createNotificationBuilder(this.context,
                "notification_download_category");
        enabled = true;
        // Request code 0 with FLAG_UPDATE_CURRENT; FLAG_IMMUTABLE keeps the wrapped Intent from
        // being altered by whoever fires it.
        contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Notification showDownloadingProgress(DownloadObject downloadObject) {
        if (!enabled) {
            return null;
        }
        try {
            // Sizes are clamped so neither is negative and current never exceeds total: fileSize
            // -1 gives 0/0, and fileSize 1000 with 1500 complete gives 1000/1000.
            long totalSize = Math.max(0, downloadObject.fileSize);
            long currentSize = Math.min(Math.max(0, downloadObject.getCompleteSize()), totalSize);
            // The cast drops any fraction, so 42.9 shows as 42; the percent comes from progress,
            // not from the clamped sizes, so the two can disagree.
            int percent = (int) downloadObject.progress;
            String s = StringUtils.byte2XB(currentSize) + "/" + StringUtils.byte2XB(totalSize) + " (" + percent
                    + "%)";
            // setOngoing(true) keeps the user from swiping the notification away.
            downloadingBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(
                            BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_notification))
                    .setTicker(
                            downloadObject.getDisplayName() + " " + "开始缓存")
                    .setContentTitle(
                            downloadObject.getDisplayName())
                    .setContentText("正在缓存 " + s).setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // The request code equals the notification id, so this PendingIntent and the
            // COMPLETE_ID one stay separate instead of FLAG_UPDATE_CURRENT overwriting each
            // other's extras.
            downloadingBuilder.setContentIntent(createContentIntent(DOWNLOADING_ID));
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(DOWNLOADING_ID, notification);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other cancel methods, this one catches and prints any Throwable from the manager.
     */
    public void cancelDownloadingNotification() {
        try {
            notificationManager.cancel(DOWNLOADING_ID);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Posts a dismissable completion notice under COMPLETE_ID; it leaves any DOWNLOADING_ID
     * notification in place.
     */
    public Notification showCompleteNotification(DownloadObject downloadObject) {
        if (!enabled)
            return null;

        try {
            completeBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker(downloadObject.getDisplayName() + "缓存完成")
                    .setContentTitle(downloadObject.getDisplayName())
                    .setContentText("缓存完成").setOngoing(false)
                    .setAutoCancel(true);

            completeBuilder.setContentIntent(createContentIntent(COMPLETE_ID));

            Notification notification = completeBuilder.build();
            notificationManager.notify(COMPLETE_ID, notification);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void cancelCompleteNotification() {
        notificationManager.cancel(COMPLETE_ID);
    }

    /**
     * Removes all three ids without catching exceptions, unlike cancelDownloadingNotification.
     */
    public void cancelAllNotifications() {
        notificationManager.cancel(DOWNLOADING_ID);
        notificationManager.cancel(COMPLETE_ID);
        notificationManager.cancel(NETWORK_ID);
    }

    /**
     * Posts a Wi-Fi loss notice under NETWORK_ID that opens Wi-Fi settings when tapped; failures
     * return null without printing.
     */
    public Notification showWifiDisconnectedNotification() {
        if (!enabled)
            return null;
        try {
            networkBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("网络提醒").setContentTitle("网络提醒")
                    .setContentText("Wifi 已经断开").setOngoing(false)
                    .setAutoCancel(true);

            networkBuilder.setContentIntent(createWifiSettingsIntent());

            Notification notification = networkBuilder.build();
            notificationManager.notify(NETWORK_ID, notification);
            return notification;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shares networkBuilder and NETWORK_ID with the Wi-Fi and storage notices, so whichever is
     * posted last replaces the others; it also opens Wi-Fi settings.
     */
    public Notification showNetworkDisconnectedNotification() {
        if (!enabled)
            return null;
        try {
            networkBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("网络提醒").setContentTitle("网络提醒").setContentText("网络已经断开")
                    .setOngoing(false).setAutoCancel(true);

            networkBuilder.setContentIntent(createWifiSettingsIntent());

            Notification notification = networkBuilder.build();
            notificationManager.notify(NETWORK_ID, notification);
            return notification;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts under COMPLETE_ID, replacing any completion notice; the title is appName and tapping
     * fires the shared contentIntent.
     */
    public Notification showDeletedNotification(String appName, DownloadObject so) {
        if (!enabled) {
            return null;
        }

        try {
            completeBuilder.setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker(appName + "已删除")
                    .setContentTitle(appName).setContentText("已删除该缓存").setOngoing(false)
                    .setAutoCancel(true);
            completeBuilder.setContentIntent(contentIntent);

            Notification notification = completeBuilder.build();
            notificationManager.notify(COMPLETE_ID, notification);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request code 0; its action keeps it distinct from the storage settings PendingIntent, which
     * also uses code 0.
     */
    private PendingIntent createWifiSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Maps the download status to a text and posts it under DOWNLOADING_ID as an ongoing
     * notification. No content intent is set here, so it keeps whatever downloadingBuilder last
     * received, such as the one from showDownloadingProgress, or none.
     */
    public Notification showDownloadStateNotification(DownloadObject so) {
        if (!enabled) {
            return null;
        }
        // Stays empty for any status no case handles, leaving the notification with no body text.
        String msg = "";
        switch (so.status) {
            // These three statuses get the same clamped size and percent text as
            // showDownloadingProgress.
            case DOWNLOADING:
            case DEFAULT:
            case STARTING:
                long totalSize = Math.max(0, so.fileSize);
                long currentSize = Math.min(Math.max(0, so.getCompleteSize()), totalSize);
                int percent = (int) so.progress;
                msg = "正在缓存 " + StringUtils.byte2XB(currentSize) + "/" + StringUtils.byte2XB(totalSize) + " ("
                        + percent + "%)";
                break;
            case PAUSING:
            case WAITING:
                msg = context.getString(R.string.kg_down_state_stop);
                break;
            case FAILED:
                msg = context.getString(R.string.kg_down_state_failure);
                break;
            case FINISHED:
                msg = context.getString(R.string.kg_down_state_complete);
                break;
            // The specific pause reasons use fixed Chinese strings rather than string resources.
            case PAUSING_NO_NETWORK:
                msg = "无网络 暂停";
                break;
            case PAUSING_NO_WIFI:
                msg = "运营商网络  暂停";
                break;
            case PAUSING_SDREMOVE:
                msg = "SD卡移除 暂停";
                break;
            case PAUSING_SDFULL:
                msg = "SD卡已满 暂停";
                break;
            default:
                break;
        }


        try {

            downloadingBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker(null)
                    .setContentTitle(so.getDisplayName())
                    .setContentText(msg)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            Notification notification = downloadingBuilder.build();
            notificationManager.notify(DOWNLOADING_ID, notification);
            return notification;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts caller-supplied text as both ticker and body under COMPLETE_ID, replacing any
     * completion or deletion notice.
     */
    public Notification showDownloadMessage(DownloadObject so, String message) {
        if (!enabled) {
            return null;
        }

        try {
            completeBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker(so.getDisplayName() + " " + message)
                    .setContentTitle(so.getDisplayName())
                    .setContentText(message)
                    .setOngoing(false)
                    .setAutoCancel(true);
            completeBuilder.setContentIntent(createContentIntent(COMPLETE_ID));

            Notification notification = completeBuilder.build();
            notificationManager.notify(COMPLETE_ID, notification);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses networkBuilder and NETWORK_ID, so it replaces a network notice; tapping opens internal
     * storage settings.
     */
    public Notification showStorageRemovedNotification() {
        if (!enabled) {
            return null;
        }
        try {
            networkBuilder
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("存储提醒").setContentTitle("存储提醒").setContentText("存储卡已经移除")
                    .setOngoing(false).setAutoCancel(true);

            networkBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = networkBuilder.build();
            notificationManager.notify(NETWORK_ID, notification);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cancelNetworkNotification() {
        notificationManager.cancel(NETWORK_ID);
    }

    private Notification showDownloadStart(DownloadObject downloadObject) {
        return showDownloadingProgress(downloadObject);
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Returns the small icon resource used by every show method.
     */
    public int getSmallIconRes() {
        // Lollipop and newer use the dedicated small notification icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_notification_24;
        }
        return R.mipmap.ic_notification;
    }

    /**
     * Builds an implicit Intent whose action is the package name plus ".download", e.g.
     * com.example.app.download. The extra "download" carries the notification id passed in, 20 or
     * 21 from the callers here. Using that id as the request code keeps one PendingIntent per id,
     * and FLAG_UPDATE_CURRENT refreshes its extras.
     */
    private PendingIntent createContentIntent(int downloadId) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(packageName + ".download");
        // NEW_TASK lets the activity start from outside an activity context; SINGLE_TOP reuses an
        // instance already on top rather than stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("download", downloadId);
        return PendingIntent.getActivity(context, downloadId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

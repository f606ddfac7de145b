/*
 * Watches system download-manager broadcasts for the app's own tracked downloads and acts on each
 * finished one. onReceive handles three actions: download complete, notification clicked, and a
 * custom cancel action. Each branch first checks the broadcast's download id against ids saved in
 * ConfigManager or AppPreferences by the code that started the downloads. It then queries
 * DownloadManager for that one row and reads its status and local file URI. Finished manual, bfkg,
 * friend and wifi-calendar downloads go straight to install. A finished auto-update instead gets a
 * notification, whose click and delete intents come back to this receiver to install the file or
 * delete it.
 */
package com.kg.v1.update;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lanveto.player.R;

import java.io.File;

import app.common2.NotificationChannels;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import app.update.DownloadHelper;
import app.update.UpdateChecker;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Description:下载状态监听广播
 */

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action of the notification's delete intent, fired when the user dismisses the auto-update
     * notification; it leads to deleting the downloaded file.
     */
    public static final String NOTIFICATION_CANCEL_ACTION = "action_download_notification_cancel";
    /**
     * One fixed id is used both to post and to cancel the notification, so a newer auto-update
     * notification replaces an older one.
     */
    public static final int NOTIFICATION_ID = 12235;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The same receiver serves all three actions; the branches below are independent ifs keyed
        // on this value.
        String action = intent.getAction();

        DebugLog.d("DownloadBroadcastReceiver", "action = " + action);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // With no extra the id is 0, which matches a tracked task only if 0 was stored for it.
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);//相当于下载的分发器Id
            DebugLog.d("DownloadBroadcastReceiver", "downLoadId = " + downLoadId);
            // Broadcasts for downloads this app did not record are ignored before any query is
            // made.
            if (!isWifiCalendarDownloadTask(downLoadId) && !isFriendDownloadTask(downLoadId) && !isManualUpdateTask(downLoadId) && !isBfkgDownloadTask(downLoadId) && !isAutoUpdateTask(downLoadId)) {
                return;
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();//创建对象
            query.setFilterById(downLoadId);//设置id 这样的话就只会关联当前这个id
            // The id filter means the cursor holds at most one row.
            final Cursor c = downloadManager.query(query);

            // With no cursor there is nothing to read, so the broadcast is dropped.
            if (c == null) {
                IoUtil.closeSilently(c);
                return;
            }

            try {
                if (c.moveToFirst()) {
                    // COLUMN_REASON is read only for the log line; decisions below use status
                    // alone.
                    int status = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int reason = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_REASON));
                    String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    String localPath = c.getString(c.
                            getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(localPath)) {
                        localPath = new File(Uri.parse(localPath).getPath()).getAbsolutePath();
                        DebugLog.w("DownloadBroadcastReceiver", "ACTION_DOWNLOAD_COMPLETE status = " + status
                                + "; localPath = " + localPath + ";info=" + reason + ";title=" + title);
                        // Only successful downloads are acted on; failed or paused ones are just
                        // logged.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // The else-if chain stops at the first match, so if two keys held the
                            // same id, the earlier branch (manual first) would win.
                            if (isManualUpdateTask(downLoadId)) {
                                // Sets a flag in ConfigManager before handing the file to the
                                // installer.
                                ConfigManager.getInstance().putBoolean("manual_new_app_version_show", true);
                                DownloadHelper.installApkFile(context,localPath);
                                StatisticsReporter.sendEvent("update_check_download");
                            } else if (isBfkgDownloadTask(downLoadId)) {
                                // Completed bfkg downloads are installed at once, with no
                                // notification or event report.
                                DownloadHelper.installApkFile(context, localPath);
                            } else if (isAutoUpdateTask(downLoadId)) {
                                //弹出下载完成通知栏
                                showDownloadNotification(context, title, (int) downLoadId);
                                // Auto-update is the one case that is not installed right away;
                                // installing waits for the user to tap the notification.
                                StatisticsReporter.sendEvent("update_auto_download");
                            } else if (isFriendDownloadTask(downLoadId)) {
                                DownloadHelper.installApkFile(context, localPath);
                            }else if(isWifiCalendarDownloadTask(downLoadId)){
                                DownloadHelper.installApkFile(context, localPath);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            } finally {
                IoUtil.closeSilently(c);
            }
        }

        // The filter here leaves out friend downloads, so clicks on those return without action.
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);//相当于下载的分发器Id
            if (!isWifiCalendarDownloadTask(downLoadId) && !isManualUpdateTask(downLoadId) && !isBfkgDownloadTask(downLoadId) && !isAutoUpdateTask(downLoadId)) {
                return;
            }
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();//创建对象
            query.setFilterById(downLoadId);//设置id 这样的话就只会关联当前这个id
            final Cursor c = downloadManager.query(query);
            try {
                if (null != c) {
                    if (c.moveToFirst()) {
                        int status = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        String localPath = c.getString(c.
                                getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(localPath)) {
                            // Same URI-to-path conversion as in the completion branch.
                            localPath = new File(Uri.parse(localPath).getPath()).getAbsolutePath();
                            DebugLog.w("DownloadBroadcastReceiver", "ACTION_NOTIFICATION_CLICKED status = " + status
                                    + "; localPath = " + localPath);
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                if (isManualUpdateTask(downLoadId)) {
                                    DownloadHelper.installApkFile(context, localPath);
                                } else if (isBfkgDownloadTask(downLoadId)) {
                                    DownloadHelper.installApkFile(context, localPath);
                                } else if (isAutoUpdateTask(downLoadId)) {
                                    // Removes the notification posted by showDownloadNotification
                                    // before starting the install.
                                    NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
                                    DownloadHelper.installApkFile(context, localPath);
                                    // Unlike the manual case, this flag is set on click rather
                                    // than on completion.
                                    ConfigManager.getInstance().putBoolean("auto_new_app_version_show", true);
                                    StatisticsReporter.sendEvent("update_auto_notify_click");
                                }
                                // This check is a separate if, not part of the chain above, so it
                                // runs whatever an earlier branch did.
                                if(isWifiCalendarDownloadTask(downLoadId)){
                                    DownloadHelper.installApkFile(context, localPath);
                                }
                            }

                        }
                    }
                }
            } finally {
                IoUtil.closeSilently(c);
            }
        }

        // Reached from the delete intent set in showDownloadNotification, which carries the
        // download id as a long extra.
        if (NOTIFICATION_CANCEL_ACTION.equals(action)) {
            long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (isAutoUpdateTask(downLoadId)) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();//创建对象
                query.setFilterById(downLoadId);//设置id 这样的话就只会关联当前这个id
                final Cursor c = downloadManager.query(query);
                try {
                    // The tip is suppressed and the event reported before the cursor is checked,
                    // so both happen even when the query returns no cursor.
                    UpdateChecker.getInstance().suppressTip();
                    StatisticsReporter.sendEvent("update_auto_notify_cancel");
                    if (c == null) {
                        return;
                    }

                    if (c.moveToFirst()) {
                        String localPath = c.getString(c.
                                getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (!TextUtils.isEmpty(localPath)) {
                            // The path is not made absolute here; the File is built straight from
                            // the URI path and removed through DownloadHelper.
                            File mDelFile = new File(Uri.parse(localPath).getPath());
                            DownloadHelper.deleteRecursively(mDelFile);
                            DebugLog.w("DownloadBroadcastReceiver", "NOTIFICATION_DELETED_ACTION delete File");
                        }
                    }

                } catch (Exception e) {

                } finally {
                    IoUtil.closeSilently(c);
                }
            }
        }
    }

    /**
     * 自动更新下载完成弹出Notification
     *
     * @param context
     * @param title
     * @param taskId
     */
    private void showDownloadNotification(Context context, String title, int taskId) {
        // Builds the notification in the "notification_download_category" channel with the default
        // notification sound. The title comes from the download row.
        NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder(context, "notification_download_category");
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setContentTitle(title)
                .setTicker(title)
                .setSound(notification);
        // Click and delete both broadcast back with the id as a long extra, using taskId as the
        // request code to tell tasks apart. The id is narrowed to int by the caller and widened
        // back here.
        builder.setContentIntent(PendingIntent.getBroadcast(context, taskId, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).
                putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) taskId), 0))
                .setDeleteIntent(PendingIntent.getBroadcast(context, taskId,
                        new Intent(NOTIFICATION_CANCEL_ACTION).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) taskId), 0));
        Notification notification1 = builder.build();
        // Posting under the fixed NOTIFICATION_ID is what lets the click branch cancel it by the
        // same id.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification1);
    }

    private boolean isFriendDownloadTask(long taskId) {
        // The key defaults to -1 when unset, so an absent key does not match a download id.
        return ConfigManager.getInstance().getLong("friend_dl_kuaikan_download", -1) == taskId;
    }

    // 关联的下载任务信息
    private boolean isAutoUpdateTask(long taskId) {
        // Auto and manual ids are stored as strings and compared to the decimal form of the id,
        // e.g. stored "42" matches taskId 42.
        String taskIdString = ConfigManager.getInstance().
                getString(ConfigManager.AUTO_UPDATE_TASK_ID, null);
        // A null or empty stored value never matches, even for id 0.
        boolean isNotEmpty = !TextUtils.isEmpty(taskIdString);
        return (isNotEmpty && TextUtils.equals(taskIdString, Long.toString(taskId)));
    }

    private boolean isBfkgDownloadTask(long taskId) {
        return ConfigManager.getInstance().getLong("bfkg_download", -1) == taskId;
    }

    private boolean isWifiCalendarDownloadTask(long taskId) {
        // This id lives in AppPreferences, not ConfigManager like the other tracked ids.
        return AppPreferences.getInstance().getLong("kg_wifi_calendar_download_task_id", -1) == taskId;
    }

    private boolean isManualUpdateTask(long taskId) {
        String taskIdString = ConfigManager.getInstance().
                getString(ConfigManager.MANUAL_UPDATE_TASK_ID, null);
        boolean isNotEmpty = !TextUtils.isEmpty(taskIdString);
        return (isNotEmpty && TextUtils.equals(taskIdString, Long.toString(taskId)));
    }
}

/*
 * Turns one alarm broadcast into at most one notification. It reads the stored message row by the
 * intent's id and deletes that row. It then builds a launch intent that carries the alarm's extras
 * and posts the notification. The same id is used as the row key, the PendingIntent request code
 * and the notification id, which ties all three to one message.
 */
package com.kg.v1.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import api.LocalMessageTable;
import api.TabCache;

import com.lanveto.player.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.common2.NotificationChannels;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 本地消息到点提醒: the alarm LocalMessageService set for a stored local message ("action_message_countdown_alarm").
 * The message is shown once: its row is read back by id, shown as a notification that opens the app with the
 * message's click target, and removed, so a second alarm for it shows nothing.
 */
public class LocalMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "LocalMessageReceiver";
    /**
     * Must match the action the alarm was set with; onReceive ignores any other action.
     */
    public static final String ACTION_ALARM = "action_message_countdown_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals(intent.getAction(), ACTION_ALARM)) {
            return;
        }
        // A missing "id" extra falls back to 0, so the lookup is then made for row 0.
        int id = intent.getIntExtra("id", 0);
        TabCache message = yh.NumberParser.select().from(TabCache.class)
                .where(LocalMessageTable.idColumn.m(id)).querySingle();
        // A null row means an earlier delivery already deleted it, or the row was never stored;
        // either way nothing is shown.
        if (message == null) {
            DebugLog.d(TAG, "local message " + id + " already shown");
            return;
        }
        // The row is deleted before the notification is built, so a repeated delivery of the same
        // alarm stops at the null check above.
        SQLite.delete(TabCache.class).b(LocalMessageTable.idColumn.m(id)).execute();

        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity, the fallback intent carries only the package and the extras
        // added below.
        if (open == null) {
            open = new Intent();
            open.setPackage(context.getPackageName());
        }
        // The activity is started through a PendingIntent from a receiver, outside any task, which
        // is why NEW_TASK is set.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each extra is copied as it came in; one the alarm lacked is put as null.
        open.putExtra(LocalMessageService.CLICK_EXTRA, intent.getStringExtra(LocalMessageService.CLICK_EXTRA));
        open.putExtra("videoId", intent.getStringExtra("videoId"));
        open.putExtra("contentId", intent.getStringExtra("contentId"));
        open.putExtra(LocalMessageService.MESSAGE_ID_EXTRA, intent.getStringExtra(LocalMessageService.MESSAGE_ID_EXTRA));
        // Using the message id as the request code keeps one PendingIntent per message;
        // FLAG_UPDATE_CURRENT replaces the extras when the same id fires again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // An empty or missing "text" makes the title fall back to the app name.
        String title = intent.getStringExtra("text");
        NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder(context,
                NotificationChannels.CATEGORY_LOCAL_MSG)
                .setSmallIcon(R.mipmap.ic_notification_24)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the message id replaces any notification already shown for that id instead
        // of adding a second one.
        manager.notify(id, builder.build());
    }
}

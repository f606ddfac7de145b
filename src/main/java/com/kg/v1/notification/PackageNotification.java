package com.kg.v1.notification;

import android.app.Notification;
import android.content.Context;

import com.lanveto.player.R;

import app.util5.NotificationChannels;

/**
 * The notice that the user's data package (free-flow video) is active, posted when a page reports
 * its activation.
 */
public class PackageNotification {

    public static final int NOTIFICATION_ID = 1011;

    public int getId() {
        return NOTIFICATION_ID;
    }

    public Notification build(Context context) {
        return NotificationChannels.createBuilder(context, NotificationChannels.wifiCalendarCategory)
                .setSmallIcon(R.mipmap.ic_notification_24)
                .setContentTitle("流量包已激活")
                .setContentText("看视频不再消耗流量")
                .setAutoCancel(true)
                .build();
    }
}

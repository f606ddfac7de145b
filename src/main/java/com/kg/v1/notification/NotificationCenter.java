package com.kg.v1.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts the app's notices to the system's notification bar.
 */
public class NotificationCenter {

    private static NotificationCenter instance;

    private final Context context;

    private NotificationCenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationCenter get(Context context) {
        if (instance == null) {
            instance = new NotificationCenter(context);
        }
        return instance;
    }

    /** Shows the notice, replacing an earlier one of the same id. */
    public void add(PackageNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            manager.notify(notification.getId(), notification.build(context));
        }
    }
}

/*
 * Puts a given service into the foreground with a minimal-importance notification under the fixed
 * NOTIFICATION_ID, creating its channel on Android O and later. On each start command it does this
 * for ForegroundService.instance and then for itself, removes its own foreground notification and
 * stops itself. Any error during promotion is caught and logged, so a failed promotion never
 * crashes the caller.
 */
package com.lanveto.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * <p>Description:  将服务提升为前台服务后立即停止</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:ForegroundEnablingService.java</p>
 */

public class ForegroundEnablingService extends Service {

    public static final int NOTIFICATION_ID = 10;

    @SuppressLint("ResourceType")
    public static void startForeground(Service service) {
        try {
            Context context=service.getApplicationContext();
            // create a new Channel for Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager =
                        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel =
                        new NotificationChannel("boboService", "通知", NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }

            // start the foreground service on API 16 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder =
                        new Notification.Builder(context).setSmallIcon(0x00100000);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("boboService");
                }
                service.startForeground(NOTIFICATION_ID, builder.build());
            }
        } catch (Throwable e) {
           Log.d("Push","fservice err:"+e.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Push","fservice create");

        // The other service is promoted first, so it can be in the foreground before this service
        // removes its own notification with stopForeground(true) and stops.
        startForeground(ForegroundService.instance);
        // start for ALL API and STOP this Service
        startForeground(this);
        stopForeground(true);
        stopSelf();
        // START_NOT_STICKY means the system does not recreate this service after killing it.
        return  START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

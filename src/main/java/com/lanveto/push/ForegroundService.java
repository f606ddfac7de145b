package com.lanveto.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push keep-alive service. While it runs it is the current instance; on start it has the
 * enabling service lift it into the foreground (that service then drops its own notification).
 */
public class ForegroundService extends Service {

    public static ForegroundService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            startService(new Intent(this, ForegroundEnablingService.class));
        } catch (Exception e) {
            PushLog.e("Push", "foreground start failed: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for MarsDaemon's CoreInnerService (com.marsdaemon; not served): the service the daemon keeps running in its
// process. Here it only stays started; nothing watches it.
package com.marsdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CoreInnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

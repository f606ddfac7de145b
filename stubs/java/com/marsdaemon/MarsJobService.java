// Stand-in for MarsDaemon's MarsJobService (com.marsdaemon; not served): started with the long extra
// "delayTime", it starts CoreService again after that delay, as the library's job does.
package com.marsdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class MarsJobService extends Service {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable restart = new Runnable() {
        @Override
        public void run() {
            try {
                startService(new Intent(MarsJobService.this, CoreService.class));
            } catch (RuntimeException e) {
                // refused in the background; the next start tries again
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long delay = intent == null ? 0 : intent.getLongExtra("delayTime", 0);
        handler.removeCallbacks(restart);
        handler.postDelayed(restart, Math.max(delay, 0));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(restart);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

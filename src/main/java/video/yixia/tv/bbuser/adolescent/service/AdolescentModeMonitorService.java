package video.yixia.tv.bbuser.adolescent.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import adolescent.AdolescentModeHelper;

/**
 * Watches the 青少年模式 limits while the mode is on: once a minute it counts the usage time and,
 * when the day's time is used up or the curfew has begun, opens the lock page. It stops itself
 * when the mode is off.
 */
public class AdolescentModeMonitorService extends Service {

    public static final long CHECK_INTERVAL_MS = 60 * 1000L;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable check = new Runnable() {
        @Override
        public void run() {
            AdolescentModeHelper helper = AdolescentModeHelper.getInstance();
            if (!helper.isActive()) {
                stopSelf();
                return;
            }
            helper.updateUsageTime();
            if (helper.isInCurfew()) {
                openLockPage(AdolescentModeMonitorService.this, AdolescentModeTransferPage.TYPE_CURFEW);
            } else if (helper.getRemainingUsageTime() <= 0) {
                openLockPage(AdolescentModeMonitorService.this, AdolescentModeTransferPage.TYPE_USAGE_LIMIT);
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public static void start(Context context) {
        if (context != null) {
            context.startService(new Intent(context, AdolescentModeMonitorService.class));
        }
    }

    /**
     * Checks the limits now for the activity on screen.
     */
    public static void refreshMonitor(Activity activity) {
        if (activity != null) {
            AdolescentModeHelper.getInstance().enforceRestriction(activity);
        }
    }

    /**
     * The lock page for a used-up day.
     */
    public static void launchLockScreen(Activity activity) {
        if (activity != null) {
            openLockPage(activity, AdolescentModeTransferPage.TYPE_USAGE_LIMIT);
        }
    }

    public static void openLockPage(Context context, int type) {
        Intent intent = new Intent(context, AdolescentModeTransferPage.class);
        intent.putExtra(AdolescentModeTransferPage.ALARM_TYPE_KEY, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

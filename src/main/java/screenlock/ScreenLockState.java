package screenlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.PowerManager;

import app.AppContext;
import app.prefs3.AppPreferences;

import com.kg.v1.screen_lock.ScreenLockReceiver;

/**
 * Shared state of the lock screen: the user's switch, the screen state, the last screen broadcast,
 * the last battery reading, the cached background and whether the card was shown.
 */
public final class ScreenLockState {

    /** The last of SCREEN_OFF / USER_PRESENT the receiver saw. */
    public static String lastAction;

    public static ScreenLockEvent batteryInfo;

    public static Bitmap cachedBackground;

    public static boolean cardShown;

    private ScreenLockState() {
    }

    /** The lock-screen switch (the settings page and the web bridge set it; on unless turned off). */
    public static boolean isEnabled() {
        return AppPreferences.getInstance().getBoolean(AppPreferences.wifiScreenLockSettingOpen, true);
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /** Registers a receiver for the screen, time, system-dialog and battery broadcasts. */
    public static ScreenLockReceiver registerScreenLockReceiver() {
        ScreenLockReceiver receiver = new ScreenLockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        AppContext.getContext().registerReceiver(receiver, filter);
        return receiver;
    }

    /** The status bar's height in px (0 when the system does not say). */
    public static float getStatusBarHeight() {
        Context context = AppContext.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Paused behind another app after the user unlocked: the lock screen is done. */
    public static void onActivityPause(Activity activity) {
        if (Intent.ACTION_USER_PRESENT.equals(lastAction) && activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void release() {
        lastAction = null;
        batteryInfo = null;
        cardShown = false;
    }
}

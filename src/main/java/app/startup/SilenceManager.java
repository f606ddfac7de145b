package app.startup;

import app.AppContext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.MainActivity;
import com.kg.v1.screen_lock.ScreenLockActivity;

import stats.ForegroundChecker;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.DataUtils;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 静默启动应用
 */
public class SilenceManager {


    public static final String TAG = "SilenceManager";

    public BroadcastReceiver receiver;


    /**
     * Parsed in register; a null config skips its check entirely.
     */
    public SilenceConfig startConfig;
    public SilenceConfig screenLockConfig;


    public static class SilenceHolder {
        public static SilenceManager instance = new SilenceManager();
    }

    public static SilenceManager getInstance() {
        return SilenceHolder.instance;
    }


    /**
     * The receiver is registered at most once per instance. Registration is skipped when both
     * configs are missing, or both are present and closed. One missing and one closed still
     * registers.
     */
    public void register(Context context) {
        try {

            startConfig = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo_silence_start_app", null), SilenceConfig.class);

            screenLockConfig = GsonUtils.fromJson(BoboConfig.getInstance().getString("bobo_silence_start_screenlock", null), SilenceConfig.class);

            if (startConfig == null && screenLockConfig == null) {
                DebugLog.e(TAG, " CLOSE SLIENCE 222");
                return;
            }

            if (startConfig != null && !(startConfig.isOpen()) &&  screenLockConfig != null && !(screenLockConfig.isOpen()) ) {
                DebugLog.e(TAG, " CLOSE SLIENCE");
                return;
            }

            DebugLog.w(TAG, " registerReceiver : " + receiver);

            if (receiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                // TIME_TICK is delivered once a minute, so checks run about once a minute plus on
                // clock changes.
                intentFilter.addAction(Intent.ACTION_TIME_TICK);
                intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
                receiver = new TimeReceiver();
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            DebugLog.i(TAG, "onReceive : " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK) || TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_CHANGED)) {
                runChecks();
            }
        }
    }

    private void runChecks() {
        checkStartApp();
        checkScreenLock();
    }

    private void checkStartApp() {
        if (startConfig == null) {
            return;
        }
        if (startConfig.isOpen()) {
            boolean currentInTimeScope = DataUtils.isCurrentInTimeScope(startConfig.getStartHour(),
                    startConfig.getStartMinute(),
                    startConfig.getStartSecond(),
                    startConfig.getEndHour(),
                    startConfig.getEndMinute(),
                    startConfig.getEndSecond(), 0L);
            // The default is now, so a missing timestamp gives a gap near zero and blocks the
            // start.
            long lastStartTime = AppPreferences.getInstance().getLong("bobo_last_start_time", System.currentTimeMillis());
            boolean lock = CommonUtils.isUserPresent(AppContext.getContext());
            if (DebugLog.isDebug()) {
                DebugLog.i("SilenceManager", "onReceive : " + currentInTimeScope + " isAppOnForeground : " + ForegroundChecker.isAppOnForeground(AppContext.getContext()) + " : " + (System.currentTimeMillis() - lastStartTime) / 1000 + " lock : " + lock);
            }


            // The gap is compared in whole seconds. With timeoutGap 3600, 3600999 ms gives 3600
            // and does not pass; 3601000 ms does.
            if (!ForegroundChecker.isAppOnForeground(AppContext.getContext())
                    && currentInTimeScope && (System.currentTimeMillis() - lastStartTime) / 1000 > startConfig.getTimeoutGap()
                    && lock) {

                Intent MainActivity = new Intent(AppContext.getContext(), MainActivity.class);
                // NEW_TASK is needed to start an activity from the application context.
                MainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.putExtra("welcome_start_type", 8);
                DebugLog.w(TAG, "onReceive : startMainActivity " + IntentUtils.safeStartActivity(AppContext.getContext(), MainActivity));
            }
        }
    }



    /**
     * Same conditions as checkStartApp, but starts the screen lock instead of MainActivity.
     */
    private void checkScreenLock() {
        if (screenLockConfig == null) {
            return;
        }

        if (screenLockConfig.isOpen()) {
            boolean currentInTimeScope = DataUtils.isCurrentInTimeScope(screenLockConfig.getStartHour(),
                    screenLockConfig.getStartMinute(),
                    screenLockConfig.getStartSecond(),
                    screenLockConfig.getEndHour(),
                    screenLockConfig.getEndMinute(),
                    screenLockConfig.getEndSecond(), 0L);
            // The default is 0, so a missing timestamp makes the gap very large and the check can
            // pass at once.
            long lastStartTime = AppPreferences.getInstance().getLong("bobo_last_start_screen_lock", 0L);
            boolean lock = CommonUtils.isUserPresent(AppContext.getContext());
            if (DebugLog.isDebug()) {
                DebugLog.i("SilenceManager", "onReceive : " + currentInTimeScope + " isAppOnForeground : " + ForegroundChecker.isAppOnForeground(AppContext.getContext()) + " : " + (System.currentTimeMillis() - lastStartTime) / 1000 + " lock : " + lock);
            }


            if (!ForegroundChecker.isAppOnForeground(AppContext.getContext())
                    && currentInTimeScope && (System.currentTimeMillis() - lastStartTime) / 1000 > screenLockConfig.getTimeoutGap()
                    && lock) {

                // The screen lock setting is switched on only if the user has not closed it.
                boolean lockClose = AppPreferences.getInstance().getBoolean("bb_wifi_screen_lock_user_close", false);
                if (!lockClose) {
                    AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", true);
                }
                ScreenLockActivity.startScreenLockWithType(8);
                DebugLog.w(TAG, "onReceive : ScreenLockActivity ");
            }
        }
    }

    /**
     * Filled from the server JSON keys named in the annotations; open is enabled only when it
     * equals 1.
     */
    public class SilenceConfig {

        @Expose
        @SerializedName("startTimeH")
        public int startHour;
        @Expose
        @SerializedName("startTimeM")
        public int startMinute;
        @Expose
        @SerializedName("startTimeS")
        public int startSecond;

        @Expose
        @SerializedName("endTimeH")
        public int endHour;
        @Expose
        @SerializedName("endTimeM")
        public int endMinute;
        @Expose
        @SerializedName("endTimeS")
        public int endSecond;

        @Expose
        @SerializedName("isOpen")
        public int open;

        /**
         * In seconds, as compared against the elapsed time in the checks.
         */
        @Expose
        @SerializedName("timeoutGap")
        public long timeoutGap;

        public int getEndHour() {
            return endHour;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public int getEndSecond() {
            return endSecond;
        }

        public boolean isOpen() {
            return open == 1;
        }

        public int getStartHour() {
            return startHour;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public int getStartSecond() {
            return startSecond;
        }

        public long getTimeoutGap() {
            return timeoutGap;
        }
    }
}

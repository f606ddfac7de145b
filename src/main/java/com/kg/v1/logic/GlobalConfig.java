/*
 * Fetches the app's global remote configuration and spreads its values across the local preference
 * stores and several managers. requestConfig lets only one POST run at a time, using the status
 * field under a lock. ConfigCallback passes the body or error to applyConfig, which parses the
 * JSON, writes many keys into BoboConfig, AppPreferences, ConfigManager and PlayerConfigManager,
 * and sets status to Success or back to Init. A failure is retried on the main-thread
 * ConfigHandler with growing delays before ConfigReadyEvent(false) is posted; a success posts
 * ConfigReadyEvent(true). RetryScheduler arms an exact alarm at a random daily point chosen and
 * stored by isInUpdateWindow, and refetches from the background when the last in-window success is
 * five or more hours old.
 */
package com.kg.v1.logic;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mirovex.v3.model.taskcenterbean.TaskGlobalConfigBean;
import com.kg.v1.card.view.KgCardShareImageView;
import com.kg.v1.view.IndexFloatTaskManager;

import app.activity.NotificationConfig;
import app.activity.TurntableConfig;
import app.api2.WebUrls;
import app.AppContext;
import prefs.AppConfig;
import app.channel3.ChannelProxy;
import debugconfig.DebugConfig;
import app.common2.NotificationChannels;
import app.download.dialog.DownloadManager2;
import app.download.dialog.DynamicLoadManager;
import event.ConfigReadyEvent;
import feature.FeatureSwitch;
import imageloader.ImageLoader2;
import stats.ForegroundChecker;
import app.account.PlayerHelper;
import app.notify.WifiCalendarNotification;
import player.PlayerConfigManager;
import prefetch.PrefetchManager;
import app.prefs.BoboConfig;
import app.push.PushNavigator;
import app.push.PushSpacingManager;
import redpacket.RedPacketCache;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.share.ShareConfigManager;
import app.startup.AdWelcomeForeground;
import app.statistics.AppLifeStatistics;
import app.statistics.StatisticsReporter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.bobo.api.CMAPIService;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.DataUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Holds the request state that requestConfig, applyConfig and the retry handler share. Callers
 * reach one instance through GlobalConfigHolder, so status and retryCount act as process-wide
 * state.
 */
public class GlobalConfig {
    public static final String TAG = "GlobalConfig";
    /**
     * Message code for the delayed retries that applyConfig queues after a failure. ConfigHandler
     * answers it by calling requestConfig directly, so retryCount is not reset between attempts.
     */
    public static final int MSG_RETRY_CONFIG = 15;
    /**
     * Message code that ConfigCallback.onSuccess sends so the notification is refreshed on the
     * main thread.
     */
    public static final int MSG_REFRESH_CONFIG = 175;

    /**
     * Keeps the shared GlobalConfig. The instance is built eagerly when this holder class loads,
     * and setInstance can replace it with any instance, including null.
     */
    public static class GlobalConfigHolder {
        public static GlobalConfig instance = new GlobalConfig();

        public static GlobalConfig getInstance() {
            return instance;
        }

        public static GlobalConfig setInstance(GlobalConfig inst) {
            instance = inst;
            return inst;
        }
    }

    /**
     * Returns the holder's instance. A new one is built under the class lock only when the holder
     * was set to null; in the normal case the eagerly built instance comes back without locking.
     */
    public static GlobalConfig getInstance() {
        if (GlobalConfigHolder.getInstance() == null) {
            synchronized (GlobalConfig.class) {
                if (GlobalConfigHolder.getInstance() == null) {
                    GlobalConfigHolder.setInstance(new GlobalConfig());
                }
            }
        }
        return GlobalConfigHolder.getInstance();
    }

    /**
     * Wakes the process at the stored daily update point so the configuration can be refetched
     * while the app is in the background. The receiver is registered at runtime, so alarms reach
     * it only while this process is alive and the receiver is still registered. Each delivery arms
     * the next alarm.
     */
    public static class RetryScheduler {
        public static final String TAG = "GlobalConfig";
        /**
         * Broadcast action shared by the runtime filter and the alarm's PendingIntent; this shared
         * action is how a fired alarm finds the receiver.
         */
        public static final String ACTION_RETRY = "tv.yixia.bobo.RetryCfgAction";
        /**
         * Created lazily by schedule on the main thread and reused by every later call.
         */
        public static RetryScheduler instance;
        public Context context;
        public PendingIntent pendingIntent;
        /**
         * Set only after the AlarmManager call has returned without error; cancel does nothing
         * while it is false.
         */
        public boolean scheduled = false;
        /**
         * Handles each alarm. It keeps the CPU awake while it checks whether a refetch is due,
         * then arms the alarm for the next update point.
         */
        public BroadcastReceiver receiver = new BroadcastReceiver() {
            private final String wakeLockTag = "tv.yixia.bobo:retrycfg";
            // Wake lock of the current delivery; a new one replaces it on every onReceive and is
            // released at the end of that call.
            private PowerManager.WakeLock wakeLock;

            // Releasing a wake lock that is no longer held throws a runtime exception, so any
            // error here is swallowed.
            private void releaseWakeLock(PowerManager.WakeLock wl) {
                if (wl != null) {
                    try {
                        wl.release();
                    } catch (Throwable t) {
                    }
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "onReceive=" + intent.getAction());
                }

                try {
                    // A partial wake lock keeps the CPU running with the screen off. It is taken
                    // only when the WAKE_LOCK permission is granted, and any failure is ignored so
                    // the check below still runs without it.
                    PowerManager pm = (PowerManager) RetryScheduler.this.context.getSystemService(Context.POWER_SERVICE);
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
                        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
                        wakeLock.acquire();
                    }
                } catch (Throwable tr) {
                }

                // Refetches only inside the random update window and only while the app is not in
                // the foreground, so this path acts purely as a background refresh.
                if (GlobalConfig.isInUpdateWindow() && !ForegroundChecker.isAppOnForeground(AppContext.getContext())) {
                    try {
                        long last = BoboConfig.getInstance().getLong("bbLastUpdateCfgTime", 0);
                        long cur = System.currentTimeMillis();
                        // A stored time in the future, for example after the clock moved back, or
                        // a negative one is treated as never updated, which makes the elapsed time
                        // large and forces a request. The threshold 5 * 3600000 is 18,000,000 ms:
                        // with the last success at 01:00 and the alarm at 03:46:40, only 2h46m40s
                        // have passed and nothing is requested.
                        if (last > cur || last < 0) {
                            last = 0;
                        }

                        // 5小时没更新
                        if (cur - last >= (5 * 3600000)) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d(TAG, "update cfg expired");
                            }
                            // tryRequestConfig declines while a request is in flight or a retry
                            // series is under way, so this call may do nothing.
                            GlobalConfig.getInstance().tryRequestConfig();
                        } else {
                            if (DebugLog.isDebug()) {
                                DebugLog.d(TAG, "!update cfg up");
                            }
                        }
                    } catch (Throwable ignored) {
                        // Debug builds rethrow so the problem surfaces. Release builds carry on,
                        // so the wake lock is still released and the next alarm still armed.
                        if (DebugLog.isDebug()) {
                            throw ignored;
                        }
                    }
                }

                // The isHeld check skips a lock that was never acquired because the permission was
                // missing, or one that is already released.
                if (wakeLock != null && wakeLock.isHeld()) {
                    releaseWakeLock(wakeLock);
                }
                // Arms the next occurrence of the stored point plus 5 seconds. If the alarm fired
                // in the same second as the point, s is 0 and the extra 5 seconds put the next
                // delivery just past the point. That delivery then computes the following day
                // instead of firing again at once.
                scheduleAlarm(5 * 1000);
            }
        };

        /**
         * Static accessor for the scheduler's application context.
         */
        public static Context getContext(RetryScheduler inst) {
            return inst.context;
        }

        /**
         * Keeps the application context, falling back to AppContext when null, so the long-lived
         * scheduler never holds an Activity. Errors from registration or PendingIntent creation
         * are only printed, and pendingIntent then stays null.
         */
        public RetryScheduler(Context context) {
            if (context == null) {
                this.context = AppContext.getContext();
            } else {
                this.context = context.getApplicationContext();
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_RETRY);
                this.context.registerReceiver(receiver, filter);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
                // call. An alarm set with it replaces the previous one instead of adding a second.
                pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_RETRY), PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        public static RetryScheduler setInstance(RetryScheduler inst) {
            instance = inst;
            return inst;
        }

        public static RetryScheduler getInstance() {
            return instance;
        }

        /**
         * Runs one second later on the UI handler, so creation and arming happen on the main
         * thread. The first call builds the scheduler, and every call arms an alarm with no extra
         * delay, replacing any alarm set earlier.
         */
        public static void schedule(final Context context) {
            UIHandlerUtils.getInstance().postDelayed(new Runnable() {
                public void run() {
                    if (RetryScheduler.getInstance() == null) {
                        RetryScheduler.setInstance(new RetryScheduler(context));
                    }

                    RetryScheduler.getInstance().scheduleAlarm(0);
                }
            }, 1 * 1000);
        }

        /**
         * Sets an exact wake-up alarm at the next occurrence of the stored update point,
         * delayInMilliseconds later. The morning point s1 wins over the evening point s2;
         * isInUpdateWindow stores only one of them at a time and sets the other to -1.
         */
        public void scheduleAlarm(long delayInMilliseconds) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "delayInMilliseconds=" + delayInMilliseconds);
            }

            // 确保已随机出更新时间点
            GlobalConfig.isInUpdateWindow();
            // Read after the call above, which stores a new point when both are -1. Both remain -1
            // only if that call failed, and then the method returns without an alarm.
            int s1 = BoboConfig.getInstance().getInt("bbLastUpdateCfgS1", -1);
            int s2 = BoboConfig.getInstance().getInt("bbLastUpdateCfgS2", -1);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Seconds since local midnight; 10:00:00 gives 36,000.
            int curS = hour * 3600 + minute * 60 + second;
            int s;

            if (s1 != -1) {
                // A point that has already passed today wraps to tomorrow. With curS 36,000 and s1
                // 7,200 (02:00), s is 86,400 - 36,000 + 7,200 = 57,600 seconds, 16 hours ahead. A
                // point still ahead today gives s1 - curS directly.
                if (s1 - curS < 0) {
                    s = 24 * 3600 - curS + s1;
                } else {
                    s = s1 - curS;
                }
            } else if (s2 != -1) {
                if (s2 - curS < 0) {
                    s = 24 * 3600 - curS + s2;
                } else {
                    s = s2 - curS;
                }
            } else {
                // 如果没有给出这个值，则忽略掉，不特意更新
                return;
            }

            // RTC_WAKEUP takes an absolute wall-clock time: now, plus the caller's delay, plus s
            // converted to milliseconds.
            long delayTime = System.currentTimeMillis() + delayInMilliseconds + s * 1000;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "delay time:" + delayTime);
            }

            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze. From API
                // 19 plain set is inexact, so setExact is used. Older releases keep the exact
                // behaviour of set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delayTime, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, delayTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, delayTime, pendingIntent);
                }

                scheduled = true;
            } catch (Throwable tr) {
                // Debug builds rethrow. Otherwise the error is silent and scheduled is not set by
                // this call.
                if (DebugLog.isDebug()) {
                    throw tr;
                }
            }
        }

        /**
         * Cancels the pending alarm and unregisters the receiver, but only after an alarm was set.
         * The static instance is kept, so schedule will reuse it.
         */
        public void cancel() {
            if (scheduled) {
                if (pendingIntent != null) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                }
                scheduled = false;
                try {
                    if (receiver != null) {
                        AppContext.getContext().unregisterReceiver(receiver);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each instance owns a handler on the main looper, so retries and notification refreshes
     * always run on the main thread, whatever thread the response arrived on.
     */
    public GlobalConfig() {
        handler = new ConfigHandler();
    }

    /**
     * Routes the two message codes. A retry calls requestConfig on the shared instance, and a
     * refresh updates the notification. Retries bypass tryRequestConfig, so retryCount keeps
     * counting across the whole series.
     */
    public static class ConfigHandler extends Handler {
        public ConfigHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RETRY_CONFIG:
                    GlobalConfig.getInstance().requestConfig();
                    break;
                case MSG_REFRESH_CONFIG:
                    // When isWifiBarEnabled returns true the notification is cancelled. Otherwise
                    // it is shown with a fresh NotificationConfig whose netChanged flag is set.
                    if (WifiCalendarNotification.isWifiBarEnabled()) {
                        WifiCalendarNotification.getInstance(AppContext.getContext()).cancelNotification();
                    } else {
                        app.notify.NotificationConfig config = new app.notify.NotificationConfig();
                        config.netChanged = true;
                        WifiCalendarNotification.getInstance(AppContext.getContext()).showNotification(config);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declared as an inner class, not a static one, so it can reach the enclosing instance's
     * applyConfig and handler. Both outcomes end in applyConfig, which judges success from the
     * body, not from the transport result.
     */
    public class ConfigCallback extends StringCallback {

        @Override
        public void onFailure(NetException e) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + e.getMessage());
            }
            // The null body fails to parse inside applyConfig. A network error therefore takes the
            // same retry and reporting path, with the exception message as the reported error.
            applyConfig(null, e.getMessage());
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // The refresh message below is sent on any transport success, including a body whose
            // code is not "0". logPushInit also runs after every delivered body.
            applyConfig(response.getBody(), null);

            PushNavigator.logPushInit();

            if (getHandler(GlobalConfig.this) != null) {
                getHandler(GlobalConfig.this).sendEmptyMessage(MSG_REFRESH_CONFIG);
            }
        }
    }

    public static Handler getHandler(GlobalConfig inst) {
        return inst.handler;
    }

    /**
     * requestConfig moves this from Init to Requesting under the lock. applyConfig later sets
     * Success or returns it to Init without the lock.
     */
    public InitConfigureStatus status = InitConfigureStatus.Init;
    public final int maxRetryCount = 3;
    /**
     * Failed attempts in the current series. It is 1 to 3 while a retry is queued, and returns to
     * 0 after a success or after the fourth failure.
     */
    public int retryCount;
    /**
     * Guards the check-and-set of status in requestConfig, so two callers cannot both leave Init
     * and send two requests.
     */
    public ReentrantLock lock = new ReentrantLock();
    public Handler handler;

    /**
     * Returns to Init with no retries counted. A fetch after a Success needs this first, because
     * requestConfig returns early while status is Success.
     */
    public void reset() {
        status = InitConfigureStatus.Init;
        retryCount = 0;
    }

    /**
     * Starts a fresh request unless one is in flight or a retry series is mid-way. With retryCount
     * 1 or 2 the queued retry is left alone. With 0 or 3 the state is reset and requestConfig
     * runs, which also removes a queued retry. True only means requestConfig was called: it can
     * still stop early when there is no network.
     */
    public boolean tryRequestConfig() {
        if (status != InitConfigureStatus.Requesting) {
            if (retryCount > 0 && retryCount < 3) {
                return false;
            }

            reset();
            requestConfig();
            return true;
        }
        return false;
    }

    /**
     * Sends the POST at most once per Init state. When there is no network it returns quietly and
     * queues no retry. A Success or Requesting state is left untouched.
     */
    public void requestConfig() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "mInitConfigureStatus = " + status);
        }
        if (!PlayerHelper.checkNetworkStatus(false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "network not avaliable");
            }
            return;
        }
        // This unlocked check is only a quick exit; the locked check below is what prevents
        // duplicate requests.
        if (InitConfigureStatus.Success == status) {
            return;
        }
        lock.lock();
        if (InitConfigureStatus.Init == status) {
            status = InitConfigureStatus.Requesting;
        } else {
            lock.unlock();
            return;
        }
        // Drops a queued retry so that a manual request and a pending retry cannot both fire.
        handler.removeMessages(MSG_RETRY_CONFIG);

        GlobalConfig.ConfigCallback callback = new GlobalConfig.ConfigCallback();

        Map<String, String> map = new HashMap<>();
        map.put("_pName", AppConfig.processName);
        map.put("_startType", "" + AppLifeStatistics.getInstance().getEnterType());
        // Builds the _newInstallDp parameter with a per-day flag whose stored default is true. The
        // first request after a day change sets the value to 0, then to 1 if that request's enter
        // type is 3, and then clears the flag. Later requests that day keep whatever the first one
        // stored: a day that starts with type 3 sends 1 all day, and one that starts with another
        // type sends 0 all day.
        long preDeepLinkStartTime = BoboConfig.getInstance().getLong("bb_deeplink_start_time", 0);
        long curDeepLinkStartTime = System.currentTimeMillis();
        // The current time is written before the gap is computed, but preDeepLinkStartTime already
        // holds the previous value, so the comparison runs between consecutive requests.
        BoboConfig.getInstance().putLong("bb_deeplink_start_time", System.currentTimeMillis());

        int gap = DataUtils.getDayGap(preDeepLinkStartTime, curDeepLinkStartTime);
        DebugLog.e(TAG, "dayGap : " + gap);
        if (gap > 0) {
            BoboConfig.getInstance().putBoolean("bb_new_install_start", true);
            BoboConfig.getInstance().putInt("bb_new_install_deeplink_start", 0);
        }
        if (AppLifeStatistics.getInstance().getEnterType() == 3 && BoboConfig.getInstance().getBoolean("bb_new_install_start", true)) {
            BoboConfig.getInstance().putInt("bb_new_install_deeplink_start", 1);
        }
        BoboConfig.getInstance().putBoolean("bb_new_install_start", false);

        map.put("_newInstallDp", "" + BoboConfig.getInstance().getInt("bb_new_install_deeplink_start", 0));
        // Posted as a form-encoded body and tagged with TAG. The callback receives the result
        // asynchronously, after this method has returned.
        PostRequest request = NetGo.post(WebUrls.V1ApiPaths.globalConfig).addParams(map);
        request.tag(TAG);
        request.submitType("application/x-www-form-urlencoded").enqueue(callback);

        lock.unlock();
    }
    /**
     * Parses a response, writes every recognised key, then updates status and the retry state. A
     * body counts as a success only if it is a JSON object with code "0" and a data object. Any
     * exception, even one thrown midway through the writes, makes it a failure, but keys already
     * written stay written. Missing keys either keep the stored value or overwrite it with a
     * default; the blocks below say which.
     */
    private void applyConfig(@Nullable String response, @Nullable String errorMessage) {
        boolean succ = true;
        try {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "config:" + response);
            }
            // In engineer mode the raw body is kept for inspection; after a network error the
            // value stored is null.
            if (DebugConfig.isEngineerMode()) {
                AppPreferences.getInstance().putString("engineer_globel_config", response);
            }
            // A top-level array or scalar fails the cast below and counts as a failure.
            JSONTokener tokener = new JSONTokener(response);
            Object json = tokener.nextValue();
            JSONObject jsonObject = (JSONObject) json;
            String code = jsonObject.optString("code");

            // optString turns a numeric 0 into "0", so both forms pass. A missing code gives an
            // empty string and fails.
            if (!"0".equals(code)) {
                succ = false;
            } else {
                // getJSONObject throws when data is missing or is not an object, which ends the
                // parse as a failure. The keys below use opt calls, so their absence does not.
                JSONObject data = jsonObject.getJSONObject("data");
                String abTestKey = data.optString("abtest.key");
                if (!TextUtils.isEmpty(abTestKey)) {
                    ConfigManager.getInstance().put("KuaiGengAbTestkey", abTestKey);
                }
                // The sign object is saved even when it is null. When both objects exist,
                // signBefore and signAfter are copied from the native config into it first;
                // otherwise it is saved unchanged.
                JSONObject taskNativeConfigSign = data.optJSONObject("bobo.task.native.sign");
                JSONObject taskNativeConfig = data.optJSONObject("bobo.task.native.config");
                if (taskNativeConfig != null) {
                    // Defaults when keys are absent inside the native config: signinExc and
                    // autoSignin 1, treasure position 100 and 100, treasureCooling 2, both tab
                    // values 0, and empty image and link strings.
                    ConfigManager.getInstance().put("signinExc", taskNativeConfig.optInt("signinExc", 1));

                    BoboConfig.getInstance().putString("baiduLink", taskNativeConfig.optString("baiduLink"));

                    ConfigManager.getInstance().put("autoSignin", taskNativeConfig.optInt("autoSignin", 1));
                    int x = taskNativeConfig.optInt("posX", 100);
                    int y = taskNativeConfig.optInt("posY", 100);
                    BoboConfig.getInstance().putInt("task_native_config_treasure_pos", x);
                    BoboConfig.getInstance().putInt("task_native_config_treasure_pos_Y", y);

                    int cooling = taskNativeConfig.optInt("treasureCooling", 2);
                    ConfigManager.getInstance().put("treasureCooling", cooling);
                    ConfigManager.getInstance().put("sign_treasure_img", taskNativeConfig.optString("treasureImg", ""));
                    ConfigManager.getInstance().put("sign_treasure_url", taskNativeConfig.optString("treasureUrl", ""));
                    BoboConfig.getInstance().putInt("bobo.task.native.config", taskNativeConfig.optInt("taskTab", 0));
                    BoboConfig.getInstance().putInt("lzTaskTab", taskNativeConfig.optInt("lzTaskTab", 0));

                    BoboConfig.getInstance().putString("bobo.task.native.sign.bean", taskNativeConfig.toString());

                    if (taskNativeConfigSign != null) {
                        taskNativeConfigSign.put("signBefore", taskNativeConfig.optString("signBefore"));
                        taskNativeConfigSign.put("signAfter", taskNativeConfig.optString("signAfter"));
                    }
                }
                TaskGlobalConfigBean.save(taskNativeConfigSign);
                // Only an exact 1 forces the upgrade. A missing key reads as 0 and clears a flag
                // stored earlier.
                int isUpgrade = data.optInt("bobo.is.upgrade");
                BoboConfig.getInstance().putBoolean("bb_forcibly_upgrade", isUpgrade == 1);

                JSONObject recommendVideoConfig = data.optJSONObject("bobo.recommend.about.config");
                if (recommendVideoConfig != null) {
                    BoboConfig.getInstance().putInt("BB_RECOMMNED_VIDEO_SIZE", recommendVideoConfig.optInt("total"));
                    BoboConfig.getInstance().putInt("BB_RECOMMNED_VIDEO_DEFAULT_SHOW_SIZE", recommendVideoConfig.optInt("show"));
                }

                int backKeyRefresh = data.optInt("bb.backkey.refresh");
                // Inverted: the back-key refresh flag is true when the value is 0 or the key is
                // missing.
                AppPreferences.getInstance().putBoolean("bb_back_key_refresh", backKeyRefresh == 0);

                JSONArray adSchemed = data.optJSONArray("bobo.ad.schemed");
                if (adSchemed != null) {
                    BoboConfig.getInstance().putString("bobo.ad.schemed", adSchemed.toString());
                }
                // The array above is stored only when present. These strings are written every
                // time and become empty when missing, which clears older values.
                BoboConfig.getInstance().putString("bobo.ad.third.schemed", data.optString("bobo.ad.third.schemed"));

                BoboConfig.getInstance().putString("bobo.ad.web.open.file", data.optString("bobo.ad.web.openFile"));
                BoboConfig.getInstance().putString("bobo.web.resume.reload", data.optString("bobo.web.resume.reload"));
                BoboConfig.getInstance().putString("bb_ad_web_swipeenabled", data.optString("bobo.ad.web.swipeEnabled"));
                BoboConfig.getInstance().putString("bobo.ad.schemed.skip.welcome", data.optString("bobo.ad.schemed.skip.welcome"));

                // 播放base so
                JSONObject bbSo = data.optJSONObject("bobo.so.ijk");
                // Each loader receives its object even when it is null; DynamicLoadManager decides
                // what to do with a null object.
                DynamicLoadManager.getInstance().updateIjkSoConfig(bbSo);
                // 播放arm32 so
                JSONObject bbSoArm32 = data.optJSONObject("bobo.so.arm32");
                DynamicLoadManager.getInstance().updateArm32SoConfig(bbSoArm32);

                JSONObject webPlugin = data.optJSONObject("bobo.web.resource");
                DynamicLoadManager.getInstance().shouldUpdateWebResources(webPlugin);

                JSONObject bbSdtArm32 = data.optJSONObject("bobo.sdt.arm32");
                DynamicLoadManager.getInstance().shouldUpdateSdt(bbSdtArm32);

                // 加载动态资源商城插件
                if (ChannelProxy.getInstance().isShopPluginEnabled()) {
                    // Passed on only when the channel enables the shop plugin; otherwise this
                    // plugin's config is not handed over at all.
                    JSONObject shopPlugin = data.optJSONObject("bobo.shop.plug");
                    DynamicLoadManager.getInstance().shouldUpdateTrade(shopPlugin, false);
                }

                // 加载 yunceng 插件
                JSONObject yuncengPlugin = data.optJSONObject("bobo.yunceng.plug");
                DynamicLoadManager.getInstance().shouldUpdateAliYunCeng(yuncengPlugin);

                //加载动态皮肤插件
                JSONObject skinPlugin = data.optJSONObject("bobo.theme.arm32");
                DynamicLoadManager.getInstance().shouldUpdateTheme(skinPlugin);

                // 加载百度插件
                JSONObject bdSo = data.optJSONObject("bobo.baidu.plug");
                DynamicLoadManager.getInstance().shouldUpdateAdSdk(bdSo);

                // Called after all the loaders above have received their new configuration.
                DownloadManager2.getInstance().onForeground();

                // 注销配置
                String logout = data.optString("bobo.user.logout.config");
                // Stored only when non-empty, so a missing key keeps the previous logout config.
                if (!TextUtils.isEmpty(logout)) {
                    BoboConfig.getInstance().putString("bobo.user.logout.config", logout);
                }

                // 举报理由等字段
                JSONObject reportReasonObject = data.optJSONObject("feedback.reportReason");
                if (reportReasonObject != null) {
                    BoboConfig.getInstance().putString("feedbackReportReason", reportReasonObject.toString());
                }
                JSONObject blackListReason = data.optJSONObject("feedback.blackListReason");
                if (blackListReason != null) {
                    BoboConfig.getInstance().putString("FeedbackBlackListReason", blackListReason.toString());
                }
                JSONObject dislikeReason = data.optJSONObject("feedback.dislikeReason");
                if (dislikeReason != null) {
                    BoboConfig.getInstance().putString("Feedback_DislikeReason", dislikeReason.toString());
                }
                JSONObject shieldReason = data.optJSONObject("feedback.shieldReason");
                if (shieldReason != null) {
                    BoboConfig.getInstance().putString("Feedback_ShieldReason", shieldReason.toString());
                }
                // 静态协议更新接口
                JSONObject protocolConfig = data.optJSONObject("bobo.protocol.config");
                if (protocolConfig != null) {
                    AppPreferences.getInstance().putString("bb_protocol_service",
                            protocolConfig.optString("useragreement"));
                    AppPreferences.getInstance().putString("bb_protocol_policy",
                            protocolConfig.optString("privacyagreement"));
                    AppPreferences.getInstance().putString("bb_protocol_qualifications",
                            protocolConfig.optString("qualification"));
                    AppPreferences.getInstance().putString("bb_protocol_privacy_avow",
                            protocolConfig.optString("qinquan"));
                }
                // Written every time, 0 when missing.
                ConfigManager.getInstance().put("kg_api_error_deliver",
                        data.optInt("bobo.apiError"));
                // 向服务器请求的错误重试次数
                int count = data.optInt("bobo.apiErrorLogReported.clientRequestRetry");
                // optInt gives 0 for a missing key, so 0 is stored then; only a negative value
                // leaves the previous count in place.
                if (count >= 0) {
                    ConfigManager.getInstance().put("kg_data_request_retry_count", count);
                }

                // 睡前频道提示
                JSONObject beforeSleep = data.optJSONObject("bobo.channel.beforeSleep");
                if (beforeSleep != null) {
                    ConfigManager.getInstance().put("kg_night_mode_guide",
                            beforeSleep.toString());
                }
                // 是否显示topitem
                JSONObject stickObject = data.optJSONObject("bobo.feed.stick");
                if (stickObject != null) {
                    BoboConfig.getInstance().putString("bobo_feed_stick_config", stickObject.toString());
                    BoboConfig.getInstance().putBoolean("bb_main_feed_show_top_item", 1 == stickObject.optInt("isOpen"));
                }
                // 聚集区bannner 开关接口
                JSONObject bannerObject = data.optJSONObject("bobo.task.feed.config");
                if (bannerObject != null) {
                    AppPreferences.getInstance().putString("bobo_feed_task_banner_config", bannerObject.toString());
                }

                // 广告时间优化
                JSONObject welcome_config = data.optJSONObject("bobo.welcome.config");
                if (welcome_config != null) {
                    // Millisecond defaults when keys are missing inside the object: 2000 to wait
                    // for the request, 1600 to show, 3000 for the SDK. default_start and start
                    // fall back to 0. Without the object nothing in this block changes.
                    BoboConfig.getInstance().putLong("bb_splash_request_wait_time", welcome_config.optLong("request_waiting", 2000));
                    BoboConfig.getInstance().putLong("bb_splash_show_ad_wait_time", welcome_config.optLong("showAd_waiting", 1600));

                    BoboConfig.getInstance().putInt("bb_sdk_splash_wait_time", welcome_config.optInt("sdkWaiting", 3000));
                    BoboConfig.getInstance().putLong("bb_splash_ad_default_start_time", welcome_config.optLong("default_start"));

                    ConfigManager.getInstance().put("kg_startup_ad_display_interval", welcome_config.optInt("start"));
                }
                JSONObject welcome_show_config = data.optJSONObject("lizi.welcome.show.config");
                if (welcome_show_config != null) {
                    // Both share percentages default to 50.
                    BoboConfig.getInstance().putInt("bb_splash_show_gdt_sdk_percent", welcome_show_config.optInt("gdtPercent", 50));
                    BoboConfig.getInstance().putInt("bb_splash_show_tt_sdk_percent", welcome_show_config.optInt("ttPercent", 50));

                }

                // 单位毫秒
                BoboConfig.getInstance().putLong("bobo_index_float_show_time", data.optLong("bobo.corner.ad.time", 15 * 1000));
                // Inverted switch: requests stay enabled when the close flag is 0 or missing. The
                // show time above defaults to 15,000 ms.
                AppPreferences.getInstance().putBoolean("bb_index_float_ad_request", data.optInt("bobo.corner.ad_request_close", 0) == 0 ? true : false);
                // 4g下载文案配置
                AppPreferences.getInstance().putString("bb_download_ad_4g_tip", data.optString("bobo.download.ad_4g_tip"));

                JSONObject feedRefreshObject = data.optJSONObject("bobo.feed_refresh");
                if (feedRefreshObject != null) {
                    long home_refresh_time = feedRefreshObject.optLong("home_refresh_time");
                    long tab_change_refresh_time = feedRefreshObject.optLong("tab_change_refresh_time");
                    long exit_app_back_refresh_time = feedRefreshObject.optLong("exit_app_back_refresh_time");
                    long breathing_light_tip_time = feedRefreshObject.optLong("breathing_light_tip_time");
                    // The two display flags are written only when their keys are present. An
                    // explicit 0 turns a flag off, while absence keeps the old value.
                    if (feedRefreshObject.has("red_point_show")) {
                        int show = feedRefreshObject.optInt("red_point_show");
                        ConfigManager.getInstance().put("kg_red_point_show", show);
                    }
                    if (feedRefreshObject.has("breathing_light_show")) {
                        int show = feedRefreshObject.optInt("breathing_light_show");
                        ConfigManager.getInstance().put("kg_breathing_light_show", show);
                    }
                    // Each interval is stored only when it is at least 30,000 ms. For example,
                    // 20,000 is ignored and the previous value kept, while 600,000 is stored. A
                    // missing key reads as 0 and is ignored too.
                    long minRefreshTime = 30000;
                    if (home_refresh_time >= minRefreshTime) {
                        ConfigManager.getInstance().put("kg_feed_home_refresh_time", home_refresh_time);
                    }

                    if (tab_change_refresh_time >= minRefreshTime) {
                        ConfigManager.getInstance().put("kg_feed_tab_change_refresh_time", tab_change_refresh_time);
                    }

                    if (exit_app_back_refresh_time >= minRefreshTime) {
                        ConfigManager.getInstance().put("kg_exit_app_back_refresh_time", exit_app_back_refresh_time);
                    }

                    if (breathing_light_tip_time >= minRefreshTime) {
                        ConfigManager.getInstance().put("kg_breathing_light_tip_time", breathing_light_tip_time);
                    }
                    if (DebugLog.isDebug()) {
                        // Dividing by 30,000 and then by 2 turns milliseconds into whole minutes
                        // for the log; 600,000 logs 10.
                        DebugLog.i("feed_refresh", "home_refresh_time  = " + home_refresh_time / minRefreshTime / 2);
                        DebugLog.i("feed_refresh", "tab_change_refresh_time  = " + tab_change_refresh_time / minRefreshTime / 2);
                        DebugLog.i("feed_refresh", "exit_app_back_refresh_time  = " + exit_app_back_refresh_time / minRefreshTime / 2);
                        DebugLog.i("feed_refresh", "breathing_light_tip_time  = " + breathing_light_tip_time / minRefreshTime / 2);
                    }
                }

                // app开屏呼唤
                JSONObject bobo_open_screen_advert = data.optJSONObject("bobo.open.screen.advert");
                // A missing object or config array stores null. loadAdTypes is called only after
                // this write, so the stored value it can see is the new one.
                JSONArray open_screen_advert_configArray = bobo_open_screen_advert == null ? null : bobo_open_screen_advert.optJSONArray("config");

                BoboConfig.getInstance().putString("bobo_open_screen_advert", open_screen_advert_configArray == null ? null : open_screen_advert_configArray.toString());
                AdWelcomeForeground.getInstance().loadAdTypes();

                // 三方通知栏
                if (NotificationChannels.isOppoOrXiaomi()
                        || AppPreferences.getInstance().getBoolean("kg_wifi_calendar_config_crash", false)) {
                    // Reached on devices matched by the NotificationChannels check, or once the
                    // crash flag has been recorded: the feature is forced off regardless of the
                    // server. In the other branch the open flag comes from the top-level
                    // bobo.notification.isOpen key, and is written only when the config object
                    // exists.
                    AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_open", false);
                } else {
                    JSONObject wifiCalendarObject = data.optJSONObject("bobo.notification.config");
                    if (wifiCalendarObject != null) {
                        AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_open", 1 == data.optInt("bobo.notification.isOpen"));
                        AppPreferences.getInstance().putString("kg_wifi_calendar_config", wifiCalendarObject.toString());
                    }
                }
                // 通知栏优化v1 wifi
                JSONObject jsonWifi = data.optJSONObject("bobo.notification.v1.wifi");
                // Each v1 notification entry is overwritten with an empty string when missing, so
                // an entry that was removed on the server does not survive from an earlier
                // response.
                if (jsonWifi != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_wifi", jsonWifi.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_wifi", "");
                }
                // 通知栏优化v1 video
                JSONObject jsonVideo = data.optJSONObject("bobo.notification.v1.video");
                if (jsonVideo != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_video", jsonVideo.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_video", "");
                }
                // 通知栏优化v1 calender
                JSONObject jsonCalender = data.optJSONObject("bobo.notification.v1.calender");
                if (jsonCalender != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", jsonCalender.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", "");
                }
                // 通知栏优化v1 activity
                boolean isChanged = false;
                JSONObject jsonActivity = data.optJSONObject("bobo.notification.v1.activity");
                if (jsonActivity != null) {
                    // isActivityStale is called before the new text is written, so it runs while
                    // the previous entry is still stored. Its result drives the reset after the
                    // close entry.
                    isChanged = NotificationConfig.isActivityStale(jsonActivity.toString());
                    AppPreferences.getInstance().putString("bobo_notification_v1_activity", jsonActivity.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_activity", "");
                }
                // 通知栏优化v1 close
                JSONObject jsonClose = data.optJSONObject("bobo.notification.v1.close");
                if (jsonClose != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_close", jsonClose.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_close", "");
                }
                // When the activity entry changed, its flag is cleared and
                // WifiCalendarNotification.onActivityCharged is called.
                if (isChanged) {
                    NotificationConfig.clearActivityFlag();
                    WifiCalendarNotification.getInstance(AppContext.getContext()).onActivityCharged();
                }

                // 首页固定频道
                JSONArray fixedArray = data.optJSONArray("bobo.channel.fixed");
                if (fixedArray != null) {
                    AppPreferences.getInstance().putString("bobo_channel_fixed", fixedArray.toString());
                }

                // 详情页连播开关
                ConfigManager.getInstance().put("kg_play_next_enable",
                        data.optInt("bobo.play.next.enable") == 1);

                // 播放超时配置
                JSONObject timeout3g = data.optJSONObject("bobo.play.timeout.3g");
                if (timeout3g != null) {
                    // Connect and read timeouts go straight to PrefetchManager. Keys missing
                    // inside the object are passed as 0, and so is splay.
                    PrefetchManager.getInstance().setTimeout3g(timeout3g.optInt("connect"), timeout3g.optInt("read"));

                    ConfigManager.getInstance().put("video_view_time_out_3g",
                            timeout3g.optInt("splay"));
                }
                JSONObject timeoutWifi = data.optJSONObject("bobo.play.timeout.wifi");
                if (timeoutWifi != null) {
                    PrefetchManager.getInstance().setTimeoutWifi(timeoutWifi.optInt("connect"), timeoutWifi.optInt("read"));

                    ConfigManager.getInstance().put("video_view_out_wifi",
                            timeoutWifi.optInt("splay"));
                }

                JSONArray listArray = data.optJSONArray("bobo.regularExpression");
                // An empty array is skipped just like a missing one, leaving the earlier
                // expressions in place.
                if (null != listArray && listArray.length() != 0) {
                    String regularExpression = listArray.toString();
                    RedPacketCache.getInstance().setRegularExpression(regularExpression);
                }

                // True only for an exact 1; false when missing.
                ConfigManager.getInstance().put("bobo.chest.shorten",
                        data.optInt("bobo.chest.shorten", 0) == 1);


                // 配置是否展示瞅一眼， 及瞅一眼列表包含的固定item数量以及分页加载一次的数量
                JSONObject seeAgainObject = data.optJSONObject("bobo.seeAgain");
                if (seeAgainObject != null) {
                    ConfigManager.getInstance().put("kg_feed_see_again_show", seeAgainObject.optInt("isShow") == 1);
                    int seeAgainItemCount = seeAgainObject.optInt("total");
                    int seeAgainPageSize = seeAgainObject.optInt("pageSize");
                    // total and pageSize are stored only when positive. The show flag is written
                    // whenever the object is present.
                    if (seeAgainItemCount > 0) {
                        ConfigManager.getInstance().put("kg_feed_see_again_total", seeAgainItemCount);
                    }
                    if (seeAgainPageSize > 0) {
                        ConfigManager.getInstance().put("kg_feed_see_again_page_size", seeAgainPageSize);
                    }
                }
                // 用户好友相关配置
                BoboConfig.getInstance().putString("userFriend.title", data.optString("userFriend.title"));

                // Top-level strings like these two are written every time and become empty when
                // missing.
                BoboConfig.getInstance().putString("bobodownloadurl", data.optString("boboDownloadUrl"));


                // 开通腾讯视频K卡免流信息
                JSONObject freeFlowObject = data.optJSONObject("freeflow.tencentKingCard");
                if (freeFlowObject != null) {
                    BoboConfig.getInstance().putString("freeflow.tencentKingCard.config", freeFlowObject.toString());
                }
                // 广告自动播放
                BoboConfig.getInstance().putBoolean("bobo.ad.oldui.autoplay", 1 == data.optInt("bobo.ad.oldui.autoPlay"));
                // OPPO 回退键开关
                int oppoBackKey = data.optInt("oppo.backkey.switch");
                BoboConfig.getInstance().putInt("oppo.backkey.switch", oppoBackKey);

                int vivoBackKey = data.optInt("bobo.vivo.backkey.switch");
                BoboConfig.getInstance().putInt("bobo.vivo.backkey.switch", vivoBackKey);
                int localLoadOff = data.optInt("bobo.imgLoad.mailing");
                BoboConfig.getInstance().putInt("bobo.imgLoad.mailing", localLoadOff);
                //评论功能开关配置
                BoboConfig.getInstance().putBoolean("player_comment_function_switch_on", data.optInt("bobo.video.barrage") == 1);
                //评论开关状态
                int barrageOnOff = -1;
                // The server value seeds the comment switch only once: while the stored status is
                // still -1 and the key is present. After that this block never overwrites it, so a
                // stored status persists across later configs.
                if (BoboConfig.getInstance().getInt("player_comment_switch_status", -1) == -1) {
                    if (data.has("bobo.video.barrage.Onoff")) {
                        barrageOnOff = data.optInt("bobo.video.barrage.Onoff");
                        BoboConfig.getInstance().putInt("player_comment_switch_status", barrageOnOff);
                    }
                }
                //接收push消息免打扰时间段
                String disturbTime = data.optString("pushConfig.disturbTime");
                ConfigManager.getInstance().put("push_config_disturbtime", disturbTime);
                // Stored as a string, "600" when missing.
                String default_interval = data.optString("bobo.follow.redpot.interval", "600");
                ConfigManager.getInstance().put("bobo.follow.redpot.interval", default_interval);

                JSONObject godCommentObject = data.optJSONObject("bobo.godComment");
                if (godCommentObject != null) {
                    ConfigManager.getInstance().put("kg_featured_comment_tag_name", godCommentObject.optString("godTip", "神评"));
                    ConfigManager.getInstance().put("kg_featured_comment_request_init_time", godCommentObject.optInt("playDur", 5));
                    // showDur is parsed from a string. A non-numeric value throws
                    // NumberFormatException, which the outer catch turns into a failed apply with
                    // retries. The defaults are 5 for both durations.
                    ConfigManager.getInstance().put("kg_featured_comment_display_duration", Float.valueOf(godCommentObject.optString("showDur", "5")).floatValue());
                    JSONObject shareObject = godCommentObject.optJSONObject("upImg");
                    if (shareObject != null) {
                        // The 3x image is chosen on high-density screens and 2x otherwise. The URL
                        // and bitmap width are stored only after the bitmap loads on a pool
                        // thread; a failed load keeps the previous values. Without upImg, the URL
                        // is cleared at once.
                        final String imageUrl = shareObject.optString(UIUtils.isHighDpiDevice(AppContext.getContext()) ? "3x" : "2x");
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = ImageLoader2.getInstance().getBitmap(AppContext.getContext(), imageUrl);
                                if (bitmap != null) {
                                    ConfigManager.getInstance().put("kg_mine_comment_share_image_url", imageUrl);
                                    ConfigManager.getInstance().put("kg_mine_comment_share_image_width", bitmap.getWidth());
                                }
                            }
                        });
                    } else {
                        ConfigManager.getInstance().put("kg_mine_comment_share_image_url", null);
                    }
                }
                // Every branch without a usable URL clears the tag image to null. A URL that is
                // present is stored only after its image loads on a pool thread; a failed load
                // keeps the previous value.
                JSONObject godCommentWatermark = data.optJSONObject("bobo.godComment.watermark");
                if (godCommentWatermark != null) {
                    JSONObject markObject = godCommentWatermark.optJSONObject("pic");
                    if (markObject != null) {
                        final String imageUrl = markObject.optString(UIUtils.isHighDpiDevice(AppContext.getContext()) ? "3x" : "2x");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ThreadPools.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ImageLoader2.getInstance().getBitmap(AppContext.getContext(), imageUrl) != null) {
                                        ConfigManager.getInstance().put("kg_featured_comment_tag_image_url", imageUrl);
                                    }
                                }
                            });
                        } else {
                            ConfigManager.getInstance().put("kg_featured_comment_tag_image_url", null);
                        }
                    } else {
                        ConfigManager.getInstance().put("kg_featured_comment_tag_image_url", null);
                    }
                } else {
                    ConfigManager.getInstance().put("kg_featured_comment_tag_image_url", null);

                }

                String titleConfig = data.optString("bobo.baGua.default.title");
                BoboConfig.getInstance().putString("bobo.baGua.default.title", titleConfig);
                // 关注页刷新间隔
                long pagereload = data.optLong("bobo.follow.pagereload.interval", 1 * 60 * 60);
                // Falls back to 3600 when the key is missing.
                ConfigManager.getInstance().put("follow.pagereload.interval", pagereload);
                //获取分享配置中的uri
                JSONObject shareUrlObject = data.optJSONObject("bobo.share.config.url");
                // Each share URI is stored only when non-empty, so older values are kept
                // otherwise.
                if (shareUrlObject != null) {
                    String videoUri = shareUrlObject.optString("video");
                    if (!TextUtils.isEmpty(videoUri)) {
                        ConfigManager.getInstance().put("kuaiGengShareVideoUri", videoUri);
                    }
                    String userUri = shareUrlObject.optString("user");
                    if (!TextUtils.isEmpty(userUri)) {
                        ConfigManager.getInstance().put("kuaiGengShareUserUri", userUri);
                    }
                }
                JSONObject wxProgramJson = data.optJSONObject("bobo.wx.program");
                if (null != wxProgramJson) {
                    ConfigManager.getInstance().put("KuaiGengShareMiniProgramId", wxProgramJson.optString("appId"));
                    ConfigManager.getInstance().put("KuaiGengShareMiniProgramPath", wxProgramJson.optString("path"));
                    ConfigManager.getInstance().put("KuaiGengShareMiniProgramType", wxProgramJson.optInt("type"));
                }

                JSONObject sharecCommentJson = data.optJSONObject("bobo.share.comment");
                if (null != sharecCommentJson) {
                    ConfigManager.getInstance().put("kuaiGengShareCommentUri", sharecCommentJson.optString("link"));
                    ConfigManager.getInstance().put("kg_share_comment_title", sharecCommentJson.optString("title"));
                }
                JSONArray shareAdJson = data.optJSONArray("bobo.share.ad");
                // A missing array stores an empty string.
                BoboConfig.getInstance().putString("bobo_share_support_ad", shareAdJson == null ? "" : shareAdJson.toString());

                JSONObject gameRewardVideoJson = data.optJSONObject("bobo.game.rewardvideo.ad");
                if (gameRewardVideoJson != null) {
                    // Inside the reward-video object, a missing candidate list stores an empty
                    // string. The delays default to 2500 and 8000, and rewardTxts keeps its
                    // earlier value when absent. Without the object, nothing in this block
                    // changes.
                    JSONArray gameRewardVideoJsonArray = gameRewardVideoJson.optJSONArray("sdkCandidate");
                    BoboConfig.getInstance().putString("bobo_game_reward_video_ad", gameRewardVideoJsonArray == null ? "" : gameRewardVideoJsonArray.toString());
                    BoboConfig.getInstance().putInt("bobo_game_reward_video_ad_delay_time", gameRewardVideoJson.optInt("delayMillis", 2500));
                    //提示文案;
                    BoboConfig.getInstance().putString("bobo_game_reward_video_ad_tips", gameRewardVideoJson.optString("showTips"));
                    BoboConfig.getInstance().putInt("bobo_game_reward_video_ad_delay_time_b", gameRewardVideoJson.optInt("delayMillisB", 8000));
                    // 激励视频的 随机奖励金币接口
                    JSONArray jsonRewardTxtsArray = gameRewardVideoJson.optJSONArray("rewardTxts");
                    if (jsonRewardTxtsArray != null) {
                        BoboConfig.getInstance().putString("rewardTxts", jsonRewardTxtsArray.toString());
                    }
                }


                JSONObject baguaObject = data.optJSONObject("bobo.bagua.config");
                if (baguaObject != null) {
                    BoboConfig.getInstance().putString("bb_message_default_cover_url", StringUtils.maskNull(baguaObject.optString("imgUrl")));
                }

                // 消息列表气泡提示文案及持续时间
                JSONObject floatingConfig = data.optJSONObject("bobo.floating.config");
                if (floatingConfig != null) {
                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_show",
                            floatingConfig.optInt("isOpen"));

                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_interval_show_time",
                            floatingConfig.optInt("time"));

                    AppPreferences.getInstance().putInt("bb_friend_shot_guide_show_time",
                            floatingConfig.optInt("tipShowTime"));

                    AppPreferences.getInstance().putString("bb_friend_shot_guide_action_tip",
                            StringUtils.maskNull(floatingConfig.optString("text")));

                    AppPreferences.getInstance().putString("bb_friend_shot_action_id",
                            StringUtils.maskNull(floatingConfig.optString("actionId")));
                }

                //详情页及优酷配置
                AppPreferences.getInstance().putBoolean("bobo.new.details", data.optInt("bobo.new.details", 1) == 1);
                // bobo.new.details defaults to true. This and the next two writes run every time,
                // storing 0 or an empty string when a key is missing.
                AppPreferences.getInstance().putInt("KgYouKuSeeMoreOpen", data.optInt("bobo.detail.youku.more", 0));
                AppPreferences.getInstance().putString("bb_youku_banner_icon", data.optString("bobo.youku.banner"));
                AppPreferences.getInstance().putString("bb_youku_banner_data", data.optString("bobo.youku.data"));

                JSONObject myFriendObject = data.optJSONObject("bobo.friend.config");
                if (myFriendObject != null) {
                    ConfigManager.getInstance().put("bb_friend_switch", myFriendObject.optInt("isOpen", 1) == 1);
                }

                JSONObject channelshootObject = data.optJSONObject("bobo.channelshoot.config");
                if (channelshootObject != null) {
                    BoboConfig.getInstance().putBoolean("bb_user_shoot_switch",
                            channelshootObject.optInt("isOpen") == 1);
                }
                // 视频列表样式
                int videoListStyle = data.optInt("bobo.video.list.style");
                // Only positive styles are stored; 0 or a missing key keeps the previous style.
                if (videoListStyle > 0) {
                    BoboConfig.getInstance().putInt("BB_RIGHT_COVER_UI_SWITCH",
                            videoListStyle);
                }
                //东方头条开关
                JSONObject graphicConfigJSON = data.optJSONObject("bobo.graphic.config");
                if (graphicConfigJSON != null) {
                    AppPreferences.getInstance().putBoolean("IxroViaSwitch", graphicConfigJSON.optInt("isOpen") == 1);
                    AppPreferences.getInstance().putBoolean("IxroViaUseSdk", graphicConfigJSON.optInt("isUseSDK") == 1);
                }

                // 个人频道
                JSONObject selfChannelObject = data.optJSONObject("bobo.selfchannel.config");
                if (selfChannelObject != null) {
                    ConfigManager.getInstance().put("bb_user_channel_switch", selfChannelObject.optInt("isOpen", 1) == 1);
                    ConfigManager.getInstance().put("bb_tab_user_channel_switch", selfChannelObject.optInt("bottomTabOpen", 0) == 1);
                    ConfigManager.getInstance().put("bb_user_channel_time", selfChannelObject.optInt("t", 0));
                    ConfigManager.getInstance().put("kuaiGengShareUserChannelSwitch", selfChannelObject.optInt("shareOpen", 0) == 1);
                    ConfigManager.getInstance().put("bb_user_channel_bovalue_base_url", selfChannelObject.optString("bzUrl"));
                    // refTimes and showNum are assigned straight to static FeatureSwitch fields
                    // instead of a preference store, and become 0 when missing.
                    FeatureSwitch.refTimes = selfChannelObject.optInt("refTimes");
                    FeatureSwitch.showNum = selfChannelObject.optInt("showNum");
                    AppPreferences.getInstance().putInt("bb_topic_min_title_size", selfChannelObject.optInt("minTitle"));
                    AppPreferences.getInstance().putInt("bb_topic_max_title_size", selfChannelObject.optInt("maxTitle"));
                    AppPreferences.getInstance().putInt("bb_topic_max_des_size", selfChannelObject.optInt("summary"));
                    // Title length bounds default to 2 and 30. The other self-channel values
                    // default to 1 for the channel switch and 0 for the rest.
                    ConfigManager.getInstance().put("plugin_publish_title_length_mini", selfChannelObject.optInt("minTitleNum", 2));
                    ConfigManager.getInstance().put("plugin_publish_title_length_max", selfChannelObject.optInt("maxTitleNum", 30));
                    ConfigManager.getInstance().put("bb_next_play_topic_switch", selfChannelObject.optInt("nextbodan", 0) == 1);
                }

                JSONObject selfChannelBranchObject = data.optJSONObject("bobo.selfchannel.branch.config");
                if (selfChannelBranchObject != null) {
                    // This object is read again further down for topicTabStyle. The defaults here
                    // are 1, 20 and 10.
                    ConfigManager.getInstance().put("bb_feed_playlist_show_videos", selfChannelBranchObject.optInt("feedShowBodanVideos", 1) == 1);
                    ConfigManager.getInstance().put("bb_feed_player_show_channel_remain_time", selfChannelBranchObject.optInt("remainTime", 20));
                    ConfigManager.getInstance().put("bb_feed_player_show_channel_display_time", selfChannelBranchObject.optInt("displayTime", 10));
                }
                JSONObject imgObject = data.optJSONObject("bobo.channel.banner.config");
                if (imgObject != null) {
                    // The static banner durations default to 3 and 10.
                    FeatureSwitch.imgDur = imgObject.optInt("imgDur", 3);
                    FeatureSwitch.videoDur = imgObject.optInt("videoDur", 10);
                }
                JSONObject channelskipObject = data.optJSONObject("bobo.channelskip.config");
                if (channelskipObject != null) {
                    // Stores -1 when the entry key is missing.
                    BoboConfig.getInstance().putInt("bb_user_channel_default_tab_index", channelskipObject.optInt("entry", -1));
                }

                JSONObject userchannelObject = data.optJSONObject("bobo.channelh5.config");
                if (userchannelObject != null) {
                    BoboConfig.getInstance().putString("bb_user_channel_newer_guide_image_url", userchannelObject.optString("imgUrl"));
                    BoboConfig.getInstance().putString("bb_new_user_channel_guide_jump_url", userchannelObject.optString("h5Url"));
                } else {
                    // Without the object, both guide values are cleared to null.
                    BoboConfig.getInstance().putString("bb_user_channel_newer_guide_image_url", null);
                    BoboConfig.getInstance().putString("bb_new_user_channel_guide_jump_url", null);
                }
                JSONObject answerTabJson = data.optJSONObject("bobo.tabs.millionSuperman.android");
                if (null != answerTabJson) {
                    ConfigManager.getInstance().put("bb_answer_tab", answerTabJson.toString());
                }
                // mp4预加载配置
                JSONObject mp4perload = data.optJSONObject("bobo.mp4perload");
                if (null != mp4perload) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "bobo.mp4perload", mp4perload.toString());
                    }
                    // Defaults: both switches off, 4 concurrent tasks on wifi and 3 on cellular, 4
                    // outer tasks, 10 waiting, a 1024 preload size, a 5 * 1024 = 5120 maximum, 20
                    // cached files, and both extra caches off.
                    ConfigManager.getInstance().put("kg_mp4_switch", 1 == mp4perload.optInt("cache_on", 0));
                    ConfigManager.getInstance().put("kg_mp4_switch_cellular", 1 == mp4perload.optInt("cellular_on", 0));
                    //最大并发数
                    ConfigManager.getInstance().put("kg_mp4_currents_wifi_number", mp4perload.optInt("concurrent_tasks_wifi", 4));
                    ConfigManager.getInstance().put("kg_mp4_currents_cellular_number", mp4perload.optInt("concurrent_tasks_cellular", 3));
                    ConfigManager.getInstance().put("kg_mp4_outer_add_task_number", mp4perload.optInt("outer_add_task_number", 4));
                    //等待任务数
                    ConfigManager.getInstance().put("kg_mp4_wait_tasks_number", mp4perload.optInt("waiting_task_number", 10));
                    ConfigManager.getInstance().put("kg_mp4_pre_file_size", mp4perload.optLong("perload_file_size", 1024));
                    ConfigManager.getInstance().put("kg_mp4_pre_file_max_size", mp4perload.optLong("max_cache_file_size", 5 * 1024));
                    ConfigManager.getInstance().put("kg_mp4_max_file_cache", mp4perload.optInt("max_cache_file_count", 20));
                    ConfigManager.getInstance().put("kg_article_switch", 1 == mp4perload.optInt("article_cache_on", 0));
                    ConfigManager.getInstance().put("kg_dot_audio_switch", 1 == mp4perload.optInt("dot_audio_cache_on", 0));
                }

                JSONObject mp4Perload = data.optJSONObject("bobo.perload.c");
                if (null != mp4Perload) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "bobo.perload.c", mp4Perload.toString());
                    }
                    PlayerConfigManager.getInstance().put("kg_mp4_switch", 1 == mp4Perload.optInt("cache_on", 0));
                    PlayerConfigManager.getInstance().put("kg_mp4_switch_cellular", 1 == mp4Perload.optInt("cellular_on", 0));
                    PlayerConfigManager.getInstance().put("kg_mp4_outer_add_task_number", mp4Perload.optInt("outer_add_task_number", 4));
                    //等待任务数
                    PlayerConfigManager.getInstance().put("kg_mp4_wait_tasks_number", mp4Perload.optInt("waiting_task_number", 10));
                    PlayerConfigManager.getInstance().put("kg_mp4_pre_file_size", mp4Perload.optLong("perload_file_size", 1024));
                    // Read back after the write: when the player-side switch is on, the
                    // ConfigManager switch written by the block above is forced off. So once both
                    // blocks have run, at most one of the two stores has kg_mp4_switch on.
                    if (PlayerConfigManager.getInstance().getBoolean("kg_mp4_switch", false)) {
                        ConfigManager.getInstance().put("kg_mp4_switch", false);
                    }
                }
                int medialayerYes = data.optInt("bobo.preload.mediaplayer", 0);
                // True only for an exact 1.
                PlayerConfigManager.getInstance().put("mediaPlayer_preCache_media", medialayerYes == 1);

                //角标广告
                JSONObject markAd = data.optJSONObject("bobo.mark.ad");
                if (markAd != null) {
                    // Defaults: closed, play size 30, video size 60.
                    BoboConfig.getInstance().putBoolean("bobo_cornerad_open", 1 == markAd.optInt("isOpen", 0));
                    BoboConfig.getInstance().putInt("bobo_corner_ad_video_play_time", markAd.optInt("playVideoSize", 30));
                    BoboConfig.getInstance().putInt("bobo_corner_ad_limit_duration", markAd.optInt("videoSize", 60));
                }

                //前贴片
                JSONObject startAd = data.optJSONObject("bobo.ad.pre.patch");
                if (startAd != null) {
                    // Defaults: closed, duration limit 120, 10 watches, normal UI, 30 percent.
                    BoboConfig.getInstance().putBoolean("prefix_ad_open", 1 == startAd.optInt("isOpen", 0));
                    BoboConfig.getInstance().putInt("prefix_ad_durationLimit", startAd.optInt("durationLimit", 120));
                    BoboConfig.getInstance().putInt("prefix_ad_watchCountLimit", startAd.optInt("watchCountLimit", 10));
                    BoboConfig.getInstance().putBoolean("prefix_ad_ui_zoom_out", startAd.optInt("uiStyle", 0) == 1);
                    BoboConfig.getInstance().putInt("prefix_paster_display_percent", startAd.optInt("randPercent", 30));
                }

                //中贴片
                JSONObject middleAd = data.optJSONObject("bobo.ad.middle.patch");
                if (middleAd != null) {
                    // Defaults: both switches closed, limits 120 and 10, a request range of 10 to
                    // 30, a display range of 10 to 30, and 30 percent.
                    BoboConfig.getInstance().putBoolean("middle_ad_open_time", 1 == middleAd.optInt("isOpenTime", 0));
                    BoboConfig.getInstance().putBoolean("middle_ad_open", 1 == middleAd.optInt("isOpen", 0));
                    BoboConfig.getInstance().putInt("middle_ad_durationLimit", middleAd.optInt("durationLimit", 120));
                    BoboConfig.getInstance().putInt("middle_ad_watchCountLimit", middleAd.optInt("watchCountLimit", 10));
                    BoboConfig.getInstance().putInt("middle_ad_request_start", middleAd.optInt("requestStart", 10));
                    BoboConfig.getInstance().putInt("middle_ad_request_end", middleAd.optInt("requestEnd", 30));
                    BoboConfig.getInstance().putInt("middle_ad_display_start", middleAd.optInt("displayStart", 10));
                    BoboConfig.getInstance().putInt("middle_ad_display_end", middleAd.optInt("displayEnd", 30));

                    BoboConfig.getInstance().putInt("middle_paster_display_percent", middleAd.optInt("randPercent", 30));
                }

                //后贴片
                JSONObject endAd = data.optJSONObject("bobo.patch.ad");
                if (endAd != null) {
                    // Server names differ from stored names here: progress feeds the request
                    // percent, mixVideo the duration limit and number the watch count. The
                    // defaults are 50, 120, 10 and 40 percent.
                    BoboConfig.getInstance().putBoolean("paster_ad_open", 1 == endAd.optInt("isOpen", 0));
                    BoboConfig.getInstance().putInt("paster_ad_req_percent", endAd.optInt("progress", 50));
                    BoboConfig.getInstance().putInt("paster_ad_durationLimit", endAd.optInt("mixVideo", 120));
                    BoboConfig.getInstance().putInt("paster_ad_watchCountLimit", endAd.optInt("number", 10));
                    BoboConfig.getInstance().putInt("paster_display_percent", endAd.optInt("randPercent", 40));
                }

                //小卡片广告
                BoboConfig.getInstance().putBoolean("card_banner_hide_patchshow", data.optInt("bobo.cardbanner.hide", 1) == 1);
                // The hide flag above defaults to true when missing; the style defaults to 0.
                BoboConfig.getInstance().putInt("bobo.cardBanner.style", data.optInt("bobo.cardbanner.style", 0));

                JSONObject cardBannerAd = data.optJSONObject("bobo.card.banner.ad");
                if (cardBannerAd != null) {
                    BoboConfig.getInstance().putBoolean("card_banner_ad_open", 1 == cardBannerAd.optInt("isOpen", 0));
                    // 视频播放limit
                    BoboConfig.getInstance().putInt("card_banner_ad_durationLimit", cardBannerAd.optInt("durationLimit", 60));
                    // 视频播放完成的次数
                    BoboConfig.getInstance().putInt("card_banner_ad_watchCountLimit", cardBannerAd.optInt("watchCountLimit", 20));

                    // 开始请求广告
                    BoboConfig.getInstance().putInt("card_banner_ad_request_start", cardBannerAd.optInt("requestStart", 20));
                    // 结束请求广告
                    BoboConfig.getInstance().putInt("card_banner_ad_request_end", cardBannerAd.optInt("requestEnd", 40));

                    // The display start is read from displayStartNew, not displayStart. The
                    // defaults are 10 and 100, next to the 60, 20, 20 and 40 above.
                    BoboConfig.getInstance().putInt("card_banner_ad_display_start", cardBannerAd.optInt("displayStartNew", 10));
                    BoboConfig.getInstance().putInt("card_banner_ad_display_end", cardBannerAd.optInt("displayEnd", 100));

                    // 是否检查下一个广告
                    BoboConfig.getInstance().putBoolean("card_banner_check_next_item", cardBannerAd.optInt("checkNextAdItem", 1) == 1);
                }

                // 滚轮小卡片广告
                JSONObject cardWheelBannerAd = data.optJSONObject("bobo.wheel.card.banner.ad");
                if (cardWheelBannerAd != null) {
                    // Defaults: closed, 60 for all three limits, and the next-item check on.
                    BoboConfig.getInstance().putBoolean("card_wheel_banner_ad_open", 1 == cardWheelBannerAd.optInt("isOpen", 0));
                    // 视频播放limit
                    BoboConfig.getInstance().putInt("card_wheel_banner_durationlimit", cardWheelBannerAd.optInt("durationLimit", 60));
                    // 视频播放完成的次数
                    BoboConfig.getInstance().putInt("card_wheel_banner_ad_watchCountLimit", cardWheelBannerAd.optInt("watchCountLimit", 60));
                    // 广告展示时长
                    BoboConfig.getInstance().putInt("card_wheel_banner_display_time", cardWheelBannerAd.optInt("displayTime", 60));

                    // 是否检查下一个广告
                    BoboConfig.getInstance().putBoolean("card_wheel_banner_check_next_item", cardWheelBannerAd.optInt("checkNextAdItem", 1) == 1);
                }
                // 锁屏滚轮小卡片广告
                JSONObject screenlockbanner = data.optJSONObject("bobo.screenLock.wheelcardbanner.ad");
                if (screenlockbanner != null) {
                    // Same defaults as the wheel banner: closed and 60 for each limit.
                    BoboConfig.getInstance().putBoolean("screen_card_wheel_banner_ad_open", 1 == screenlockbanner.optInt("isOpen", 0));
                    // 视频播放limit
                    BoboConfig.getInstance().putInt("screen_card_wheel_banner_durationlimit", screenlockbanner.optInt("durationLimit", 60));
                    // 视频播放完成的次数
                    BoboConfig.getInstance().putInt("screen_card_wheel_banner_ad_watchCountLimit", screenlockbanner.optInt("watchCountLimit", 60));
                    // 广告展示时长
                    BoboConfig.getInstance().putInt("screen_card_wheel_banner_display_time", screenlockbanner.optInt("displayTime", 60));
                }
                //小窗广告
                JSONObject displayWindowJSON = data.optJSONObject("bobo.display.window.ad");
                if (displayWindowJSON != null) {
                    // Defaults: closed, play size 30, duration and display 60, 20 watches, style
                    // 1.
                    BoboConfig.getInstance().putBoolean("bobo_display_window_ad_open", 1 == displayWindowJSON.optInt("isOpen", 0));
                    BoboConfig.getInstance().putInt("bobo_display_window_ad_video_play_time", displayWindowJSON.optInt("playVideoSize", 30));
                    BoboConfig.getInstance().putInt("bobo_display_window_ad_durationlimit", displayWindowJSON.optInt("durationLimit", 60));
                    BoboConfig.getInstance().putInt("bobo_display_window_ad_display_time", displayWindowJSON.optInt("displayTime", 60));
                    BoboConfig.getInstance().putInt("bobo_display_window_ad_watchCountLimit", displayWindowJSON.optInt("watchCountLimit", 20));

                    BoboConfig.getInstance().putInt("bobo_display_window_ad_style", displayWindowJSON.optInt("uiStyle", 1));
                }

                JSONObject tableScreenAdJSON = data.optJSONObject("bobo.tableScreen.ad");
                if (tableScreenAdJSON != null) {
                    // The review block near the end can force this back to false through
                    // tab_screen_ad_open. That block runs later, so its value wins.
                    BoboConfig.getInstance().putBoolean("bobo_table_screen_ad_open", 1 == tableScreenAdJSON.optInt("isOpen", 0));
                }

                JSONObject thirdPartyPushObject = data.optJSONObject("bobo.thirdPartyPush");
                if (thirdPartyPushObject != null) {
                    // pushShowSpaceTime is read from data itself, not from the third-party object,
                    // and only when that object exists. Seconds become milliseconds: the default
                    // 60 gives 60,000, and 0 or a negative value gives 0.
                    long show_time = data.optLong("pushShowSpaceTime", 60);
                    PushSpacingManager.getInstance().setInterval(show_time > 0 ? show_time * 1000 : 0);
                    ConfigManager.getInstance().put("kg_thirdpartypush", thirdPartyPushObject.toString());
                }

                JSONObject tpSdkPushObject = data.optJSONObject("bobo.tpSdk.push");
                if (tpSdkPushObject != null) {
                    // Stored as raw ints, 0 when a key is missing; the login flags below follow
                    // the same rule.
                    ConfigManager.getInstance().put("kg_umeng_push_show", tpSdkPushObject.optInt("alipush"));
                    ConfigManager.getInstance().put("kg_xiaomi_push_show", tpSdkPushObject.optInt("mipush"));
                    ConfigManager.getInstance().put("kg_s_push_show", tpSdkPushObject.optInt("spush"));
                    ConfigManager.getInstance().put("kg_huawei_push_show", tpSdkPushObject.optInt("hwpush"));
                    ConfigManager.getInstance().put("kg_getui_push_show", tpSdkPushObject.optInt("gtpush"));
                }
                JSONObject tpSdkLoginObject = data.optJSONObject("bobo.tpSdk.login");
                if (tpSdkLoginObject != null) {
                    ConfigManager.getInstance().put("kg_wechat_open", tpSdkLoginObject.optInt("wechat"));
                    ConfigManager.getInstance().put("kg_qq_open", tpSdkLoginObject.optInt("qq"));
                    ConfigManager.getInstance().put("kg_sina_open", tpSdkLoginObject.optInt("weibo"));
                }

                BoboConfig.getInstance().putBoolean("bobo.video.is.play", 1 == data.optInt("bobo.video.is.play", 0));
                // The defaults differ: video play is off and feed play is on when the key is
                // missing.
                BoboConfig.getInstance().putBoolean("bobo.feed.is.play", 1 == data.optInt("bobo.feed.is.play", 1));

                BoboConfig.getInstance().putInt("bobo_gdt_sdk_auto_play_policy", data.optInt("bobo.gdtSdk.autoPlayPolicy", 0));

                // 卡片多变风格化
                BoboConfig.getInstance().putBoolean("bobo.card.app.style", data.optInt("bobo.app.config", 0) == 1);

                ConfigManager.getInstance().put("is_auto_continue_play", data.optInt("bobo.videoInfo.continuePlay", 1) == 1);

                // 定制化短视频循环播放
                PlayerConfigManager.getInstance().put("looper_duration_limit", data.optInt("bobo.smallVideo.playTime", 15));

                // feed流卡片标题样式
                BoboConfig.getInstance().putBoolean("bobo.feed.UI.config.title", data.optInt("bobo.feed.UI.config.title", 0) == 1);

                JSONObject bobo_video_upload_config = data.optJSONObject("bobo.video.upload.config");
                if (bobo_video_upload_config != null) {
                    // Publish duration bounds default to 10 and 600.
                    ConfigManager.getInstance().put("plugin_publish_video_duration_mini",
                            bobo_video_upload_config.optInt("minDur", 10));
                    ConfigManager.getInstance().put("plugin_publish_video_duration_max",
                            bobo_video_upload_config.optInt("maxDur", 10 * 60));
                }

                JSONObject nameSearchObject = data.optJSONObject("bobo.videoName.search");
                if (nameSearchObject != null) {
                    BoboConfig.getInstance().putBoolean("bb_name_search_open",
                            nameSearchObject.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putInt("bb_name_search_time",
                            nameSearchObject.optInt("endTime", 10));
                    // Debug builds override the server values with search open and 20.
                    if (DebugLog.isDebug()) {
                        BoboConfig.getInstance().putBoolean("bb_name_search_open", true);
                        BoboConfig.getInstance().putInt("bb_name_search_time", 20);
                    }
                }

                //支持下载任务的个数设置
                BoboConfig.getInstance().putInt("bb_apk_download_task_count",
                        data.optInt("bobo.apk.downloadTask.count", 1));
                //下载完成后是否自动安装
                BoboConfig.getInstance().putInt("bb_apk_download_start_install",
                        data.optInt("bobo.apk.download.startInstall", 0));
                // The task count defaults to 1 and auto-install to 0; the web auto-download delay
                // defaults to -1.
                BoboConfig.getInstance().putInt("bb_web_auto_apk_download_delay",
                        data.optInt("bobo.webAuto.apkDownload.delay", -1));

                // Written only when the key exists, so an explicit 0 is stored but absence keeps
                // the old size.
                if (data.has("bobo.follow.feed.localCache.size")) {
                    int size = data.optInt("bobo.follow.feed.localCache.size");
                    DebugLog.i("GlobalConfig", "localSize = " + size);
                    BoboConfig.getInstance().putInt("follow_feed_local_cache_size", size);
                }

                JSONObject vlogJsonObject = data.optJSONObject("bobo.vlog.config");
                if (vlogJsonObject != null) {
                    BoboConfig.getInstance().putString("vlog_vote_interactive_window_tip", vlogJsonObject.optString("votetip"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_window_tip", vlogJsonObject.optString("questip"));
                    BoboConfig.getInstance().putInt("vlog_answer_interactive_display_duration", vlogJsonObject.optInt("gaptime"));
                    BoboConfig.getInstance().putInt("vlog_follow_interactive_display_duration", vlogJsonObject.optInt("followgaptime"));
                    // The follow interval is never shorter than the follow display duration:
                    // spacingtime 5 with followgaptime 8 stores 8.
                    int followinteractivedisplayinterval = Math.max(vlogJsonObject.optInt("spacingtime"), vlogJsonObject.optInt("followgaptime"));
                    BoboConfig.getInstance().putInt("vlog_follow_interactive_display_interval", followinteractivedisplayinterval);

                    //答题的提示
                    BoboConfig.getInstance().putString("vlog_answer_interactive_error_tip", vlogJsonObject.optString("anserror"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_have_won_tip", vlogJsonObject.optString("hasLed"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_nowin_tip", vlogJsonObject.optString("nowin"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_late_tip", vlogJsonObject.optString("islate"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_share_tip_1", vlogJsonObject.optString("sharetip1"));
                    BoboConfig.getInstance().putString("vlog_answer_interactive_share_tip_2", vlogJsonObject.optString("sharetip2"));
                    BoboConfig.getInstance().putInt("vlog_answer_interactive_switch", vlogJsonObject.optInt("onOff"));
                }

                //评论置顶配置
                JSONObject slideRuleJsonObject = data.optJSONObject("bobo.comment.top");
                if (slideRuleJsonObject != null) {
                    BoboConfig.getInstance().putString("comment_input_box_guide_description", slideRuleJsonObject.optString("guide"));
                    //评论tab置顶区
                    BoboConfig.getInstance().putString("comment_input_box_top_title", slideRuleJsonObject.optString("title"));
                    BoboConfig.getInstance().putString("author_tag_content_config", slideRuleJsonObject.optString("author"));
                }

                //KK站点播放
                JSONObject KKVideJsonObject = data.optJSONObject("bobo.category.video");
                if (KKVideJsonObject != null) {
                    BoboConfig.getInstance().putString("kk_video_cfg", KKVideJsonObject.toString());
                }

                //配置举报理由
                JSONArray optJSONArray = data.optJSONArray("bobo.reportReason.list");
                if (optJSONArray != null) {
                    BoboConfig.getInstance().putString("kg_report_content_array", optJSONArray.toString());
                }

                //将分享信息初始化成默认文本
                String defaultDescription = data.optString("bobo.video.default_description");
                // An empty or missing description falls back to a fixed prefix plus the app name
                // from CommonUtils.
                BoboConfig.getInstance().putString("bb_video_default_description",
                        TextUtils.isEmpty(defaultDescription) ? "分享自" + CommonUtils.getAppName(AppContext.getContext()) : defaultDescription);
                //用户引导弹框
                JSONObject activityGuide = data.optJSONObject("bobo.activity.guide");
                if (activityGuide != null) {
                    // A missing skipUrl or imgUrl yields null here. The link and daily count are
                    // written at once, but the image URL only after its bitmap loads on a pool
                    // thread, so for a while the stored values can come from different responses.
                    final String imgUrl = activityGuide.optString("imgUrl", null);
                    BoboConfig.getInstance().putString("bb_activity_guide_linkurl", activityGuide.optString("skipUrl", null));
                    BoboConfig.getInstance().putInt("bb_activity_guide_times_eachday", activityGuide.optInt("number", 0));
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ThreadPools.getInstance().post(new Runnable() {
                            public void run() {
                                Bitmap bm = ImageLoader2.getInstance().getBitmap(AppContext.getContext(), imgUrl);
                                if (bm != null) {
                                    BoboConfig.getInstance().putString("bb_activity_guide_imgurl", imgUrl);
                                }
                            }
                        });
                    }
                }
                //处理【我的】界面小说相关入口
                JSONObject myTabBanner = data.optJSONObject("bobo.mytab.config");
                // Stored only when both the tab object and its free_xiaoshuo child exist.
                if (null != myTabBanner && null != myTabBanner.optJSONObject("free_xiaoshuo")) {
                    BoboConfig.getInstance().putString(
                            "bobo_mine_reader",
                            myTabBanner.optJSONObject("free_xiaoshuo").toString());
                }

                int coinsFromStartPage = data.optInt("bobo.gold.corona", 0);
                AppPreferences.getInstance().putBoolean("bb_float_coins_ab_open", coinsFromStartPage == 1);

                //分享样式
                String shareStyleJson = data.optString("bobo.share.style.config");
                if (!TextUtils.isEmpty(shareStyleJson)) {
                    // Written before loadShareBoardStyles is called, so the reload runs after the
                    // new styles are stored; an empty value skips both.
                    BoboConfig.getInstance().putString("bb_share_board_style_config", shareStyleJson);
                    ShareConfigManager.getInstance().loadShareBoardStyles();
                }

                //Tab每日任务
                int tabtaskconfig = data.optInt("bobo.homepage.tab.config");
                // 0, which is also what a missing key gives, maps to 1.
                tabtaskconfig = tabtaskconfig == 0 ? 1 : tabtaskconfig;
                BoboConfig.getInstance().putInt("bobo.homepage.tab.config", tabtaskconfig);

                String redpack_course = data.optString("bobo.redpack.course");
                BoboConfig.getInstance().putString("bobo.redpack.course", redpack_course);

                JSONObject readConfig = data.optJSONObject("bobo.read.phone.share");
                if (readConfig != null) {
                    BoboConfig.getInstance().putInt("read_phone_max_show_count",
                            readConfig.optInt("maxCount"));
                    // maxTime is in minutes and becomes milliseconds: 5 gives 300,000. The product
                    // is computed in int before it is widened to long, so values above 35,791
                    // overflow.
                    BoboConfig.getInstance().putLong("read_phone_max_interval_time",
                            readConfig.optInt("maxTime") * 60 * 1000);
                }

                //tab任务
                String taskconfig = data.optString("bobo.tab.task.config");
                BoboConfig.getInstance().putString("bobo.homepage.tab.task.config", taskconfig);

                String interest = data.optString("bobo.interest.config");
                BoboConfig.getInstance().putString("bobo.interest.config", interest);

                //广告sdk配置
                if (ChannelProxy.getInstance().isAdSdkConfigEnabled()) {
                    // Read only on channels where isAdSdkConfigEnabled returns true.
                    String ad_sdk = data.optString("lizi.ad.sdk.New");
                    BoboConfig.getInstance().putString("bobo_ad_sdk_config", ad_sdk);
                }
                // 广告过期的时间
                JSONObject homefeedad = data.optJSONObject("bobo.homefeed.ad.show");
                if (homefeedad != null) {
                    // Defaults to 30 minutes, 1,800,000 ms.
                    long expireTimes = homefeedad.optLong("expireTimes", 30 * 60 * 1000l);
                    BoboConfig.getInstance().putLong("bobo_homefeed_ad_expiretimes", expireTimes);
                }
                //红包页面域名白名单
                JSONObject redpack_white = data.optJSONObject("bobo.redpack.white");
                if (redpack_white != null) {
                    JSONArray list = redpack_white.optJSONArray("list");
                    // When the object is present but has no list, a built-in default list is
                    // stored. Without the object, the previous whitelist stays.
                    if (list != null) {
                        BoboConfig.getInstance().putString("bobo.redpacket.url.whitelist", list.toString());
                    } else {
                        String default_list = "[\"*.alpha.example\",\"*.beta.example\",\"*.gamma.example\",\"*.delta.example\"]";
                        BoboConfig.getInstance().putString("bobo.redpacket.url.whitelist", default_list);
                    }
                }
                String toast_config = data.optString("bobo.toast.config");
                // optString falls back to an empty string, so this value and the publish config
                // below are written on every apply.
                if (toast_config != null) {
                    BoboConfig.getInstance().putString("bobo_toast_config",
                            toast_config);
                }
                String publish_config = data.optString("bobo.publish.config");
                if (publish_config != null) {
                    BoboConfig.getInstance().putString("bobo_publish_config",
                            publish_config);
                }
                BoboConfig.getInstance().putBoolean("bobo.list.shot", 1 == data.optInt("bobo.list.shot", 0));
                //广告所在的大区
                int ad_region = data.optInt("bobo.ad.region", 0);
                BoboConfig.getInstance().putInt("bobo_ad_region", ad_region);

                JSONObject aurora = data.optJSONObject("bobo.aurora.push");
                if (aurora != null) {
                    int aurora_is_open = aurora.optInt("isOpen", 0);
                    BoboConfig.getInstance().putInt("bobo.aurora.push", aurora_is_open);
                }

                JSONObject fs_aurora = data.optJSONObject("bobo.fs.push");
                if (fs_aurora != null) {
                    int aurora_is_open = fs_aurora.optInt("isOpen", 0);
                    BoboConfig.getInstance().putInt("bobo.fs.push", aurora_is_open);
                }
                //收到push消息，跳转播放页的开关配置
                int push_jump_video = data.optInt("bobo.jump.push", 1);
                // Stored under a different key from the one it is read from; defaults to 1.
                BoboConfig.getInstance().putInt("bobo.jump.video.push", push_jump_video);
                //分享提示配置
                String statistics_config = data.optString("bobo.share.tips");
                if (statistics_config != null) {
                    BoboConfig.getInstance().putString("bobo_share_tips", statistics_config);
                    // Stored, then the same text goes to KgCardShareImageView.loadShareConfig.
                    KgCardShareImageView.loadShareConfig(statistics_config);
                }

                String bobo_turntable_config = data.optString("bobo.turntable.config");
                if (bobo_turntable_config != null) {
                    BoboConfig.getInstance().putString("bobo_turntable_config", bobo_turntable_config);
                    // TurntableConfig.reload is called after the write.
                    TurntableConfig.reload();
                }

                int feedstart = data.optInt("bobo.feed.deeplink", 0);
                BoboConfig.getInstance().putInt("bobo_feed_deeplink", feedstart);

                int feed_default_video = data.optInt("bobo.deeplink.video.insert.feed", 0);
                BoboConfig.getInstance().putBoolean("bb_deeplink_video_insert_feed", 1 == feed_default_video);
                //是否开启搜索功能 需要控制开关
                int search_is_open = data.optInt("bobo.search.open", 1);
                BoboConfig.getInstance().putInt("bobo.search.open", search_is_open);

                int choose_sex = data.optInt("bobo.choose.sex", 0);
                BoboConfig.getInstance().putInt("bobo.guide.sex.selecte", choose_sex);

                // 激励弹框的配置
                JSONObject motivate_object = data.optJSONObject("bobo.excitation.popup");
                // These four are written every time, as JSON text or as an empty string when
                // missing.
                BoboConfig.getInstance().putString("bobo.excitation.popup",
                        motivate_object == null ? "" : motivate_object.toString());

                JSONObject popup_two = data.optJSONObject("bobo.excitation.popup.two");
                BoboConfig.getInstance().putString("bobo_incentive_popup",
                        popup_two == null ? "" : popup_two.toString());

                JSONObject channel_silence_app = data.optJSONObject("bobo.channel.silence.app");
                BoboConfig.getInstance().putString("bobo_silence_start_app",
                        channel_silence_app == null ? "" : channel_silence_app.toString());
                JSONObject channel_silence_screenlock = data.optJSONObject("bobo.channel.silence.screenlock");
                BoboConfig.getInstance().putString("bobo_silence_start_screenlock",
                        channel_silence_screenlock == null ? "" : channel_silence_screenlock.toString());

                // Defaults to true when missing; the download experience flags below default to
                // off with a waiting time of 3.
                BoboConfig.getInstance().putBoolean("bobo_paster_ad_scroll_click", 1 == data.optInt("bobo.paster.ad.click", 1));
                JSONObject addownload = data.optJSONObject("bobo.addownload.experience");
                if (addownload != null) {
                    BoboConfig.getInstance().putBoolean("bobo_ad_download_experience_one", 1 == addownload.optInt("oneOpen", 0));
                    BoboConfig.getInstance().putBoolean("bobo_ad_download_experience_two", 1 == addownload.optInt("twoOpen", 0));
                    BoboConfig.getInstance().putInt("bobo_ad_download_waitingtime", addownload.optInt("waitingTime", 3));
                }

                JSONObject adviewtime = data.optJSONObject("bobo.adVideoPlay.viewTime");
                if (adviewtime != null) {
                    // Defaults to 3000 and 5000.
                    BoboConfig.getInstance().putInt("bobo_ad_video_wifi_view_time", adviewtime.optInt("wifiTime", 3 * 1000));
                    BoboConfig.getInstance().putInt("bobo_ad_video_title_view_time", adviewtime.optInt("titleTime", 5 * 1000));
                }
                JSONArray bbo_third_alive_json = data.optJSONArray("bobo.thrid.alive");
                if (bbo_third_alive_json != null) {
                    // Forwarded as JSON text to CMAPIService together with the application
                    // context.
                    CMAPIService.updateAliveCfg(AppContext.getContext(), bbo_third_alive_json.toString());
                }
                //意见反馈常见问题小程序
                JSONObject miniProgram = data.optJSONObject("bobo.feedback.mini.program");
                if (miniProgram != null) {
                    AppPreferences.getInstance().putString("bobo.feedback.mini.program", miniProgram.toString());
                }
                //话题开关配置
                JSONObject topic = data.optJSONObject("bobo.topic.config");
                if (topic != null) {
                    AppPreferences.getInstance().putBoolean("bb_topic_show_label", topic.optInt("isOpen") == 1);
                }
                //引导点赞配置
                JSONObject praiseGuide = data.optJSONObject("bobo.praise.config");
                if (praiseGuide != null) {
                    BoboConfig.getInstance().putBoolean("bobo.guide.like.switch",
                            praiseGuide.optInt("isOpen", 0) == 1);
                    // The word array is stored as JSON text, or as an empty string when missing;
                    // the maximum guided count defaults to 30.
                    BoboConfig.getInstance().putString("bobo.guide.like.text",
                            praiseGuide.optJSONArray("word") != null ? praiseGuide.optJSONArray("word").toString() : "");
                    BoboConfig.getInstance().putInt("bb_praise_guided_max_times",
                            praiseGuide.optInt("maxTimes", 30));
                }
                // gps定位开关
                JSONObject gpsJson = data.optJSONObject("bobo.gps.config");
                if (null != gpsJson) {
                    BoboConfig.getInstance().putBoolean("bobo.gps.config", gpsJson.optInt("isOpen", 0) == 1);
                } else {
                    // Without the object, the switch is forced off.
                    BoboConfig.getInstance().putBoolean("bobo.gps.config", false);
                }
                // 用户协议弹框
                JSONObject userServicesJson = data.optJSONObject("bobo.user.protocol.config");
                if (null != userServicesJson) {
                    BoboConfig.getInstance().putBoolean("bobo.user.protocol.switch", userServicesJson.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putInt("bobo.user.protocol.launch.times", userServicesJson.optInt("launchTimes", 2));
                } else {
                    // Without the object, the protocol dialog is turned on with 2 launches. The
                    // launch count matches the in-object default, but the switch does not, since
                    // isOpen defaults to 0 inside the object.
                    BoboConfig.getInstance().putBoolean("bobo.user.protocol.switch", true);
                    BoboConfig.getInstance().putInt("bobo.user.protocol.launch.times", 2);
                }

                // 锁屏开关
                JSONObject screenConfig = data.optJSONObject("bobo.screen.config");
                if (null != screenConfig) {
                    BoboConfig.getInstance().putBoolean("bobo.screen_lock.open", true);
                    // The user-facing lock setting is seeded from the server only when it has
                    // never been stored, so a user's own choice survives later configs. The mere
                    // presence of the object turns the lock feature on.
                    if (!AppPreferences.getInstance().contains("kg_wifi_screen_lock_setting_open")) {
                        AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", screenConfig.optInt("isOpen", 0) == 1);
                    }
                    BoboConfig.getInstance().putString("bobo_screen_lock_title", screenConfig.optString("title"));
                    BoboConfig.getInstance().putString("bobo_screen_lock_content", screenConfig.optString("content"));
                    BoboConfig.getInstance().putString("bobo_screen_lock_confirm", screenConfig.optString("confirm_btn"));
                    BoboConfig.getInstance().putString("bobo_screen_lock_cancel", screenConfig.optString("cancel_btn"));
                    BoboConfig.getInstance().putString("bobo_screen_lock_channel_id", screenConfig.optString("channel_id"));
                }
                // 天气插件开关
                JSONObject wearther = data.optJSONObject("bobo.weather.config");
                if (null != wearther) {
                    AppPreferences.getInstance().putBoolean("bobo_wearther_open", wearther.optInt("isOpen", 0) == 1);
                    // Debug builds force the weather switch on; the search bar below follows the
                    // same rule.
                    if (DebugLog.isDebug()) {
                        AppPreferences.getInstance().putBoolean("bobo_wearther_open", true);
                    }
                }
                // 搜索循环时长
                JSONObject searchConfig = data.optJSONObject("bobo.search.config");
                if (null != searchConfig) {
                    BoboConfig.getInstance().putInt("bobo_search_loop_time", searchConfig.optInt("loopTime", 30));
                    BoboConfig.getInstance().putBoolean("bobo_search_bar", searchConfig.optInt("isOpen", 0) == 1);
                    if (DebugLog.isDebug()) {
                        BoboConfig.getInstance().putBoolean("bobo_search_bar", true);
                    }
                }

                JSONObject taskTipsConfig = data.optJSONObject("bobo.tasktips.config");
                if (null != taskTipsConfig) {
                    // This block and the three after it turn their switch off when the object is
                    // missing.
                    BoboConfig.getInstance().putBoolean("bobo_task_tip_open", taskTipsConfig.optInt("open", 0) == 1);
                    BoboConfig.getInstance().putString("bobo_task_tip_msg", taskTipsConfig.optString("tipMsg"));
                } else {
                    BoboConfig.getInstance().putBoolean("bobo_task_tip_open", false);
                }
                JSONObject chestAdConfig = data.optJSONObject("bobo.chest.ad");
                if (null != chestAdConfig) {
                    BoboConfig.getInstance().putBoolean("bobo_chest_ad_isopen", chestAdConfig.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putString("bobo_chest_ad_img", chestAdConfig.optString("img"));
                    BoboConfig.getInstance().putString("bobo_chest_ad_title", chestAdConfig.optString("title"));
                    BoboConfig.getInstance().putString("bobo_chest_ad_url", chestAdConfig.optString("url"));
                } else {
                    BoboConfig.getInstance().putBoolean("bobo_chest_ad_isopen", false);
                }
                JSONObject topNavigationConfig = data.optJSONObject("bobo.top.navigation");
                if (null != topNavigationConfig) {
                    BoboConfig.getInstance().putBoolean("bobo_top_navigation_isopen", topNavigationConfig.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putString("bobo_top_navigation_color", topNavigationConfig.optString("color"));
                } else {
                    BoboConfig.getInstance().putBoolean("bobo_top_navigation_isopen", false);
                }
                JSONObject tabNewYearConfig = data.optJSONObject("bobo.tab.new.year");
                if (null != tabNewYearConfig) {
                    BoboConfig.getInstance().putBoolean("bobo_tab_new_year_isopen", tabNewYearConfig.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putString("bobo_tab_new_year_img", tabNewYearConfig.optString("img"));
                    BoboConfig.getInstance().putString("bobo_tab_new_year_url", tabNewYearConfig.optString("url"));
                } else {
                    BoboConfig.getInstance().putBoolean("bobo_tab_new_year_isopen", false);
                }
                JSONObject activateUser = data.optJSONObject("bobo.activate.user.config");
                if (null != activateUser) {
                    BoboConfig.getInstance().putBoolean("bobo_evoke_application_on_user_present", activateUser.optInt("pullUp", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_evoke_application_auto_play", activateUser.optInt("autoPlay", 0) == 1);
                }
                BoboConfig.getInstance().putBoolean("bobo_signin_jump", data.optInt("bobo.signin.jump", 0) == 1);
                JSONObject youngster = data.optJSONObject("bobo.youngster.config");
                if (null != youngster) {
                    BoboConfig.getInstance().putBoolean("bobo_adolescent_mode_switch", youngster.optInt("isOpen", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_adolescent_mode_daily_pop", youngster.optInt("dailyBox", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_adolescent_mode_timeout_pop", youngster.optInt("usetimeBox", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_adolescent_mode_curfew_pop", youngster.optInt("networkBox", 0) == 1);
                    if (DebugLog.isDebug()) {
                        BoboConfig.getInstance().putBoolean("bobo_adolescent_mode_switch", true);
                    }
                }
                JSONObject systemAuth = data.optJSONObject("bobo.system.auth.config");
                if (null != systemAuth) {
                    // The test flag is true for any count of 0 or more, including a missing count.
                    BoboConfig.getInstance().putBoolean("bobo_imei_ab_test", systemAuth.optInt("count", 0) >= 0);
                    BoboConfig.getInstance().putInt("bobo_imei_ab_time", systemAuth.optInt("count", 0));
                    BoboConfig.getInstance().putBoolean("bobo_auth_imei", systemAuth.optInt("imei", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_auth_storage", systemAuth.optInt("storage", 0) == 1);
                    BoboConfig.getInstance().putBoolean("bobo_auth_location", systemAuth.optInt("location", 0) == 1);
                }
                // Debug builds replace these five values even when the object is missing.
                if (DebugLog.isDebug()) {
                    BoboConfig.getInstance().putBoolean("bobo_imei_ab_test", true);
                    BoboConfig.getInstance().putInt("bobo_imei_ab_time", 0);
                    BoboConfig.getInstance().putBoolean("bobo_auth_imei", false);
                    BoboConfig.getInstance().putBoolean("bobo_auth_storage", true);
                    BoboConfig.getInstance().putBoolean("bobo_auth_location", false);
                }
                JSONObject channel_upload = data.optJSONObject("bobo.channel.upload.config");
                if (null != channel_upload) {
                    BoboConfig.getInstance().putString("bobo_channel_upload_config_text", channel_upload.optString("text"));
                }
                JSONObject topicStyle = data.optJSONObject("bobo.selfchannel.branch.config");
                if (topicStyle != null) {
                    // A second read of the branch config used earlier. The style goes both to
                    // FeatureSwitch and to the store.
                    boolean isNewStyle = topicStyle.optInt("topicTabStyle", 0) == 1;
                    FeatureSwitch.setTopicTabStyle(isNewStyle);
                    BoboConfig.getInstance().putBoolean("bobo_user_channel_new_style", isNewStyle);
                }
                //push开关
                JSONObject push_config = data.optJSONObject("bobo.system.push.power");
                if (push_config != null) {
                    boolean push_open = push_config.optInt("isOpen", 0) == 1;
                    BoboConfig.getInstance().putBoolean("bobo_push_open_ab_ctrl", push_open);
                }
                //底部Tab的名称配置
                JSONObject jsonObject_name = data.optJSONObject("bobo.bottom.tabname.config");
                if (jsonObject_name != null) {
                    String name = jsonObject_name.optString("task", "");
                    BoboConfig.getInstance().putString("bobo_bottom_tabname_config_task", name);
                }
                //浮标配置
                JSONObject indexFloatTask = data.optJSONObject("bobo.subscript.task.config");
                if (indexFloatTask != null) {
                    // Both values go straight to the IndexFloatTaskManager singleton, and are 0
                    // when missing.
                    IndexFloatTaskManager.Companion.getInstance().setLimit(indexFloatTask.optInt("shownum"));
                    IndexFloatTaskManager.Companion.getInstance().setShowStyle(indexFloatTask.optInt("showStyle"));
                }
                //未成年人上报间隔
                JSONObject youngsterConfig = data.optJSONObject("bobo.youngster.config");
                if (youngsterConfig != null) {
                    // The youngster object is read again for its report interval, 600 when
                    // missing.
                    BoboConfig.getInstance().putInt("task_younger_time_interval", youngsterConfig.optInt("reportTime", 600));
                }
                JSONObject notificationV1Calender = data.optJSONObject("bobo.notification.v1.calender");
                if (notificationV1Calender != null) {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", notificationV1Calender.toString());
                } else {
                    AppPreferences.getInstance().putString("bobo_notification_v1_calender", "");
                }
                //任务中心顶部tab开关
                final int lzTaskTab = data.optInt("redpacket.task.toptab.open");
                // Stored as 0 when missing.
                AppPreferences.getInstance().putInt("bobo_task_center_top_tab_switch", lzTaskTab);

                //图文feed配置
                final JSONObject graphicFeedConfig = data.optJSONObject("bobo.graphic.feed.config");
                if (graphicFeedConfig != null) {
                    BoboConfig.getInstance().putInt("bobo_graphic_feed_config_tabtype", graphicFeedConfig.optInt("tabType", 0));
                    BoboConfig.getInstance().putString("bobo_graphic_feed_config_taburl", graphicFeedConfig.optString("tabUrl", ""));
                    BoboConfig.getInstance().putString("bobo_graphic_feed_config_icon", graphicFeedConfig.optString("icon", ""));
                    BoboConfig.getInstance().putString("bobo_graphic_feed_config_imgurl", graphicFeedConfig.optString("imgUrl", ""));
                }

                //权限提示语
                final JSONObject permissionDescConfig = data.optJSONObject("bobo.permission.desc");
                if (permissionDescConfig != null) {
                    BoboConfig.getInstance().putString("bobo_permission_phone", permissionDescConfig.optString("phone", ""));
                    BoboConfig.getInstance().putString("bobo_permission_gps", permissionDescConfig.optString("gps", ""));
                    BoboConfig.getInstance().putString("bobo_permission_camera", permissionDescConfig.optString("camera", ""));
                    BoboConfig.getInstance().putString("bobo_permission_file", permissionDescConfig.optString("file", ""));
                    BoboConfig.getInstance().putString("bobo_permission_mike", permissionDescConfig.optString("mike", ""));
                    BoboConfig.getInstance().putString("bobo_permission_contact", permissionDescConfig.optString("contact", ""));
                }

                // 荔枝底部配置
                final JSONObject liziBottomTabConfig = data.optJSONObject("lizi.bottom.tabname.config");
                if (liziBottomTabConfig != null) {
                    // 游戏tab是否显示
                    final JSONObject game = liziBottomTabConfig.optJSONObject("game");
                    // Each tab shows only when its child object exists and isOpen is exactly 1.
                    // The review block below can still force either off.
                    BoboConfig.getInstance().putBoolean("sb_tab_show_game", game != null && game.optInt("isOpen") == 1);

                    // 任务tab是否显示
                    final JSONObject task = liziBottomTabConfig.optJSONObject("task");
                    BoboConfig.getInstance().putBoolean("sb_tab_show_task", task != null && task.optInt("isOpen") == 1);
                }

                // 媒体留言相关配置
                final JSONObject mediaMarkConfig = data.optJSONObject("lizi.media.mark.config");
                if (mediaMarkConfig != null) {
                    BoboConfig.getInstance().putInt("mark_distance", mediaMarkConfig.optInt("distance", 500));
                    BoboConfig.getInstance().putInt("mark_timeGap", mediaMarkConfig.optInt("timeGap", 500));
                    BoboConfig.getInstance().putInt("mark_limitSize", mediaMarkConfig.optInt("limitSize", 300));
                    BoboConfig.getInstance().putInt("mark_textDur", mediaMarkConfig.optInt("textDur", 2 * 60));
                    BoboConfig.getInstance().putInt("mark_audioDur", mediaMarkConfig.optInt("audioDur", 60));
                }

                // 获取审核时的广告屏蔽工程信息、底部tab关闭信息的配置
                JSONObject publishOpen = data.optJSONObject("lizi.ad.shenhe.open");
                if (publishOpen != null) {
                    // Inverted switches: an open flag of 0, or a missing one, stores true. A tab
                    // or screen-ad value of 1 forces the matching flag off, overriding the earlier
                    // blocks, so this block must come after them.
                    BoboConfig.getInstance().putBoolean("bobo_ad_splash_is_open", publishOpen.optInt("splash_ad_open", 0) == 0);
                    BoboConfig.getInstance().putBoolean("bobo_ad_feed_is_open", publishOpen.optInt("feed_ad_open", 0) == 0);
                    BoboConfig.getInstance().putBoolean("bobo_ad_share_is_open", publishOpen.optInt("share_ad_open", 0) == 0);
                    BoboConfig.getInstance().putInt("bobo_treasure_task_center_open", publishOpen.optInt("task_corner_open", 0));
                    if (publishOpen.optInt("tab_game_open", 0) == 1) {
                        BoboConfig.getInstance().putBoolean("sb_tab_show_game", false);
                    }
                    BoboConfig.getInstance().putBoolean("sb_wallet_close", publishOpen.optInt("my_wallet_open", 0) == 1);
                    if (publishOpen.optInt("tab_task_open", 0) == 1) {
                        BoboConfig.getInstance().putBoolean("sb_tab_show_task", false);
                    }
                    if (publishOpen.optInt("tab_screen_ad_open", 0) == 1) {
                        BoboConfig.getInstance().putBoolean("bobo_table_screen_ad_open", false);
                    }
                }

                // 荔枝视频解析配置
                final JSONObject contributeConfig = data.optJSONObject("lizi.contribute.config");
                if (contributeConfig != null) {
                    // Defaults to open when isOpen is missing.
                    BoboConfig.getInstance().putBoolean("lz_video_parser_publish_is_open", contributeConfig.optInt("isOpen", 1) == 1);
                }

                if (DebugLog.isDebug()) {
                    // Debug builds fix treasureCooling at 2, overwriting the server value stored
                    // earlier.
                    ConfigManager.getInstance().put("treasureCooling", 2);
                }

                succ = true;
            }
        } catch (Exception e) {
            // Any exception, including a malformed value midway, makes the whole apply a failure,
            // even though earlier keys are already stored.
            e.printStackTrace();
            succ = false;
        }
        // Returning to Init on failure lets the queued retry pass requestConfig's state check.
        status = succ ? InitConfigureStatus.Success : InitConfigureStatus.Init;
        if (succ) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure success");
            }
            // An in-window success records the time that RetryScheduler checks and clears both
            // points, so the next isInUpdateWindow call draws a fresh random point.
            if (isInUpdateWindow()) {
                BoboConfig.getInstance().putLong("bbLastUpdateCfgTime", System.currentTimeMillis());
                BoboConfig.getInstance().putInt("bbLastUpdateCfgS1", -1);
                BoboConfig.getInstance().putInt("bbLastUpdateCfgS2", -1);
            }
            retryCount = 0;

            EventBus.getDefault().post(new ConfigReadyEvent(true));
        } else if (retryCount < maxRetryCount) {
            ++retryCount;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure fail try " + retryCount);
            }
            handler.removeMessages(MSG_RETRY_CONFIG);
            // Delays grow with the count: 5, 10 and 15 seconds for the three retries. Any queued
            // retry is removed first, so only one is ever pending.
            handler.sendEmptyMessageDelayed(MSG_RETRY_CONFIG, retryCount * 5 * 1000);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "init silent global configure fail, no try more");
            }
            // After the fourth failure the series ends. retryCount returns to 0 so that a later
            // tryRequestConfig can start over.
            retryCount = 0;
            EventBus.getDefault().post(new ConfigReadyEvent(false));
        }

        if (!succ) {
            // The error message is preferred over the body. Text longer than 51,200 bytes in the
            // platform charset is cut to that length, and a multi-byte character split at the cut
            // decodes as a replacement character.
            HashMap<String, String> extra = new HashMap<>();
            String error = errorMessage != null ? errorMessage : response;
            if (error != null) {
                byte[] bytes = error.getBytes();
                if (bytes.length > 50 * 1024) {
                    error = new String(bytes, 0, 50 * 1024);
                }
            }
            extra.put("error", (error == null ? "" : error));
            StatisticsReporter.reportLegacyEvent("global_request_new_config_fail", extra);
        }
    }

    /**
     * Static entry point to the private applyConfig.
     */
    public static void applyConfig(GlobalConfig inst, String response, String errorMessage) {
        inst.applyConfig(response, errorMessage);
    }

    /**
     * Picks and stores a random daily update point once, then reports whether now is at or after
     * that point inside its window. r2 = r mod 32,400 chooses the window: 17h to 20h when r2
     * exceeds 21,600, about one time in three, and 00h to 06h otherwise. Example: r 100,000 gives
     * r2 2,800, so s1 = 13,600, 03:46:40; r 60,000 gives r2 27,600, so s2 = 61,200 + 6,000 =
     * 67,200, 18:40.
     */
    public static boolean isInUpdateWindow() {
        boolean inWindow = false;
        try {
            int s1 = BoboConfig.getInstance().getInt("bbLastUpdateCfgS1", -1);
            int s2 = BoboConfig.getInstance().getInt("bbLastUpdateCfgS2", -1);
            if (s1 == -1 && s2 == -1) { // 没有随机过
                Random rand = new Random();
                int r = rand.nextInt();
                r = Math.abs(r);
                // 一天86400
                int r2 = r % (6 * 3600 + 3 * 3600);
                if (r2 > (6 * 3600)) {
                    s2 = 17 * 3600 + Math.abs(r) % (3 * 3600); // 17h - 20h
                    BoboConfig.getInstance().putInt("bbLastUpdateCfgS2", s2);
                    BoboConfig.getInstance().putInt("bbLastUpdateCfgS1", -1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d("GlobalConfig", "update cfg s=" + s2);
                    }
                } else {
                    s1 = Math.abs(r) % (6 * 3600); // 00-06h
                    BoboConfig.getInstance().putInt("bbLastUpdateCfgS2", -1);
                    BoboConfig.getInstance().putInt("bbLastUpdateCfgS1", s1);
                    if (DebugLog.isDebug()) {
                        DebugLog.d("GlobalConfig", "update cfg s=" + s1);
                    }
                }
            }
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int curS = hour * 3600 + minute * 60 + second;
            // Hours 0 to 6 inclusive count, so the morning window runs to 06:59:59, and the
            // evening one to 20:59:59. Example: with s1 13,600, 04:00 (14,400) is in the window,
            // 02:00 is before the point and 07:00 is past the hours. Any error leaves the result
            // false.
            if (hour >= 0 && hour <= 6 && s1 != -1) {
                inWindow = curS >= s1;
            } else if (hour >= 17 && hour <= 20 && s2 != -1) {
                inWindow = curS >= s2;
            }
        } catch (Throwable ignored) {
        }

        return inWindow;
    }

    /**
     * Request lifecycle. Init allows a request, Requesting blocks new ones, and Success blocks
     * requestConfig until reset is called.
     */
    public enum InitConfigureStatus {
        Init,
        Requesting,
        Success,
    }
}

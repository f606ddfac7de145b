/*
 * Keeps the server copy of teen-mode state up to date. On each push it snapshots password, usage
 * in seconds and status, sends the snapshot only if it differs from the last one sent, and forgets
 * the snapshot if that request fails so a later push retries. A Timer, started and stopped when
 * the active state flips, periodically flushes usage while the app is in the foreground. Usage
 * writes in AdolescentModeHelper call pushConfig, so those writes reach the server.
 */
package adolescent;

import android.text.TextUtils;

import app.AppContext;
import app.api2.WebUrls;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;

import com.mirovex.statistic.ActivityLifecycle;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import time.TimeUtils;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.adolescent.service.AdolescentModeMonitorService;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

public class AdolescentSyncHelper {

    public static AdolescentSyncHelper instance;
    /**
     * Seconds between timer runs: 10 × 60 = 600 by default, replaced by the remote value in the
     * constructor.
     */
    public int syncIntervalSeconds = 10 * 60;
    public Timer timer;
    /**
     * Snapshot of the state last sent, or null after a failed request. A null snapshot never
     * matches, so the next pushConfig sends again.
     */
    public SyncConfig lastConfig;
    public boolean wasEnabled = false;

    public AdolescentSyncHelper() {
        syncIntervalSeconds = BoboConfig.getInstance().getInt(
            "task_younger_time_interval", 10 * 60);
        // Seeded from the current state, so a first pushConfig with nothing changed sends no
        // request. Usage is stored in ms and kept here in seconds, so 2,400,000 ms becomes 2400.
        lastConfig = new SyncConfig();
        lastConfig.password = AdolescentModeHelper.getInstance().getPassword();
        lastConfig.duration = ConfigManager.getInstance().getLong(
            "bb_use_app_time", 0L) / 1000L;
        lastConfig.status =
            AdolescentModeHelper.getInstance().isActive() ? 1 : 2;
    }

    public static synchronized AdolescentSyncHelper getInstance() {
        if (instance == null) {
            synchronized (AdolescentSyncHelper.class) {
                if (instance == null) {
                    instance = new AdolescentSyncHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when the active state differs from the one seen last time, so repeated calls with
     * the same state neither restart the timer nor push again.
     */
    public void onEnabledChanged() {
        if (wasEnabled != AdolescentModeHelper.getInstance().isActive()) {
            updateSchedule(AdolescentModeHelper.getInstance().isActive());
            getInstance().pushConfig();
        }
        wasEnabled = AdolescentModeHelper.getInstance().isActive();
    }

    private void updateSchedule(boolean enabled) {
        if (enabled) {
            startSyncSchedule();
        } else {
            stopSyncSchedule();
        }
    }

    /**
     * Any previous timer is cancelled first, so only one schedule runs. The first run comes after
     * 100 ms, then one every syncIntervalSeconds × 1000 ms (600,000 by default).
     */
    public void startSyncSchedule() {
        DebugLog.e("AdolescentSyncHelper", "startSyncSchedule");
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The delta is flushed, then the timestamp moves to now, so the next tick counts
                // only time since this one. Ticks that fire in the background add nothing and
                // leave the timestamp alone.
                if (ActivityLifecycle.isForeground()) {
                    AdolescentModeHelper.getInstance().updateUsageTime();
                    AdolescentModeHelper.getInstance().setLastTimestamp(
                        TimeUtils.currentTimeMillis());
                    AdolescentModeMonitorService.refreshMonitor(
                        AppContext.getCurrentActivity());
                }
            }
        }, 100, syncIntervalSeconds * 1000);
    }

    /**
     * The cancelled timer stays in the field, and startSyncSchedule replaces it.
     */
    public void stopSyncSchedule() {
        DebugLog.e("AdolescentSyncHelper", "stopSyncSchedule");
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    /**
     * Nothing is sent for an inactive user. Status is 1 when teen mode is active, otherwise 2.
     */
    public void pushConfig() {
        if (!KgUserInfo.getInstance().isActive()) {
            return;
        }
        SyncConfig currentConfig = new SyncConfig();
        currentConfig.password = AdolescentModeHelper.getInstance().getPassword();
        currentConfig.duration = ConfigManager.getInstance().getLong(
            "bb_use_app_time", 0L) / 1000L;
        currentConfig.status =
            AdolescentModeHelper.getInstance().isActive() ? 1 : 2;

        if (DebugLog.isDebug()) {
            DebugLog.e("syncAdolescentConfig", currentConfig.toString());
        }

        if (currentConfig.matches(lastConfig)) {
            return;
        }
        // The snapshot is recorded before the request completes, so a second call while one is in
        // flight with the same state sends nothing.
        lastConfig = currentConfig;

        // Any request still pending under this tag is cancelled, so the newest state is what gets
        // sent.
        NetGo.cancel("Tag_url_younger_update", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("pwd", currentConfig.password);
        params.put("duration", currentConfig.duration);
        params.put("status", currentConfig.status);
        if (DebugLog.isDebug()) {
            DebugLog.e("syncAdolescentConfig", "syncing");
        }
        NetGo.<String>post(WebUrls.VideoApiPaths.youngerUpdate)
            .addObjectParams(params)
            .tag("Tag_url_younger_update")
            .requestType(2)
            .submitType("application/json; charset=utf-8")
            .enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    if (DebugLog.isDebug()) {
                        DebugLog.v("AdolescentSyncHelper", response.getBody());
                    }
                }

                @Override
                public void onFailure(NetException e) {
                    // The snapshot is cleared only if no newer push has replaced it, so a failed
                    // old request never erases a newer snapshot.
                    if (lastConfig == currentConfig) {
                        lastConfig = null;
                    }
                }
            });
    }

    public static class SyncConfig {
        public long duration;
        public String password;
        public int status;

        /**
         * Equal when usage seconds and status match and the passwords are equal by
         * TextUtils.equals, which treats two nulls as equal.
         */
        public boolean matches(SyncConfig config) {
            if (config == null) {
                return false;
            }
            return config.duration == duration
                && TextUtils.equals(config.password, password)
                && config.status == status;
        }

        @Override
        public String toString() {
            return "duration=" + duration
                + " pwd=" + password
                + " status=" + status;
        }
    }
}

/*
 * Tracks one app session at a time and reports its start, start-up completion, exit and level-play
 * durations. enterApp stamps enterTime and sessionStartTime and sends the start events;
 * reportEnterFinish reports the time since enterTime once; exitApp reports the time since
 * sessionStartTime and clears it, which is what lets the next enterApp through. A nonzero
 * sessionStartTime marks an open session, so a second enter before an exit, or an exit without an
 * enter, is refused. reset clears the session timestamps, restores enterType to 1 and sets
 * lastExitType to 1.
 */
package app.statistics;

import android.support.v4.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import redpacket.RedPacketCache;
import app.prefs3.ConfigManager;
import app.startup.AdWelcomeForeground;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

public class AppLifeStatistics implements PlayStatsCommon {
    public static final String TAG = "StatisticsForAppLife";

    private AppLifeStatistics() {
    }

    public static class InstanceHolder {
        public static AppLifeStatistics instance = new AppLifeStatistics();
    }

    /**
     * Double-checked lazy lookup; the holder already creates the instance when it is loaded, so
     * the locked branch runs only after something sets the public field to null.
     */
    public static AppLifeStatistics getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (AppLifeStatistics.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppLifeStatistics();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public int enterType = 1;
    public long enterTime;
    public long sessionStartTime;
    public int lastExitType;

    public long playStartTime = 0L;
    public long playDuration = 0;

    public boolean enterApp(int type) {
        return enterAppWithExtras(type, null);
    }

    /**
     * Returns true only when a new session was started; extras may be null, and a non-null map is
     * modified because reportEnterApp adds newinstall to it.
     */
    public boolean enterAppWithExtras(int type, Map<String, String> extras) {
        if (sessionStartTime != 0L) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appEnter", "already enter app type = " + type);
            }
            return false;
        }
        AdWelcomeForeground.getInstance().checkEnterApp(type);
        reportEnterApp(type, extras);
        if (type == 2) {
            RedPacketCache.getInstance().checkClipboard(1);
        }
        return true;
    }

    private void reportEnterApp(int enterType, Map<String, String> extras) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "appEnter", "enter type = " + enterType);
        }
        if(extras == null){
            extras = new HashMap<>();
        }
        this.enterType = enterType;
        enterTime = sessionStartTime = System.currentTimeMillis();
        lastExitType = 0;

        // Reading with default true and then writing false makes newinstall 1 only on the first
        // start while the preference is absent, and 0 on every later start.
        boolean newInstall = ConfigManager.getInstance().getBoolean("_appStartFlagNewUser", true);
        ConfigManager.getInstance().putBoolean("_appStartFlagNewUser", false);

        extras.put("newinstall", newInstall ? "1" : "0");

        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(enterType));
        // extras are added after from, so an extras entry named from would replace the enter type;
        // StatisticsDeliver gets its own HashMap copy of extras.
        params.putAll(extras);
        StatisticsReporter.sendStatistic("app_start", params);
        StatisticsDeliver.sendStartEvent(this.enterType, this.enterTime, new HashMap<String, Object>(extras));

        if (enterType != 2) {
            params = new ArrayMap<>();
            params.put("loginStatus", KgUserInfo.getInstance().isActive() ? "1" : "0");
            StatisticsReporter.sendStatistic("mystetting_logstatus", params);
        }
    }

    public void reportEnterFinish() {
        // enterTime is 0 before any enter and after a successful report, so each session reports
        // app_start_finish at most once.
        if (enterTime == 0) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appEnter", "not enter app");
            }
            return;
        }
        long timeGap = System.currentTimeMillis() - enterTime;
        // gaps longer than one day are not reported
        if (timeGap > 24 * 60 * 60 * 1000) {
            // Returning here leaves enterTime set, so later calls measure from the same start and
            // are skipped as well.
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "appEnter", "timeGap = " + timeGap + "; type = " + enterType);
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("from", String.valueOf(enterType));
        params.put("spend", String.valueOf(timeGap));
        StatisticsReporter.sendStatistic("app_start_finish", params);
        enterTime = 0;
    }

    public boolean exitAppFromBackground() {
        // reset sets lastExitType to 1, and a background exit is then ignored; any other value
        // falls through to exitApp, which still refuses when no session is open.
        if (lastExitType == 1) {
            return false;
        }
        return exitAppWithType(2);
    }

    private boolean exitAppWithType(int type) {
        return exitApp(type, null, null);
    }

    public boolean exitApp(int type, String extra1, String extra2) {
        if (sessionStartTime == 0L) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "appExit", "already exit app type = " + type);
            }
            return false;
        }
        // The exit type is recorded before the one-day check, so it stays recorded even when
        // nothing is sent. sessionStartTime is cleared in either case.
        lastExitType = type;
        long timeGap = System.currentTimeMillis() - sessionStartTime;
        // gaps longer than one day are not reported
        if (timeGap > 24 * 60 * 60 * 1000) {
            sessionStartTime = 0;
            return false;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "appExit", "timeGap = " + timeGap + "; type = " + type);
        }
        StatisticsDeliver.sendExitEvent(type, timeGap, extra1, extra2);
        sessionStartTime = 0;
        return true;
    }

    public int getEnterType() {
        return enterType;
    }

    public void startLevelPlay() {
        playStartTime = System.currentTimeMillis();
    }

    public void endLevelPlay() {
        // Any System.currentTimeMillis stamp is far above this bound, while the 0 left by a
        // previous end is not, so this only runs after startLevelPlay.
        if (playStartTime > 1000000000) {
            playDuration = System.currentTimeMillis() - playStartTime;

            // Runs shorter than one second, e.g. 800 ms, are not sent, but playDuration keeps the
            // value and the start is still cleared below.
            if (playDuration > 1000) {
                Map<String, String> params = new ArrayMap<>();

                params.put("duration", String.valueOf(playDuration));
                StatisticsReporter.sendStatistic("levelPlay_duration", params);
            }


            playStartTime = 0L;
        }
    }

    public void reset() {
        lastExitType = 1;
        enterTime = 0;
        sessionStartTime = 0L;
        enterType = 1;
    }
}

/*
 * Bridges activity lifecycle, page and event callbacks from the statistics layer to the analytics
 * senders, preferences and background audio playback. Starting or pausing most activities stops
 * background play. A UI-hidden memory trim with no loaded ad cache records the exit and starts
 * background play. Two decoder checks read the user's decoder choice, fall back to a ConfigManager
 * default, and derive their flags from the result.
 */
package app.business;

import android.app.Activity;
import android.text.TextUtils;

import app.audio.playback.BackgroundPlayHelper;
import app.log.deliver.LoggerDeliver;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.AppLifeStatistics;
import app.statistics.StatisticsReporter;

import com.kg.v1.BaseMainActivity;
import com.kg.v1.screen_lock.ScreenLockActivity;
import com.kg.v1.share.ShareBean;
import com.kg.v1.welcome.BaseWelcomeActivity;

import analytics.MapEventSender;
import analytics.SessionTracker;

import share.ShareManager;

import player.AppEnvironment;

import stats.ForegroundChecker;
import stats.StatsDelegate;

import cache.AdCache;

import java.util.Map;

import org.json.JSONObject;

import video.yixia.tv.lab.logger.DebugLog;

public class CommonBusinessHook implements StatsDelegate {

    private void trimResources() {
        BackgroundPlayHelper.stopBackgroundPlayTask();
    }

    @Override
    public void onActivityStart(Activity activity) {
        // reData decides whether background play is stopped at the end; a welcome screen always
        // sets it.
        boolean reData = false;
        if (activity instanceof BaseWelcomeActivity) {
            reData = true;
            if (DebugLog.isDebug()) {
                DebugLog.e("HookForCommonBusinessModule onActivityStart", "ignore activity = " + activity);
            }
        } else {
            // Defaults to 2 when the intent carries no startType extra.
            int startType = 2;
            if (activity.getIntent() != null && activity.getIntent().getIntExtra("startType", -1) != -1) {
                startType = activity.getIntent().getIntExtra("startType", -1);
                // The extra is reset to -1 after it is read, so a later start of the same activity
                // falls back to 2 instead of reusing the value.
                activity.getIntent().putExtra("startType", -1);
            }
            if (DebugLog.isDebug()) {
                DebugLog.e("HookForCommonBusinessModule onActivityStart", startType + "; activity = " + activity);
            }
            // A welcome_start_type extra, when present, takes precedence over startType.
            reData = AppLifeStatistics.getInstance().enterApp(activity.getIntent().getIntExtra("welcome_start_type", startType));
        }
        if (reData) {
            trimResources();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        // Runs only when this stop leaves the app in the background.
        if (!ForegroundChecker.checkAppOnForeground(activity, true)) {//程序切换到后台
            // Writes 200 to f_init_time only when the ad cache is not loaded, and skips the write
            // when the key already holds 200.
            if (!AdCache.getInstance().isLoaded() && ConfigManager.getInstance().getLong("f_init_time", -1L) != 200L) {
                ConfigManager.getInstance().putLong("f_init_time", 200L);
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        MapEventSender.onActivityResume(activity);
        SessionTracker.onActivityResume(activity);
        // Stored in whole seconds, unlike kg_last_startup_time, which is written in milliseconds.
        ConfigManager.getInstance().putLong("kg_last_used_time", System.currentTimeMillis() / 1000);
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Pausing into the lock screen keeps background play running.
        if (activity instanceof ScreenLockActivity) {
            return;
        }
        BackgroundPlayHelper.stopBackgroundPlayTask();
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == 20) {//TRIM_MEMORY_UI_HIDDEN 20表示所有的客户端UI界面被隐藏, 客户端应该释放客户端UI的资源
            // With a loaded ad cache nothing is recorded and background play is not started.
            if (!AdCache.getInstance().isLoaded()) {
                ConfigManager.getInstance().putLong("kg_last_startup_time", System.currentTimeMillis());
                AppLifeStatistics.getInstance().exitAppFromBackground();
                //app退入后台，进入后台播放模式
                BackgroundPlayHelper.play();
            }
        }
    }

    @Override
    public boolean isTracking() {
        // A stored user decoder choice wins; -1 means unset and falls back to
        // mediaDecodeTypeForMp4 with default 2. Example: nothing stored anywhere gives 2, so
        // tracking is on; a stored 1 turns it off.
        int type = AppPreferences.getInstance().getInt("play_setting_user_decoder_type",
                -1);
        if (type == -1) {
            type = ConfigManager.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }
        return type != 1;
    }

    @Override
    public void onPageEnd(String pageName) {
        // Empty or null page names are dropped, so neither sender sees an end without a name.
        if (!TextUtils.isEmpty(pageName)) {
            MapEventSender.endPage(pageName);
            SessionTracker.endPage(pageName);
        }
    }

    @Override
    public void onEventStart(String eventName) {
        StatisticsReporter.sendEvent(eventName);
    }

    @Override
    public boolean isInitialized() {
        // Uses the same decoder lookup as isTracking, but types 1 and 3 both give false, and the
        // environment must also report support.
        int decodeType = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
        if (decodeType == -1) {
            decodeType = ConfigManager.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }
        if (decodeType != 1 && decodeType != 3
                && AppEnvironment.getInstance().isSupported()) {
            return true;
        }
        return false;

    }

    @Override
    public void reset() {
        AppLifeStatistics.getInstance().reportEnterFinish();
    }

    @Override
    public void recordActivityDuration(Activity activity, long duration) {
        // Ends the activity in both senders, the same pair notified on resume.
        MapEventSender.onActivityStop(activity);
        SessionTracker.onActivityStop(activity);
    }

    @Override
    public void onPageStart(String pageName) {
        // Empty or null page names are dropped, so neither sender sees a start without a name.
        if (!TextUtils.isEmpty(pageName)) {
            MapEventSender.startPage(pageName);
            SessionTracker.startPage(pageName);
        }
    }

    @Override
    public void recordJson(JSONObject json) {
        LoggerDeliver.log(json);
    }

    @Override
    public void recordEventWithParams(String event, Map<String, String> params) {
        StatisticsReporter.sendStatistic(event, params);
    }

    @Override
    public void recordEvent(String keys, String type, String extram, String errorMsg) {
        StatisticsReporter.getInstance().reportCateLoadDataFail(keys, type, extram, errorMsg);
    }

    @Override
    public void shareContent(Activity activity, ShareBean shareBean) {
        // Passes a fixed 0 as the second argument to share.
        ShareManager.getInstance().share(activity, 0, shareBean);
    }

    @Override
    public void setReportLevel(int startType) {
        // Follows the same enterApp path as onActivityStart for non-welcome activities: a true
        // result stops background play.
        if (AppLifeStatistics.getInstance().enterApp(startType)) {
            trimResources();
        }
    }

    @Override
    public void uploadLogs() {
        BaseMainActivity.markAppExiting();
    }
}

package analytics;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long pages and activities stay on screen. A start (startPage, onPageStart, start,
 * resume, onPageResume, onActivityResume) notes the time; the matching end (endPage, onPageEnd,
 * end, pause, onPagePause, onActivityStop) reports the time since that start as "page_duration"
 * (page, duration in ms) through Analytics. An end without a start reports nothing.
 */
public class SessionTracker {

    public static final Map<String, Long> startTimes = new HashMap<>();

    public static void startPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        synchronized (startTimes) {
            startTimes.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static void endPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(page);
        }
        if (start == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - start));
        Analytics.onEvent("page_duration", params);
    }

    public static void onPageStart(String page) {
        startPage(page);
    }

    public static void onPageEnd(String page) {
        endPage(page);
    }

    public static void start(String page) {
        startPage(page);
    }

    public static void end(String page) {
        endPage(page);
    }

    public static void resume(String page) {
        startPage(page);
    }

    public static void pause(String page) {
        endPage(page);
    }

    public static void onPageResume(String page) {
        startPage(page);
    }

    public static void onPagePause(String page) {
        endPage(page);
    }

    public static void onActivityResume(Activity activity) {
        if (activity != null) {
            startPage(activity.getClass().getSimpleName());
        }
    }

    public static void onActivityStop(Activity activity) {
        if (activity != null) {
            endPage(activity.getClass().getSimpleName());
        }
    }
}

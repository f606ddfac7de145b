/*
 * Acts as a static front over Analytics: the event methods forward unchanged, except the int
 * overload, which copies the map and adds the value. Page tracking shares two fields, currentPage
 * and lastPage. A start reports "page_show" with the previous page as "refer", and an end clears
 * currentPage only when it names the page now on screen. All the start and end aliases reach
 * onPageStart or onPageEnd. The activity pair among them keys pages by simple class name.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends named events with a String map through Analytics and counts page views: each page or
 * activity that comes on screen is reported once as "page_show" (page, the page before it).
 * Tracking off (setTrackingEnabled) stops the page views; statistics off (setStatisticsEnabled)
 * stops every event.
 */
public class MapEventSender {

    /**
     * Gates only the page_show reports; other events pass through as long as Analytics is enabled.
     */
    public static volatile boolean trackingEnabled = true;
    public static volatile String currentPage;
    public static volatile String lastPage;
    public static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context, not the one passed in, and a null context leaves the
            // stored one as it was.
            appContext = context.getApplicationContext();
        }
    }

    public static void setTrackingEnabled(Context context, boolean enabled) {
        trackingEnabled = enabled;
    }

    public static void setStatisticsEnabled(Context context, boolean enabled) {
        Analytics.setEnabled(enabled);
    }

    public static void onEvent(Context context, String event) {
        Analytics.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Analytics.onEvent(context, event, params);
    }

    public static void sendEvent(Context context, String event, Map<String, String> params) {
        Analytics.onEvent(context, event, params);
    }

    /**
     * An event with a numeric value (e.g. a play time in seconds), sent as "du".
     */
    public static void sendEvent(Context context, String event, Map<String, String> params, int value) {
        // The map is copied so the caller's map is left unchanged, and a null map starts empty; a
        // value of 30 adds "du" = "30", replacing any "du" already in the map.
        Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        map.put("du", String.valueOf(value));
        Analytics.onEvent(context, event, map);
    }

    public static void onPageStart(String page) {
        if (!trackingEnabled || TextUtils.isEmpty(page)) {
            return;
        }
        // Starting "B" while "A" is still current moves "A" to lastPage, so "B" is reported with
        // refer "A", the same as when "A" was ended first.
        if (currentPage != null) {
            lastPage = currentPage;
        }
        currentPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        if (lastPage != null) {
            params.put("refer", lastPage);
        }
        Analytics.onEvent("page_show", params);
    }

    public static void onPageEnd(String page) {
        // An end for a page that is no longer current is ignored, so a late end from an old page
        // can't clear the page now on screen.
        if (page != null && page.equals(currentPage)) {
            lastPage = currentPage;
            currentPage = null;
        }
    }

    public static void startPage(String page) {
        onPageStart(page);
    }

    public static void endPage(String page) {
        onPageEnd(page);
    }

    public static void resume(String page) {
        onPageStart(page);
    }

    public static void pause(String page) {
        onPageEnd(page);
    }

    public static void onPageResume(String page) {
        onPageStart(page);
    }

    public static void onPagePause(String page) {
        onPageEnd(page);
    }

    /**
     * Pages are keyed by simple class name, so two instances of one activity class count as the
     * same page.
     */
    public static void onActivityResume(Activity activity) {
        if (activity != null) {
            onPageStart(activity.getClass().getSimpleName());
        }
    }

    public static void onActivityStop(Activity activity) {
        if (activity != null) {
            onPageEnd(activity.getClass().getSimpleName());
        }
    }
}

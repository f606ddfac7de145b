/*
 * Turns StatEvent and AppStartEventBuilder contents into Analytics events, one public method per
 * event name, all through send. A null event or builder becomes an empty parameter map rather than
 * a null one. The game center's enter and exit share the static enterTime, so reportEnter has to
 * come before reportExit for a duration to be sent; the game timing methods take their start time
 * from the caller and build their parameters with gameParams.
 */
package stat;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * Sends the game center's statistics through Analytics, each kind under its own event name
 * ("game_click", "game_share", "game_page_view", ...). Durations are measured here: from
 * reportEnter() to reportExit() for the game center, and from the given start time for a game.
 */
public class StatReporter {

    /**
     * elapsedRealtime of the last reportEnter(); 0 when the game center is not open.
     */
    public static long enterTime;

    public static void send(String event, Map<String, String> params) {
        // Analytics always receives a map: a null from a caller, or from a null event, becomes a
        // new empty HashMap.
        Analytics.onEvent(event, params == null ? new HashMap<String, String>() : params);
    }

    public static void report(StatEvent event) {
        // report and reportEvent both send under game_event, so the two cannot be told apart once
        // sent.
        send("game_event", event == null ? null : event.toMap());
    }

    public static void reportStat(StatEvent event) {
        send("game_stat", event == null ? null : event.toMap());
    }

    public static void reportClick(StatEvent event) {
        send("game_click", event == null ? null : event.toMap());
    }

    public static void reportEvent(StatEvent event) {
        send("game_event", event == null ? null : event.toMap());
    }

    public static void reportAppEvent(StatEvent event) {
        send("game_app_event", event == null ? null : event.toMap());
    }

    public static void reportShareClick(StatEvent event) {
        send("game_share_click", event == null ? null : event.toMap());
    }

    public static void reportShareSuccess(StatEvent event) {
        send("game_share_success", event == null ? null : event.toMap());
    }

    public static void reportPayClick(StatEvent event) {
        send("game_pay_click", event == null ? null : event.toMap());
    }

    public static void reportShareResult(StatEvent event) {
        send("game_share_result", event == null ? null : event.toMap());
    }

    public static void reportAction(StatEvent event) {
        send("game_action", event == null ? null : event.toMap());
    }

    public static void reportShare(StatEvent event) {
        send("game_share", event == null ? null : event.toMap());
    }

    public static void report(AppStartEventBuilder builder) {
        // This builder overload of report sends under game_page, not the game_event of the
        // StatEvent overload.
        send("game_page", builder == null ? null : builder.toMap());
    }

    public static void reportAppStart(AppStartEventBuilder builder) {
        send("game_app_start", builder == null ? null : builder.toMap());
    }

    public static void reportShow(AppStartEventBuilder builder) {
        send("game_show", builder == null ? null : builder.toMap());
    }

    public static void reportStart(AppStartEventBuilder builder) {
        send("game_start", builder == null ? null : builder.toMap());
    }

    public static void reportLogin(AppStartEventBuilder builder) {
        send("game_login", builder == null ? null : builder.toMap());
    }

    public static void reportPageEnter(AppStartEventBuilder builder) {
        send("game_page_enter", builder == null ? null : builder.toMap());
    }

    public static void reportPageView(AppStartEventBuilder builder) {
        send("game_page_view", builder == null ? null : builder.toMap());
    }

    public static void reportEnter(AppStartEventBuilder builder) {
        send("game_enter", builder == null ? null : builder.toMap());
    }

    public static void reportPageShow(AppStartEventBuilder builder) {
        send("game_page_show", builder == null ? null : builder.toMap());
    }

    public static void reportEnter() {
        // Stamped on the elapsedRealtime clock, which keeps counting through sleep and ignores
        // wall-clock changes; a second reportEnter before an exit restarts the measurement.
        enterTime = SystemClock.elapsedRealtime();
        send("game_center_enter", null);
    }

    /**
     * Reports the time since reportEnter(); without an enter only the exit is reported.
     */
    public static void reportExit() {
        Map<String, String> params = new HashMap<>();
        // The 0 check marks an exit with no enter before it: then only the event is sent, with no
        // duration key. Example: enter at 10000 and exit at 70000 gives duration "60000".
        if (enterTime > 0) {
            params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - enterTime));
        }
        // Cleared so a repeated exit without a new enter sends no stale duration.
        enterTime = 0;
        send("game_center_exit", params);
    }

    /**
     * A game played from startTime (System.currentTimeMillis) until now.
     */
    public static void report(String gameName, String gameVersion, String url, long startTime) {
        // startTime has to come from System.currentTimeMillis, as it is subtracted from that
        // clock; e.g. started at 1,000,000 and reported at 1,045,000 gives duration "45000".
        send("game_play_duration", gameParams(gameName, gameVersion, url, System.currentTimeMillis() - startTime));
    }

    /**
     * A game left after being played from startTime (System.currentTimeMillis).
     */
    public static void reportExit(String gameName, String gameVersion, String url, long startTime) {
        send("game_exit", gameParams(gameName, gameVersion, url, System.currentTimeMillis() - startTime));
    }

    /**
     * A duration the game itself measured, under the game's own event name.
     */
    public static void reportDuration(String gameName, String gameVersion, String event, long value) {
        // No url is passed, so gameParams leaves the url key out; value is sent unchanged as
        // duration.
        Map<String, String> params = gameParams(gameName, gameVersion, null, value);
        // Put after gameParams, beside game_name and game_version; there is no key clash, since
        // gameParams never writes event.
        params.put("event", event);
        send("game_duration", params);
    }

    public static void reportPageLoadTime(String url, long millis) {
        Map<String, String> params = new HashMap<>();
        // Only null is left out here; an empty url is still sent as url="", whereas gameParams
        // skips it.
        if (url != null) {
            params.put("url", url);
        }
        params.put("duration", String.valueOf(millis));
        send("game_page_load", params);
    }

    public static Map<String, String> gameParams(String gameName, String gameVersion, String url, long duration) {
        Map<String, String> params = new HashMap<>();
        if (gameName != null && gameName.length() > 0) {
            params.put("game_name", gameName);
        }
        if (gameVersion != null && gameVersion.length() > 0) {
            params.put("game_version", gameVersion);
        }
        if (url != null && url.length() > 0) {
            params.put("url", url);
        }
        // duration is always present, whatever its sign, while the three text parameters are added
        // only when non-empty.
        params.put("duration", String.valueOf(duration));
        return params;
    }
}

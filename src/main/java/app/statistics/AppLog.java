package app.statistics;

import java.util.Map;

import analytics.Analytics;

/**
 * The event log of the statistics senders: an event with its parameters goes out through
 * Analytics like every other statistic.
 */
public class AppLog {

    public static void sendEvent(String event, Map<String, String> params) {
        Analytics.onEvent(event, params);
    }
}

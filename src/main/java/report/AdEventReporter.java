package report;

/**
 * Reports an ad event (a view's click, dial, download start ...) with the ad's view id, view time
 * and position, the event's type and action codes, the ad's size, the page it was on and its source.
 */
public final class AdEventReporter {

    private AdEventReporter() {
    }

    public static void report(String viewId, long viewTime, int position, int type, int action, int x, int y, int duration,
                              int adWidth, int adHeight, int from, int source) {
        ActionReporter.send("ad_event", "viewId", viewId, "viewTime", viewTime, "position", position, "type", type,
                "action", action, "x", x, "y", y, "duration", duration, "width", adWidth, "height", adHeight,
                "from", from, "source", source);
    }
}

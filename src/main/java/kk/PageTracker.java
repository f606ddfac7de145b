package kk;

import analytics.MapEventSender;

/**
 * Page-time statistics under the page names the pages use: a page in front starts, a page
 * leaving ends (the event sender pairs the two).
 */
public final class PageTracker {

    private PageTracker() {
    }

    public static void start(String page) {
        MapEventSender.onPageStart(page);
    }

    public static void end(String page) {
        MapEventSender.onPageEnd(page);
    }
}

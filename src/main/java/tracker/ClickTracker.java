package tracker;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import app.player2.PlayerViewStatus;

/**
 * Tracks the players' view state per page and the user's taps on the pages.
 * <p>
 * Each player registers its PlayerViewStatus under its page id; getState(pageId) is that player's
 * view status (0 when no player is registered for the page). The page def a player is opened with
 * is its page type: 1 is the feed, where the controls are compact.
 * <p>
 * Taps are counted while tracking is on (start, resume, restore, ...) and reported as one
 * "page_click_count" event by report() or flush(); reset() drops the count.
 */
public class ClickTracker {

    public static class InstanceHolder {
        public static final ClickTracker INSTANCE = new ClickTracker();
    }

    public static ClickTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final SparseArray<PlayerViewStatus> players = new SparseArray<>();
    public int clickCount;
    public int searchClickCount;
    public boolean tracking = true;

    public synchronized void register(int pageId, PlayerViewStatus status) {
        players.put(pageId, status);
    }

    public synchronized void unregister(int pageId) {
        players.remove(pageId);
    }

    public synchronized int getState(int pageId) {
        PlayerViewStatus status = players.get(pageId);
        return status == null ? 0 : status.getPlayerViewStatus();
    }

    public int getStatus(int pageId) {
        return getState(pageId);
    }

    public int getPageType(int playPageDef) {
        return resolvePageDef(playPageDef);
    }

    /**
     * Negative (unknown) page defs count as the feed.
     */
    public int resolvePageDef(int playPageDef) {
        return playPageDef < 0 ? 1 : playPageDef;
    }

    /**
     * 1: compact controls (feed), 0: full controls.
     */
    public int getControlMode(int playPageDef) {
        return resolvePageDef(playPageDef) == 1 ? 1 : 0;
    }

    public synchronized void recordClick() {
        if (tracking) {
            clickCount++;
        }
    }

    public void markClicked() {
        recordClick();
    }

    public synchronized void onSearchClick() {
        if (tracking) {
            searchClickCount++;
        }
    }

    public synchronized void reset() {
        clickCount = 0;
        searchClickCount = 0;
    }

    public synchronized void start() {
        tracking = true;
    }

    public void restore() {
        start();
    }

    public void resume() {
        start();
    }

    public void onResume() {
        start();
    }

    public void resumeTracking() {
        start();
    }

    public void refresh() {
        start();
    }

    public synchronized void stop() {
        tracking = false;
    }

    public void cancel() {
        stop();
    }

    public void onDestroy() {
        stop();
    }

    public void detach() {
        stop();
    }

    public void release() {
        stop();
        reset();
    }

    /**
     * Sends the taps counted so far, if any, and starts counting again.
     */
    public void report() {
        int clicks;
        int searches;
        synchronized (this) {
            clicks = clickCount;
            searches = searchClickCount;
            clickCount = 0;
            searchClickCount = 0;
        }
        if (clicks == 0 && searches == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("clicks", String.valueOf(clicks));
        params.put("searchClicks", String.valueOf(searches));
        Analytics.onEvent("page_click_count", params);
    }

    public void flush() {
        report();
    }
}

/*
 * Reports the cards of one search result page in two ways. reportCardShow sends one show event per
 * content id, and shownIds suppresses repeats until clearShowRecords empties it. reportCardExpose
 * stamps each newly visible id with a monotonic start time and its position. stopExposure then
 * sends a "search_results_expose" event per stamped id with its on-screen duration and clears the
 * stamps. The searchId field is read at report time, so the owner must set it before reporting.
 */
package app.search;

import android.os.SystemClock;
import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.home.feed.CardItemView;
import app.media2.MediaDetailInfo;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;

/**
 * Show and exposure reports of the cards on one search result page (page "1" all, "2" users ...).
 * A card is reported as shown once until clearShowRecords; its exposure runs from reportCardExpose
 * until stopExposure, which reports how long it was on screen.
 */
public class SearchClientShower {

    /**
     * Defaults to "" and is sent unchanged in every show and exposure event.
     */
    public String searchId = "";
    private final String page;
    /**
     * Ids already reported as shown. This set is independent of the exposure maps.
     */
    private final Set<String> shownIds = new HashSet<>();
    /**
     * Each id maps to the elapsedRealtime reading from when its exposure began.
     */
    private final Map<String, Long> exposeStarts = new HashMap<>();
    private final Map<String, Integer> exposePositions = new HashMap<>();

    public SearchClientShower(String page) {
        this.page = page;
    }

    /** The id a card is reported under: its media, else its user, else the searched user's media. */
    private static String contentId(CardDataItemForMain item) {
        // Ids are tried in order: media id, then user id, then the user id of the detail info's
        // media. A card yields null when none of these exist.
        if (item.getMediaItem() != null && !TextUtils.isEmpty(item.getMediaItem().getMediaId())) {
            return item.getMediaItem().getMediaId();
        }
        if (item.getUserDetails() != null && !TextUtils.isEmpty(item.getUserDetails().getUserId())) {
            return item.getUserDetails().getUserId();
        }
        MediaDetailInfo info = item.getMediaDetailInfo();
        if (info != null && info.getMedia() != null) {
            return info.getMedia().getUserId();
        }
        return null;
    }

    public void reportCardShow(List<CardItemView> cards) {
        if (cards == null) {
            return;
        }
        for (CardItemView card : cards) {
            CardDataItemForMain item = card.getCardDataItem();
            String id = item == null ? null : contentId(item);
            // Set.add returns false for an id already present, so a card scrolled back into view
            // is not shown twice. Cards without an id are skipped.
            if (id == null || !shownIds.add(id)) {
                continue;
            }
            MediaDetailInfo info = item.getMediaDetailInfo();
            // When the card has no detail info, both the query and the index are sent as "".
            String query = info == null ? "" : info.getReferrer();
            String from = info == null ? "" : String.valueOf(info.getCurrentIndex());
            StatisticsReporter.getInstance().reportSearchResultsShow(searchId, query, from, id,
                    String.valueOf(item.getResultType()), page, String.valueOf(item.getPosition()));
        }
    }

    public void reportCardExpose(List<CardItemView> cards) {
        if (cards == null) {
            return;
        }
        // elapsedRealtime is monotonic, so durations are unaffected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        for (CardItemView card : cards) {
            CardDataItemForMain item = card.getCardDataItem();
            String id = item == null ? null : contentId(item);
            // An id that is already stamped keeps its first start time, so repeated calls with the
            // same visible cards do not restart the timer.
            if (id != null && !exposeStarts.containsKey(id)) {
                exposeStarts.put(id, now);
                exposePositions.put(id, item.getPosition());
            }
        }
    }

    public void stopExposure() {
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<String, Long> entry : exposeStarts.entrySet()) {
            new EventBuilder().setEventName("search_results_expose")
                    .addParam("conId", entry.getKey())
                    .addParam("searchId", searchId)
                    .addParam("page", page)
                    .addParam("loc", String.valueOf(exposePositions.get(entry.getKey())))
                    .addParam("duration", String.valueOf(now - entry.getValue()))
                    .report();
        }
        // Clearing ends this exposure round, so the next reportCardExpose starts new timers for
        // every id.
        exposeStarts.clear();
        exposePositions.clear();
    }

    public void clearShowRecords() {
        shownIds.clear();
    }

    public void release() {
        // Pending exposures are sent before the shown ids are forgotten.
        stopExposure();
        clearShowRecords();
    }
}

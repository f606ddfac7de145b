/*
 * Measures how long each media item stays visible in a list and reports that duration once per
 * item. onVisibleItems receives the cards now on screen and starts a timer in viewStartTimes for
 * each showable item not yet timed. For each timed item that is no longer present, it computes the
 * elapsed time, keeps it if it lies between MIN_SHOW_MS and MAX_SHOW_MS, and drops the timer.
 * stopCalculating flushes every running timer the same way. reportShowTime sends each kept
 * duration, rounded to whole seconds, and marks the item delivered, so filterShowableItems skips
 * it on later passes.
 */
package app.playlist;

import android.support.v4.util.ArrayMap;

import app.home.feed.CardItemView;
import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

public class ClientShowCalculator {

    public static final String TAG = "DetailPlayListClientShowHelper";

    public static final long MIN_SHOW_MS = 500L;
    /**
     * One day in milliseconds: 86,400,000.
     */
    public static final long MAX_SHOW_MS = 1000L * 60 * 60 * 24;

    public String source;
    /**
     * Start time in epoch milliseconds for each item currently being timed.
     */
    public ArrayMap<BbMediaItem, Long> viewStartTimes = new ArrayMap<>();

    public ClientShowCalculator(int source) {
        this.source = String.valueOf(source);
    }

    /**
     * Returns null for null or empty input; otherwise returns the non-null media items not yet
     * marked delivered, which may be an empty list.
     */
    private List<BbMediaItem> filterShowableItems(List<CardItemView> cardItemViews) {
        if (cardItemViews == null || cardItemViews.isEmpty()) {
            return null;
        }
        List<BbMediaItem> resultItems = new ArrayList<>(cardItemViews.size());
        for (CardItemView cardItemView : cardItemViews) {
            BbMediaItem bbMediaItem = cardItemView.getCardDataItem().getMediaItem();
            if (bbMediaItem != null && !bbMediaItem.isClientShowDeliver()) {
                resultItems.add(bbMediaItem);
            }
        }
        return resultItems;
    }

    public void onVisibleItems(List<CardItemView> cardItemViews) {
        List<BbMediaItem> mediaItems = filterShowableItems(cardItemViews);
        if (mediaItems == null) {
            mediaItems = new ArrayList<>();
        }
        // Nothing visible and nothing timed means there is nothing to stop or start.
        if (mediaItems.isEmpty() && viewStartTimes.isEmpty()) {
            return;
        }
        ArrayMap<BbMediaItem, Long> showTimeMap = new ArrayMap<>();
        Iterator<Map.Entry<BbMediaItem, Long>> iterator = viewStartTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BbMediaItem, Long> entry = iterator.next();
            boolean isTrack = false;
            for (BbMediaItem mediaItem : mediaItems) {
                // Identity comparison: an equal but distinct instance counts as having left the
                // screen.
                if (mediaItem == entry.getKey()) {
                    isTrack = true;
                    break;
                }
            }
            if (!isTrack) {
                long displayTimeMs = System.currentTimeMillis() - entry.getValue();
                if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                    long displayTimeMs1000 = displayTimeMs % 1000;
                    long time = displayTimeMs / 1000;//时间向下取整
                    // Rounds half up to whole seconds; for example, 1,499 ms gives 1 s with
                    // remainder 499, so it stays 1, while 1,500 ms becomes 2. The shortest
                    // accepted span, 500 ms, reports as 1 s.
                    if (displayTimeMs1000 >= 500) {
                        time += 1;
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "startCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs1000 + " ,time =" + time);
                    }
                    showTimeMap.put(entry.getKey(), time);
                }
                // The timer is removed whether or not the duration qualified, so a show under 500
                // ms is dropped, and a later appearance starts a fresh timer.
                iterator.remove();
            }
        }
        //开始计时
        for (BbMediaItem mediaItem : mediaItems) {
            // Items still on screen keep their original start time.
            if (!viewStartTimes.containsKey(mediaItem)) {
                viewStartTimes.put(mediaItem, System.currentTimeMillis());
            }
        }
        reportShowTime(showTimeMap);
    }

    public void stopCalculating() {
        if (viewStartTimes.isEmpty()) {
            return;
        }
        Map<BbMediaItem, Long> showTimes = new HashMap<>();
        Iterator<Map.Entry<BbMediaItem, Long>> iterator = viewStartTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BbMediaItem, Long> entry = iterator.next();
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                long displayTimeMs1000 = displayTimeMs % 1000;
                long time = displayTimeMs / 1000;//时间向下取整
                if (displayTimeMs1000 >= 500) {
                    time += 1;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "stopCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + displayTimeMs1000 + " ,time =" + time);
                }
                showTimes.put(entry.getKey(), time);
            }
            // Every timer is removed, so the calculator is empty afterwards and the next
            // onVisibleItems starts fresh.
            iterator.remove();
        }
        reportShowTime(showTimes);
    }

    private void reportShowTime(Map<BbMediaItem, Long> showTimes) {
        if (showTimes == null || showTimes.isEmpty()) {
            return;
        }
        for (Map.Entry<BbMediaItem, Long> entry : showTimes.entrySet()) {
            BbMediaItem mediaItem = entry.getKey();
            if (mediaItem == null || mediaItem.getMediaId() == null || mediaItem.getMediaId().startsWith("file://")) {
                continue;
            }
            long time = entry.getValue();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "clientShow", "calculate: " + mediaItem.getBbMediaBasic().getTitle() + " time = " + time);
            }
            // Marking the item delivered here is what keeps it from being timed or reported a
            // second time; the source is the constructor's int as a string.
            mediaItem.setClientShowDeliver(true);
            StatisticsReporter.getInstance().reportVideoClientShow(mediaItem, source, time + "", null, null, mediaItem.getPosition() + "", "");
        }
    }
}

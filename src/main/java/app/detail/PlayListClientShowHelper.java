/*
 * Tracks how long each media item stays on screen in a list and sends an exposure event once it
 * leaves. displayTimes maps each visible item to the wall-clock time it first appeared.
 * calculateClientShow is fed the currently visible holders on each change: it reports and drops
 * items no longer present and timestamps new ones. stopCalculateClientShow flushes every tracked
 * item at once, and both paths keep only durations from 100 ms to 24 hours.
 */
package app.detail;

import android.support.v4.util.ArrayMap;

import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import app.home.feed.CardItemView;

import app.statistics.StatisticsReporter;

import video.yixia.tv.lab.logger.DebugLog;

public class PlayListClientShowHelper {

    public static final String TAG = "DetailPlayListClientShowHelper";

    public static final long MIN_SHOW_TIME_MS = 100;
    public static final long MAX_SHOW_TIME_MS = 24 * 60 * 60 * 1000; // 24 hour

    /**
     * Start times in System.currentTimeMillis() units, keyed by item; an entry lives from the
     * first pass that sees the item until a pass that no longer sees it, or a stop.
     */
    public ArrayMap<BbMediaItem, Long> displayTimes = new ArrayMap<>();

    /**
     * Returns null for a null or empty list, which the caller treats as nothing to do; holders
     * whose card has no media item are skipped, so the result may be shorter than the input.
     */
    private List<BbMediaItem> toMediaItems(List<CardItemView> models) {
        // 如是没有图文列表数据，转换为null
        if (models == null || models.isEmpty()) {
            return null;
        }
        List<BbMediaItem> items = new ArrayList<>(models.size());
        BbMediaItem mediaItem;
        for (CardItemView holder : models) {
            mediaItem = holder.getCardDataItem().getMediaItem();
            if(mediaItem != null){
                items.add(mediaItem);
            }
        }
        return items;
    }

    /**
     * A null or empty holder list returns early without touching displayTimes, so tracked items
     * keep their timestamps and are not reported.
     */
    public void calculateClientShow(List<CardItemView> holders) {

        List<BbMediaItem> mediaItems = toMediaItems(holders);

        if (mediaItems != null && !mediaItems.isEmpty()) {
            ArrayMap<BbMediaItem, Long> calculateShowTimes = new ArrayMap<>();

            BbMediaItem item;
            Long showTime;
            long timeMs;
            long time;
            long timeMsp;
            boolean bContains;
            for (Iterator<Entry<BbMediaItem, Long>> it = displayTimes.entrySet().iterator(); it.hasNext();) {
                Entry<BbMediaItem, Long> entry = it.next();
                item = entry.getKey();
                bContains = false;
                for (BbMediaItem temp : mediaItems) {
                    // Matching is by reference identity, not equals, so a different object
                    // describing the same media counts as gone.
                    if (temp == item) {
                        bContains = true;
                        break;
                    }
                }
                if (!bContains) {
                    // 计算显示时长并上报
                    showTime = entry.getValue();
                    timeMs = System.currentTimeMillis() - showTime;
                    if (timeMs >= MIN_SHOW_TIME_MS && timeMs <= MAX_SHOW_TIME_MS) {
                        // Rounds to the nearest second: 2499 ms gives 2, 2500 ms gives 3, and 100
                        // to 499 ms gives 0, which is still reported.
                        time = timeMs / 1000;
                        timeMsp = timeMs % 1000;
                        if (timeMsp >= 500) {
                            time++;
                        }
                        if (DebugLog.isDebug())
                            DebugLog.i(TAG, "startCalculateClientShowImpl displayTimeMs = " + timeMs + " ,% = " + timeMsp + " ,time =" + time);
                        calculateShowTimes.put(item, time);
                    }
                    // Removed even when the duration is out of range, so such an entry is dropped
                    // without being reported.
                    it.remove();
                }
            }
            // 记录新增显示时间
            for (BbMediaItem temp : mediaItems) {
                // Items still visible keep their original start time; only newly seen items are
                // stamped now.
                if (displayTimes.containsKey(temp)) {
                    continue;
                }
                displayTimes.put(temp, System.currentTimeMillis());
            }
            reportShowTime(calculateShowTimes);
        }
    }

    /**
     * Ends tracking for everything: each entry is timed with the same range check and rounding,
     * then removed, leaving displayTimes empty for a fresh start.
     */
    public void stopCalculateClientShow() {
        if (displayTimes.isEmpty()) {
            return;
        }

        Map<BbMediaItem, Long> calculateShowTimes = new HashMap<>();
        BbMediaItem item;
        long timeMs;
        long time;
        long timeMsp;

        for (Iterator<Entry<BbMediaItem, Long>> it = displayTimes.entrySet().iterator(); it.hasNext();) {
            Entry<BbMediaItem, Long> entry = it.next();
            item = entry.getKey();
            // 计算显示时长并上报
            timeMs = System.currentTimeMillis() - entry.getValue();
            if (timeMs >= MIN_SHOW_TIME_MS && timeMs <= MAX_SHOW_TIME_MS) {
                time = timeMs / 1000;
                timeMsp = timeMs % 1000;
                if (timeMsp >= 500) {
                    time++;
                }

                if (DebugLog.isDebug())
                    DebugLog.i(TAG, "stopCalculateClientShowImpl displayTimeMs = " + timeMs + " ,% = " + timeMsp + " ,time =" + time);
                calculateShowTimes.put(item, time);
            }
            it.remove();
        }
        reportShowTime(calculateShowTimes);

    }

    /**
     * Sends one statistics event per item, built from its category id, search key, media id and
     * position; the rounded seconds appear in the debug log.
     */
    private void reportShowTime(Map<BbMediaItem, Long> calculateShowTimes) {
        if (calculateShowTimes == null || calculateShowTimes.isEmpty()) {
            return;
        }

        BbMediaItem mediaItem;
        long calculateTime;
        for (Entry<BbMediaItem, Long> entry2 : calculateShowTimes.entrySet()) {
            mediaItem = entry2.getKey();
            calculateTime = entry2.getValue();
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "clientShow", "calculate: " + mediaItem.getBbMediaBasic().getTitle() + " time = " + calculateTime);
            StatisticsReporter.getInstance().reportTopicHintShowVid(mediaItem.getCateId(), mediaItem.getSearchKey(), mediaItem.getMediaId(), mediaItem.getPosition());
        }
    }

}

/*
 * Measures how long each user card stays on screen in the follow tab and reports that time through
 * StatisticsReporter. Callers pass the cards visible now to updateVisibleUsers, which records a
 * start time for newly seen users in startTimes and closes out users that have left the view.
 * stopCalculating closes out every user still tracked. Durations from half a second to one day are
 * rounded to whole seconds and sent with the page and channel given to the constructor; shorter or
 * longer ones are dropped without a report.
 */
package app.follow;

import android.support.v4.util.ArrayMap;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.home.feed.CardItemView;
import app.statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;

public class FollowShowHelper {
    public static final String TAG = "FollowClientShowHelper";
    // 最小曝光时间
    public static final long MIN_DISPLAY_MS = 500L;
    // 最大曝光时间
    public static final long MAX_DISPLAY_MS = 86400000L;
    /**
     * Start time in epoch milliseconds for each user currently treated as on screen; an entry is
     * removed once its exposure is reported or discarded.
     */
    public ArrayMap<BbMediaUserDetails,Long> startTimes;

    public String page;
    public String channelId;

    public FollowShowHelper(String pageId, String channelId) {
        this.page = pageId;
        this.channelId = channelId;
        startTimes = new ArrayMap<>();
    }

    private List<BbMediaUserDetails> collectUserDetails(List<CardItemView> views) {
        if (views == null || views.isEmpty()) {
            // Returns null rather than an empty list when there are no views; callers treat both
            // cases the same way.
            return null;
        }
        List<BbMediaUserDetails> list = new ArrayList<>(views.size());
        for (CardItemView cardItemView:views){
            BbMediaUserDetails bbMediaUserDetails = cardItemView.getCardDataItem().getMediaUserDetails();
            if (bbMediaUserDetails==null){
                continue;
            }
            list.add(bbMediaUserDetails);
        }
        return list;
    }

    public void updateVisibleUsers(List<CardItemView> currentVisibility) {
        List<BbMediaUserDetails> list = collectUserDetails(currentVisibility);
        // With nothing visible the method returns before the loop, so tracked users keep their
        // start times until a later call or stopCalculating.
        if (list == null || list.isEmpty()){
            return;
        }
        ArrayMap<BbMediaUserDetails, Long> calculateImpl = new ArrayMap<>();
        for (Iterator<Map.Entry<BbMediaUserDetails,Long>> iterator = startTimes.entrySet().iterator();iterator.hasNext();){
            Map.Entry<BbMediaUserDetails,Long> mediaItemLongEntry = iterator.next();
            boolean isVisible = false;
            for (BbMediaUserDetails details:list){
                // Matching is by reference, so a different object describing the same user counts
                // as no longer visible.
                if (details == mediaItemLongEntry.getKey()){
                    isVisible = true;
                    break;
                }
            }
            if (!isVisible){
                long displayTimeMs = System.currentTimeMillis()-mediaItemLongEntry.getValue();
                if (displayTimeMs >= MIN_DISPLAY_MS && displayTimeMs <= MAX_DISPLAY_MS){
                    // Rounds to the nearest second, half up: 1499 ms gives 1 and 1500 ms gives 2.
                    long oo = displayTimeMs % 1000;
                    long fakeValue = displayTimeMs / 1000;
                    if (oo >= 500L) {
                        fakeValue = fakeValue + 1L;
                    }
                    if (DebugLog.isDebug()){
                        DebugLog.i(TAG,"startCalculateClientShowImpl displayTimeMs = "+displayTimeMs+" ,% = "+oo+" ,time ="+fakeValue);
                    }
                    calculateImpl.put(mediaItemLongEntry.getKey(),fakeValue);
                }
                // The entry is removed whether or not the duration was in range, so an
                // out-of-range exposure is never reported later.
                iterator.remove();
            }
        }
        for (BbMediaUserDetails details:list){
            // Users already tracked keep their original start time; only newly seen ones start at
            // the current time.
            if (startTimes.containsKey(details)){
                continue;
            }
            startTimes.put(details,System.currentTimeMillis());
        }
        reportExposure(calculateImpl);
    }

    public void stopCalculating(){
        ArrayMap<BbMediaUserDetails,Long> calculateImplMap =startTimes;
        if (calculateImplMap.isEmpty()){
            return;
        }
        Map<BbMediaUserDetails,Long> map = new HashMap<>();
        // Every tracked entry is ended and removed, which leaves startTimes empty for the next
        // round of tracking.
        for (Iterator<Map.Entry<BbMediaUserDetails,Long>> iterator = calculateImplMap.entrySet().iterator();iterator.hasNext();) {
            Map.Entry<BbMediaUserDetails, Long> mediaItemLongEntry = iterator.next();
            long displayTimeMs = System.currentTimeMillis() - mediaItemLongEntry.getValue();
            if (displayTimeMs>=MIN_DISPLAY_MS && displayTimeMs <= MAX_DISPLAY_MS){
                long oo = displayTimeMs % 1000;
                long fakeValue = displayTimeMs / 1000;
                if (oo >= 500L) {
                    fakeValue = fakeValue + 1L;
                }
                if (DebugLog.isDebug()){
                    DebugLog.i(TAG,"stopCalculateClientShowImpl displayTimeMs = "+displayTimeMs+" ,% = "+oo+" ,time ="+fakeValue);
                }
                map.put(mediaItemLongEntry.getKey(),fakeValue);
            }
            iterator.remove();
        }
        reportExposure(map);
    }

    private void reportExposure(Map<BbMediaUserDetails,Long> showData){
        if (showData == null || showData.isEmpty()){
            return;
        }
        for (Map.Entry<BbMediaUserDetails,Long> entry: showData.entrySet()){
            // The key is read as BbMediaUser, and only the user id and nickname are taken from it;
            // the duration is sent as a decimal string of whole seconds.
            BbMediaUser detail = entry.getKey();
            long exposureTime = entry.getValue();
            if (detail != null){
                StatisticsReporter.getInstance().reportFollowTabShow(page,channelId,detail.getUserId(),String.valueOf(exposureTime));
                if (DebugLog.isDebug())
                    DebugLog.e(TAG, "onClicNoFollowRemoUserShow>>page:" + page + ";channelId:" + channelId +";username:" +detail.getNickName() + ";exp_duration:"+exposureTime);
            }
        }
    }
}

/*
 * Collects per-session counts of jump URLs, banner and reward ad shows and books read, plus the
 * session length, in one shared instance. start clears everything and records the start time. stop
 * or buildBundle fixes the duration once, and buildBundle returns the counts as a Bundle only when
 * that duration is positive, resetting the state either way. The counters are atomic and the URL
 * list is synchronized, so updates can come from several threads.
 */
package tracking;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import time.TimeUtils;

public class StatsCollector {

    /**
     * Recent distinct URLs, used only to drop repeats before counting; cleared by stop,
     * buildBundle and reset.
     */
    public List<String> jumpUrls = Collections.synchronizedList(new LinkedList<String>());
    public AtomicInteger jumpUrlCount = new AtomicInteger();

    public AtomicInteger bannerAdShowCount = new AtomicInteger();

    public AtomicInteger rewardAdShowCount = new AtomicInteger();
    public AtomicInteger readBookCount = new AtomicInteger();

    public long startTime = 0;
    public int collectDuration = 0;

    public StatsCollector() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static StatsCollector INSTANCE = new StatsCollector();
    }

    public static StatsCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void reset(boolean isStart) {
        jumpUrlCount.set(0);
        bannerAdShowCount.set(0);
        rewardAdShowCount.set(0);
        readBookCount.set(0);
        startTime = 0;
        collectDuration = 0;
        jumpUrls.clear();
    }


    public void addBannerAdShow() {
        bannerAdShowCount.incrementAndGet();
    }

    public void addJumpUrl(String url) {

        // The check, add and trim run as one step under the list's own lock; otherwise two threads
        // could both add and count the same URL.
        synchronized (jumpUrls) {
            if (jumpUrls.contains(url)) {
                return;
            }

            jumpUrls.add(url);

            // Keeps the 50 most recent URLs; a URL pushed out by this trim is counted again if it
            // reappears.
            if (jumpUrls.size() > 50) {
                jumpUrls.remove(0);
            }

            jumpUrlCount.incrementAndGet();
        }
    }

    public void addRewardAdSuccess() {
        rewardAdShowCount.incrementAndGet();
    }

    public void start() {
        reset(true);
        startTime = TimeUtils.now();
    }

    public void addReadBook() {
        readBookCount.incrementAndGet();
    }

    public void stop() {
        updateDuration();
        jumpUrls.clear();
    }

    private void updateDuration() {
        // Runs once per session: the first call fixes collectDuration and clears startTime, so
        // buildBundle after stop reuses the stored value.
        if (startTime > 0 && collectDuration == 0) {
            // Measured in TimeUtils.now() units; a start at 1000 and a now of 1600 give 600.
            collectDuration = (int) (TimeUtils.now() - startTime);
            //超出范围的时长修正为0
            if (collectDuration < 0 || collectDuration > 10800) {
                collectDuration = 0;
            }
            startTime = 0;
        }
    }

    public Bundle buildBundle() {
        updateDuration();
        jumpUrls.clear();
        Bundle ret = null;
        // A zero duration, whether corrected from out of range or from a session that was never
        // started, yields null instead of a Bundle.
        if (collectDuration > 0) {
            ret = new Bundle();
            ret.putInt("jumpUrlCount", jumpUrlCount.get());
            ret.putInt("bannerAdShowCount", bannerAdShowCount.get());
            ret.putInt("rewardAdShow", rewardAdShowCount.get());
            ret.putInt("readBookCount", readBookCount.get());
            ret.putInt("collectDuration", collectDuration);
        }
        reset(false);
        return ret;
    }

}

/*
 * Runs one countdown per ad download id before an ad's APK download starts, then starts the
 * download when the countdown ends. Both maps are static, so every instance, including the
 * holder's singleton, shares the same timers and listeners. Each tick marks the ad as counting
 * down, stores the remaining milliseconds and notifies every listener. On finish the ad is dropped
 * from the timer map, reset to the default status, announced to listeners and handed to
 * ApkDownloadUtils. Cancelling stops the timer, marks the ad deleted and notifies listeners.
 */
package ad.download;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.mirovex.commponent.download.DownloadStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.model.AdBean;
import app.prefs.BoboConfig;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CountDownTimer;
import video.yixia.tv.lab.utils.CountDownTimerUtils;

/**
 * 广告下载倒计时工具
 *
 */
public class AdDownloadCountTimerTools {
    public static final String logTag = "AdDwonCountTimerTools";

    /**
     * Keyed by a caller-chosen string; adding again with the same key replaces the earlier
     * listener.
     */
    public static Map<String, StatusListener> listeners = new HashMap<>();
    /**
     * Keys are the AdBean objects given to startCountTimer, but every lookup matches by
     * getApkDownloadId, so another AdBean with the same id still finds the entry.
     */
    public static ArrayMap<AdBean, CountDownTimerUtils.KgCountDownTimer> countTimers = new ArrayMap<>();

    public static class InstanceHolder {
        public static AdDownloadCountTimerTools instance = new AdDownloadCountTimerTools();
    }

    public static AdDownloadCountTimerTools getInstance() {
        return InstanceHolder.instance;
    }

    public static ArrayMap getCountTimers() {
        return countTimers;
    }

    /**
     * Linear scan by download id rather than a map lookup, because keys are compared by id, not by
     * object.
     */
    public boolean hasTimer(AdBean ad) {
        if (countTimers == null) {
            return false;
        }
        for (AdBean adBean : countTimers.keySet()) {
            if (TextUtils.equals(adBean.getApkDownloadId(), ad.getApkDownloadId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when no timer matches the ad's download id.
     */
    public void cancelTimer(AdBean ad) {
        removeTimer(ad, true);
    }

    public void removeListener(String key) {
        if (listeners != null) {
            listeners.remove(key);
        }
    }
    /**
     * The status and countdown are reset on the passed ad, which may be a different object from
     * the stored key; doFinish only decides whether listeners hear about it.
     */
    private void removeTimer(AdBean ad, boolean doFinish) {
        if (countTimers == null) {
            return;
        }
        AdBean timerAd = null;
        //比较两个对象的ApkDownloadId是否相等
        for (AdBean adBean : countTimers.keySet()) {
            if (TextUtils.equals(adBean.getApkDownloadId(), ad.getApkDownloadId())) {
                timerAd = adBean;
                break;
            }
        }
        CountDownTimer countDownTimer = null;
        if (timerAd != null) {
            countDownTimer = countTimers.get(timerAd);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countTimers.remove(timerAd);
            ad.setAppDownloadStatus(DownloadStatus.DELETE);
            ad.setCountTimer(0);
            if (doFinish) {
                notifyListeners(ad, StatusListener.UPDATE_CODE);
            }
        }
    }

    /**
     * Returns early when a timer for this download id already runs. The duration is the configured
     * seconds times 1000: with the default 3 this is 3000 ms, ticking every 1000 ms.
     */
    public void startCountTimer(final Context context, AdBean ad) {
        if (hasTimer(ad)) {
            return;
        }
        //时长默认3秒
        final long millisInFuture = BoboConfig.getInstance().getInt(
                "bobo_ad_download_waitingtime", 3) * 1000;
        // The download id is the timer key, so the delegates can find the ad again in countTimers.
        CountDownTimer countDownTimer = new CountDownTimerUtils()
                .setKey(ad.getApkDownloadId())
                .setMillisInFuture(millisInFuture)
                .setCountDownInterval(1000)
                .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                    @Override
                    public void onTick(String key, long millisUntilFinished) {
                        // Every stored ad whose id matches the key is updated and announced, not
                        // just the first.
                        for (AdBean ad : (Set<AdBean>) getCountTimers().keySet()) {
                            if (TextUtils.equals(ad.getApkDownloadId(), key)) {
                                ad.setAppDownloadStatus(DownloadStatus.COUNTTIMER);
                                ad.setCountTimer(millisUntilFinished);
                                notifyStatus(AdDownloadCountTimerTools.this, ad, StatusListener.UPDATE_CODE);
                            }
                        }
                    }
                })
                .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                    @Override
                    public void onFinish(String key) {
                        DebugLog.i(logTag, key + " onFinish : ");
                        AdBean tempAd = null;
                        for (AdBean ad : (Set<AdBean>) getCountTimers().keySet()) {
                            if (TextUtils.equals(ad.getApkDownloadId(), key)) {
                                tempAd = ad;
                                break;
                            }
                        }
                        // The entry is removed before the download starts, so hasTimer is false
                        // afterwards and a later startCountTimer can run again.
                        getCountTimers().remove(tempAd);
                        tempAd.setAppDownloadStatus(DownloadStatus.DEFAULT);
                        tempAd.setCountTimer(0);
                        notifyStatus(AdDownloadCountTimerTools.this, tempAd, StatusListener.UPDATE_CODE);
                        ApkDownloadUtils.startDownloadWithState(context, tempAd,
                                tempAd.getStatisticFromSource(), true, null, true);
                    }
                }).create();
        // The delegates reach the ad only through countTimers, which is why the timer is put into
        // the map here.
        countDownTimer.start();
        ((SimpleArrayMap) countTimers).put(ad, countDownTimer);
    }

    private void notifyListeners(AdBean ad, int code) {
        for (Map.Entry<String, StatusListener> entry : listeners.entrySet()) {
            entry.getValue().onStatusChanged(ad, code);
        }
    }
    public void addListener(String key, StatusListener statusListener) {
        if (listeners != null) {
            listeners.put(key, statusListener);
        }
    }

    public StatusListener getListener(String key) {
        if (listeners != null) {
            return listeners.get(key);
        }
        return null;
    }

    public static void notifyStatus(final AdDownloadCountTimerTools downloadTimers,
                                    final AdBean ad, final int code) {
        downloadTimers.notifyListeners(ad, code);
    }

    /**
     * Cancels all timers without notifying anyone, then drops every listener.
     */
    public void clear() {
        if (countTimers != null) {
            for (CountDownTimerUtils.KgCountDownTimer timer : countTimers.values()) {
                timer.cancel();
            }
            countTimers.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
    }

    public interface StatusListener {
        /**
         * The only code this class sends with its notifications.
         */
        int UPDATE_CODE = 20509;

        void onStatusChanged(AdBean ad, int code);
    }
}

/*
 * Sends third-party ad monitoring pings: each static track method reads one event's list from the
 * AdBean's monitor info and hands every URL to BaseAdTracker, passing the bean's monitoring times
 * along. Impression, click, video-close, progress and deeplink URLs first go through
 * StatisticsHelper.replaceAdMacros with the bean, while download and install URLs are sent exactly
 * as stored. Impression and click use reportUrl; the other events use reportUrlWithType with the
 * fixed arguments 9 and -100. The track methods are static and keep no state, so they do not need
 * the singleton from getInstance.
 */
package app.statistics;

import android.text.TextUtils;

import ad.model.AdBean;

import com.mirovex.ads.model.BbRewardProgressTrackInfo;

import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

public class AdMonitorTracker extends BaseAdTracker {
    private AdMonitorTracker() {
    }

    /**
     * Double-checked lookup through InstanceHolder; since the holder creates an instance when it
     * is loaded, the locked branch only runs after setInstance has stored null.
     */
    public static AdMonitorTracker getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (AdMonitorTracker.class) {
                if (InstanceHolder.getInstance() == null)
                    InstanceHolder.setInstance(new AdMonitorTracker());
            }
        }

        return InstanceHolder.getInstance();
    }

    public static void trackImpression(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        // A null monitor info or a null or empty impression list sends nothing; each URL is
        // reported separately, so a list of three gives three requests.
        if (adBean.getMonitor_info() != null) {
            String[] urls = adBean.getMonitor_info().getImpression_tracking_url();
            if (urls != null && urls.length > 0) {
                for (int i = 0, max = urls.length; i < max; i++) {
                    String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                    BaseAdTracker.reportUrl(url, adBean.getMonitoring_times());
                }
            }
        }
    }

    public static void trackClick(AdBean adBean) {
        if (adBean == null) {
            return;
        }
        if (adBean.getMonitor_info() != null) {
            // Same flow as trackImpression, but over the click tracking list.
            String[] urls = adBean.getMonitor_info().getClick_tracking_url();
            if (urls != null && urls.length > 0) {
                for (int i = 0, max = urls.length; i < max; i++) {
                    String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                    BaseAdTracker.reportUrl(url, adBean.getMonitoring_times());
                }
            }
        }
    }

    public static void trackVideoClose(AdBean adBean) {

        String[] urls = null;
        // A null bean and a null monitor info both leave urls null, so the loop below, which
        // dereferences adBean, only runs for a non-null bean.
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getV_close_tracking_event();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    public static void trackAppDownload(AdBean adBean) {

        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getApp_download_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                // Download URLs are reported without macro replacement, unlike the impression,
                // click and close URLs.
                String url = urls[i];
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }
    public static void trackAppStartDownload(AdBean adBean) {

        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getApp_start_download_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = urls[i];
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    public static void trackAppInstall(AdBean adBean) {
        // An AdBean whose source is 5 and whose app package name is empty reports no install URLs
        // at all; a null bean passes this check and is then stopped by the null urls below.
        if (adBean != null && adBean.getSource() == 5 && TextUtils.isEmpty(adBean.getApp_package_name())) {
            return;
        }
        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getApp_install_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = urls[i];
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    public static void trackAppStartInstall(AdBean adBean) {

        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getApp_start_install_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = urls[i];
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    /**
     * Reports the progress URLs whose configured point falls in the same whole second as playTime.
     * Both values are in milliseconds and are cut to seconds by integer division: an entry at
     * 15000 matches playTime 15000 through 15999 but not 16000, so every call made within that
     * second matches it again.
     */
    public static void trackProgress(AdBean adBean, int playTime) {
        List<BbRewardProgressTrackInfo> bbRewardProgressTrackInfoList = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            bbRewardProgressTrackInfoList = adBean.getMonitor_info().getV_progress_tracking_event();
        }
        if (CollectionUtil.empty(bbRewardProgressTrackInfoList)) {
            return;
        }

        for (BbRewardProgressTrackInfo bbRewardProgressTrackInfo : bbRewardProgressTrackInfoList) {
            if (bbRewardProgressTrackInfo.getMillisec() / 1000 == playTime / 1000) {
                // Several entries can match the same second, and the URLs of each matching entry
                // are all sent.
                final String[] urls = bbRewardProgressTrackInfo.getUrls();

                if (urls != null && urls.length > 0) {
                    for (int i = 0, max = urls.length; i < max; i++) {
                        String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                        BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
                    }
                }
            }
        }

    }
    /**
     * Deeplink failure and success URLs get macro replacement like impressions, then go through
     * the typed report path.
     */
    public static void trackDeeplinkFail(AdBean adBean) {

        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getDeeplink_fail_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    public static void trackDeeplinkSuccess(AdBean adBean) {

        String[] urls = null;
        if (adBean != null && adBean.getMonitor_info() != null) {
            urls = adBean.getMonitor_info().getDeeplink_succ_url();
        }
        if (urls != null && urls.length > 0) {
            for (int i = 0, max = urls.length; i < max; i++) {
                String url = StatisticsHelper.replaceAdMacros(urls[i], adBean);
                BaseAdTracker.reportUrlWithType(url, 9, adBean.getMonitoring_times(), -100);
            }
        }
    }

    /**
     * Holds the shared instance in a public static field that setInstance can replace; the outer
     * getInstance reads and writes it only through these two methods.
     */
    public static class InstanceHolder {
        public static AdMonitorTracker instance = new AdMonitorTracker();

        public static AdMonitorTracker getInstance() {
            return instance;
        }

        public static AdMonitorTracker setInstance(AdMonitorTracker t) {
            instance = t;
            return t;
        }
    }
}

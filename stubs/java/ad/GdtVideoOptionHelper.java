/*
 * Stand-in for the GDT (广点通) ad SDK adapter that the app loads its GDT feed, reward-video and
 * splash ads through. The GDT SDK is an outside ad service and is not here: every request is
 * reported to the request callback and answered with no fill, so the app's own no-fill paths run.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public class GdtVideoOptionHelper {

    /** The SDK's "no ad filled" error code. */
    public static final int NO_FILL = 5004;
    public static final String NO_FILL_MSG = "no ad: GDT SDK not available";

    private static final String SDK_VERSION = "none";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The GDT app id the app registers; empty, as no SDK account is set up here. */
    public static String getAppId() {
        return "";
    }

    /**
     * How a GDT native video ad plays: by the configured auto-play policy; a feed ad (active) starts
     * muted, a paster ad with its sound.
     */
    public static VideoOption buildVideoOption(boolean isActiveAD, int autoPlayPolicy) {
        return new VideoOption.Builder()
                .setAutoPlayPolicy(autoPlayPolicy)
                .setAutoPlayMuted(isActiveAD)
                .build();
    }

    /** Asks for feed ads into cachedBeans; none arrive. */
    public void checkFeedRequest(Context context, int autoPlayPolicy, ThirdSdkAdAssistant.AdSdkConfig config,
                                 List<ThridSdkAdBean> cachedBeans, int adType, int ssp, String topicId,
                                 ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (config == null || !config.isOpen() || !ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(config, cachedBeans)) {
            return;
        }
        report(config, adType, ssp, topicId, callBack);
    }

    /** Returns false: no reward video is shown, the caller tries its next source. */
    public boolean requestRewardVideoAd(Context context, ThirdSdkAdAssistant.AdSdkConfig config, int adType, int adId,
                                        ThirdSdkAdAssistant.SdkRewardADListener listener,
                                        ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (config == null) {
            return false;
        }
        report(config, adType, adId, "", callBack);
        return false;
    }

    /** Returns false: no splash is shown, the caller goes on without it. */
    public boolean fetchSplashAd(Activity activity, ViewGroup container, View skipView,
                                 ThirdSdkAdAssistant.AdSdkConfig config, int adType, int multi, int fetchDelay,
                                 ThirdSdkAdAssistant.SdkSplashADListener listener,
                                 ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (config == null || !config.isOpen()) {
            return false;
        }
        report(config, adType, multi, "", callBack);
        return false;
    }

    private static void report(ThirdSdkAdAssistant.AdSdkConfig config, int source, int ssp, String topicId,
                               ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBack.onRequset(config, source, ssp, topicId);
        callBack.onResponse(config, source, ssp, NO_FILL, NO_FILL_MSG, topicId);
    }
}

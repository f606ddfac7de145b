/*
 * Serves ads through GdtVideoOptionHelper on top of the shared cache in AbstractThirdSdkManager.
 * For ad type 54, requestAd refreshes three feed slots for ad ids 150004 to 150006, each with its
 * own AdConfigs config and its own cache list. getAdJson reports how many ads each of those slots
 * holds. Reward and splash calls build or pick a config for the ad id and hand it to the helper
 * directly, without using the cache.
 */
package ad.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;

import org.json.JSONObject;

import ad.GdtVideoOptionHelper;
import app.AppContext;
import app.ads.AdConfigs;
import app.device.util.FeedUiConfig;

/**
 * 广点通
 */
public class GdtSdkManager extends AbstractThirdSdkManager {

    /**
     * Created by ensureInitialized, which every entry point here calls before using it.
     */
    public GdtVideoOptionHelper gdtDelegate;

    @Override
    public void ensureInitialized() {
        super.ensureInitialized();
        //初始化
        if (gdtDelegate == null) {
            gdtDelegate = new GdtVideoOptionHelper();
        }
    }

    @Override
    public String getInfo() {
        return new StringBuilder().append("; \n").append("gdt : ").append(GdtVideoOptionHelper.getSdkVersion())
                .toString();
    }

    @Override
    public void requestAd(int adType, String adTitle, Activity activity, AdConfigs configs) {
        // Also makes sure adCache and requestCallBack exist, which ensureCacheList and the helper
        // calls below depend on.
        ensureInitialized();

        // Stale ads are dropped before the helper checks each slot.
        removeExpiredAds();

        Context context = AppContext.getContext();
        // Any other ad type requests nothing.
        if (adType == 54) {
            // The key is 150004 * 54 = 8100216, and divide(cacheKey, adType) turns it back into
            // 150004, the id given to the helper. applyRequestLimit caps the config at one ad when
            // AdManager is enabled.
            int cacheKey = computeCacheKey(150004, adType);
            ensureCacheList(adCache, cacheKey);
            gdtDelegate.checkFeedRequest(context, FeedUiConfig.getGdtAutoPlayPolicy(), applyRequestLimit
                    (configs.getGdtDrawHomeFeedConfig()), adCache.get(cacheKey), adType, divide(cacheKey,
                    adType), adTitle, requestCallBack);

            cacheKey = computeCacheKey(150005, adType);
            ensureCacheList(adCache, cacheKey);
            gdtDelegate.checkFeedRequest(context, FeedUiConfig.getGdtAutoPlayPolicy(), applyRequestLimit
                    (configs.getGdtDrawHomeFeed05Config()), adCache.get(cacheKey), adType, divide(cacheKey,
                    adType), adTitle, requestCallBack);

            cacheKey = computeCacheKey(150006, adType);
            ensureCacheList(adCache, cacheKey);
            gdtDelegate.checkFeedRequest(context, FeedUiConfig.getGdtAutoPlayPolicy(), applyRequestLimit
                    (configs.getDGdtDrawHomeFeedConfig()), adCache.get(cacheKey), adType, divide(cacheKey,
                    adType), adTitle, requestCallBack);

        }
    }

    @Override
    public JSONObject getAdJson(int adType) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The JSON keys are the ad ids, for example "150004", each mapped to its slot size; a
            // missing map or list counts as 0. Any other adType returns null.
            if (adType == 54) {
                int cacheKey = computeCacheKey(150004, adType);
                int num = adCache == null ? 0 : adCache.get(cacheKey) == null ? 0 : adCache.get(cacheKey).size();
                jsonObject.put(String.valueOf(divide(cacheKey, adType)), num);

                cacheKey = computeCacheKey(150005, adType);
                num = adCache == null ? 0 : adCache.get(cacheKey) == null ? 0 : adCache.get(cacheKey).size();
                jsonObject.put(String.valueOf(divide(cacheKey, adType)), num);

                cacheKey = computeCacheKey(150006, adType);
                num = adCache == null ? 0 : adCache.get(cacheKey) == null ? 0 : adCache.get(cacheKey).size();
                jsonObject.put(String.valueOf(divide(cacheKey, adType)), num);
                return jsonObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean showRewardAdInActivity(Activity activity, int adType, int adId, String posId,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {
        // Only the three feed ids are served; any other id returns false before any setup.
        if (adId != 150004 && adId != 150005 && adId != 150006) {
            return false;
        }
        // Below KitKat no reward ad is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        ensureInitialized();
        // Built fresh here from the helper's app id, open set to true and posId as the placement
        // id; nothing is taken from AdConfigs.
        ThirdSdkAdAssistant.AdSdkConfig gdtConfig = new ThirdSdkAdAssistant.AdSdkConfig();
        gdtConfig.setAppid(GdtVideoOptionHelper.getAppId());
        gdtConfig.setOpen(true);
        gdtConfig.setPid(posId);
        return gdtDelegate.requestRewardVideoAd(AppContext.getContext(), gdtConfig, adType, adId, listener,
                requestCallBack);
    }

    @Override
    public boolean showSplashAd(Activity activity, final ViewGroup drawContainer, View skipView, View skipContainer, int
            adType, int multi, long time, final ThirdSdkAdAssistant.SdkSplashADListener listener,
                                final AdConfigs adConfigs) {
        ensureInitialized();

        ThirdSdkAdAssistant.AdSdkConfig gdtConfig = null;
        // Any other adType leaves gdtConfig null, which is still passed on. time and skipContainer
        // are not used here.
        if (adType == 150004) {
            gdtConfig = adConfigs.getGdtSplash04Config();
        } else if (adType == 150005) {
            gdtConfig = adConfigs.getGdtSplashConfig();
        } else if (adType == 150006) {
            gdtConfig = adConfigs.getGdtSplash06Config();
        }

        return gdtDelegate.fetchSplashAd(activity, drawContainer, skipView, gdtConfig,
                adType, multi, 100, listener, requestCallBack);
    }

}

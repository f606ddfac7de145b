/*
 * Serves ads through TtSdkAdRequester on top of the shared cache in AbstractThirdSdkManager. For
 * ad type 54, requestAd refreshes three feed slots for ad ids 150001 to 150003, each with its own
 * AdConfigs config and cache list, and getAdJson reports their sizes. Reward video (ids 150001 to
 * 150003), full-screen video (ids 150009 and 150010) and splash calls go straight to the requester
 * with a built or chosen config. Every entry point except getInfo and getAdJson calls
 * ensureInitialized before using ttDelegate.
 */
package ad.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;

import org.json.JSONObject;

import ads.TtSdkAdRequester;
import app.AppContext;
import app.ads.AdConfigs;
import screen.ScreenSize;

/**
 * 头条
 */
public class TouTiaoSdkManager extends AbstractThirdSdkManager {

    /**
     * Created by ensureInitialized.
     */
    public TtSdkAdRequester ttDelegate;

    @Override
    public void ensureInitialized() {
        super.ensureInitialized();
        //初始化
        if (ttDelegate == null) {
            ttDelegate = new TtSdkAdRequester();
        }
    }

    @Override
    public String getInfo() {
        return new StringBuilder().append("; \n").append(" tt: ").append(TtSdkAdRequester.getSdkVersion()).toString();
    }

    @Override
    public void requestAd(int adType, String adTitle, Activity activity, AdConfigs configs) {
        // Also makes sure adCache and requestCallBack exist before the slot lists and the
        // requester use them.
        ensureInitialized();

        // Stale ads are dropped before each slot is checked.
        removeExpiredAds();

        Context context = AppContext.getContext();

        // Any other ad type requests nothing.
        if (adType == 54) {
            // The key is 150001 * 54 = 8100054, and divide(cacheKey, adType) gives 150001 back as
            // the id passed to the requester. applyRequestLimit caps the config at one ad when
            // AdManager is enabled.
            int cacheKey = computeCacheKey(150001, adType);
            ensureCacheList(adCache, cacheKey);
            ttDelegate.checkFeedRequest(context, applyRequestLimit(configs.getTtDrawHomeFeedConfig()), adCache.get
                    (cacheKey), adType, divide(cacheKey, adType), adTitle, requestCallBack);

            cacheKey = computeCacheKey(150002, adType);
            ensureCacheList(adCache, cacheKey);
            ttDelegate.checkFeedRequest(context, applyRequestLimit(configs.getTtDrawHomeFeed02Config()), adCache
                    .get(cacheKey), adType, divide(cacheKey, adType), adTitle, requestCallBack);

            cacheKey = computeCacheKey(150003, adType);
            ensureCacheList(adCache, cacheKey);
            ttDelegate.checkFeedRequest(context, applyRequestLimit(configs.getDTtDrawHomeFeedConfig()), adCache.get
                    (cacheKey), adType, divide(cacheKey, adType), adTitle, requestCallBack);
        }
    }

    @Override
    public JSONObject getAdJson(int adType) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The JSON keys are the ad ids, for example "150001", each with its slot size; a
            // missing map or list counts as 0. Any other adType returns null.
            if (adType == 54) {
                int cacheKey = computeCacheKey(150001, adType);
                int num = adCache == null ? 0 : adCache.get(cacheKey) == null ? 0 : adCache.get(cacheKey).size();
                jsonObject.put(String.valueOf(divide(cacheKey, adType)), num);

                cacheKey = computeCacheKey(150002, adType);
                num = adCache == null ? 0 : adCache.get(cacheKey) == null ? 0 : adCache.get(cacheKey).size();
                jsonObject.put(String.valueOf(divide(cacheKey, adType)), num);

                cacheKey = computeCacheKey(150003, adType);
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
    public boolean showRewardAdInActivity(Activity activity, int adType, int adId, String data,
                                          ThirdSdkAdAssistant.SdkRewardADListener listener) {
        // Only the three feed and splash ids get a reward video; any other id returns false before
        // any setup.
        if (adId != 150001 && adId != 150002 && adId != 150003) {
            return false;
        }
        ensureInitialized();

        // Built fresh from the requester's app id, open set to true and data as the placement id.
        ThirdSdkAdAssistant.AdSdkConfig ttConfig = new ThirdSdkAdAssistant.AdSdkConfig();
        ttConfig.setOpen(true);
        ttConfig.setAppid(TtSdkAdRequester.getAppId());
        ttConfig.setPid(data);
        return ttDelegate.requestRewardVideoAd(AppContext.getContext(), ttConfig, adType, adId, listener,
                requestCallBack);
    }

    @Override
    public boolean showRewardAd(int adType, int adId, String data, ThirdSdkAdAssistant.SdkRewardADListener listener) {
        // Full-screen video accepts only ids 150009 and 150010, a different set from the feed and
        // splash slots.
        if (adId != 150009 && adId != 150010) {
            return false;
        }
        ensureInitialized();

        ThirdSdkAdAssistant.AdSdkConfig ttConfig = new ThirdSdkAdAssistant.AdSdkConfig();
        ttConfig.setOpen(true);
        ttConfig.setAppid(TtSdkAdRequester.getAppId());
        ttConfig.setPid(data);
        return ttDelegate.requestFullScreenVideoAd(AppContext.getContext(), ttConfig, adType, adId, listener,
                requestCallBack);
    }

    @Override
    public boolean showSplashAd(Activity activity, final ViewGroup drawContainer, View skipView, View skipContainer, int
            adType, int multi, long time, final ThirdSdkAdAssistant.SdkSplashADListener listener,
                                final AdConfigs adConfigs) {

        ensureInitialized();

        ThirdSdkAdAssistant.AdSdkConfig ttConfig = null;
        // Any other adType leaves ttConfig null, which is still passed on.
        if (adType == 150001) {
            ttConfig = adConfigs.getTtSplash01Config();
        } else if (adType == 150002) {
            ttConfig = adConfigs.getTtSplashConfig();
        } else if (adType == 150003) {
            ttConfig = adConfigs.getTtSplash03Config();
        }
        // Unlike the Gdt manager, this passes the display time and the screen width and height on
        // to the requester; skipContainer is not used.
        return ttDelegate.fetchSplashAd(activity, drawContainer, skipView, time, ttConfig, adType, multi, 100,
                listener, ScreenSize.getWidth(), ScreenSize.getHeight(), requestCallBack);
    }

}

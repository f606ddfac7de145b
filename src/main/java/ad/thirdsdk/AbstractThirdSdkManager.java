/*
 * Keeps a per-slot cache of fetched third-party ads for its subclasses. A request first runs
 * ensureInitialized, then drops stale entries with removeExpiredAds, then creates each slot list
 * with ensureCacheList. findAdBean and pollCachedAd read the head of a slot, and handleAdBean
 * removes an ad once it has been shown. Slots are keyed by computeCacheKey, the product of an ad
 * type and a multiplier, and onResume empties every slot.
 */
package ad.thirdsdk;

import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.AdManager;
import app.ad.AdRequestCallback;
import app.ad.EmptyAdCallback;

import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 第三方广告管理
 */
public abstract class AbstractThirdSdkManager extends EmptyAdCallback {

    public static final String TAG = "AbsThirdSdkManager";

    /**
     * Maps a slot key to its ad list. Lists created by ensureCacheList are CopyOnWriteArrayList,
     * so removing entries while iterating them does not throw.
     */
    public SparseArrayCompat<List<ThridSdkAdBean>> adCache = new SparseArrayCompat<List<ThridSdkAdBean>>();

    public ThirdSdkAdAssistant.RequestCallBack requestCallBack;

    @Override
    public ThridSdkAdBean findAdBean(int adType, int multi) {
        return pollCachedAd(adType, multi);
    }

    /**
     * Plain integer division, used to turn a cache key back into the multiplier it was built from;
     * a zero divisor throws ArithmeticException.
     */
    public int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adCache != null) {
                adCache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeExpiredAds() {
        if (adCache != null) {
            // One expiry window from AdManager applies to every slot.
            long expireTime = AdManager.getInstance().getExpireTime();
            for (int i = 0; i < adCache.size(); i++) {
                List<ThridSdkAdBean> sdsBeans = adCache.valueAt(i);
                removeExpired(sdsBeans, expireTime);
            }
        }
    }

    public void ensureInitialized() {
        if (requestCallBack == null) {
            requestCallBack = new AdRequestCallback();
        }
        if (adCache == null) {
            adCache = new SparseArrayCompat<List<ThridSdkAdBean>>();
        }
    }

    @Override
    public void handleAdBean(ThridSdkAdBean adBean, boolean isShow) {
        super.handleAdBean(adBean, isShow);
        // Only a shown ad is removed, and it is taken out of every slot list that contains it.
        if (adCache != null && isShow) {
            for (int i = 0; i < adCache.size(); i++) {
                List<ThridSdkAdBean> adBeans = adCache.valueAt(i);
                if (adBeans != null && adBeans.contains(adBean)) {
                    adBeans.remove(adBean);
                }
            }
        }
    }

    /**
     * Removes entries in place and returns the same list. An ad goes once elapsedRealtime minus
     * its stored timestamp reaches expireTime. A null list is returned as null.
     */
    public static List<ThridSdkAdBean> removeExpired(List<ThridSdkAdBean> adBeans, long expireTime) {
        if (adBeans != null) {
            for (ThridSdkAdBean adBean : adBeans) {
                if ((SystemClock.elapsedRealtime() - adBean.getExpireTimestamp() >= expireTime))
                    adBeans.remove(adBean);
            }
        }
        return adBeans;
    }

    public ThridSdkAdBean pollCachedAd(int adType, int multi) {
        if (adCache != null) {
            List<ThridSdkAdBean> cachedBeans = adCache.get(computeCacheKey(adType, multi));
            if (!CollectionUtil.empty(cachedBeans)) {
                ThridSdkAdBean adBean = cachedBeans.get(0);
                // When AdManager is enabled, the head stays cached until handleAdBean is called
                // with isShow; otherwise it is consumed here.
                if (!AdManager.getInstance().isEnabled()) {
                    cachedBeans.remove(0);
                }
                return adBean;
            }
        }
        return null;
    }

    /**
     * Example: computeCacheKey(150004, 54) gives 8100216, and swapping the arguments gives the
     * same key.
     */
    public int computeCacheKey(int adType, int multi) {
        return adType * multi;
    }

    public ThirdSdkAdAssistant.AdSdkConfig applyRequestLimit(ThirdSdkAdAssistant.AdSdkConfig config) {
        if (AdManager.getInstance().isEnabled() && config != null) {
            // Changes the passed config itself and returns that same object.
            config.setRequesetNum(1);
        }
        return config;
    }

    /**
     * The multi argument is used directly as the key. A newly created map is only returned and is
     * not stored in the field.
     */
    public SparseArrayCompat<List<ThridSdkAdBean>> ensureCacheList(
            SparseArrayCompat<List<ThridSdkAdBean>> adCache, int multi) {
        if (adCache == null) {
            adCache = new SparseArrayCompat<List<ThridSdkAdBean>>();
        }
        if (adCache.get(multi) == null) {
            adCache.put(multi, new CopyOnWriteArrayList<ThridSdkAdBean>());
        }
        return adCache;
    }

}

/*
 * Declares the callbacks that deliver ad data events: a loaded ad with a cache flag, list updates,
 * results and removals.
 */
package ad.paster;

import ad.model.AdBean;

import annotation.NonNull;

import java.util.List;

public interface AdDataCallback {
    void onAdLoadedWithCache(@NonNull AdBean ad, boolean needSaveToCache);

    void onAdListUpdated(@NonNull List<AdBean> ads);

    void onAdResult(boolean isSuccess, boolean isGet, @NonNull AdBean adBean);

    void onAdLoaded(@NonNull AdBean data);

    void onAdRemoved(@NonNull AdBean ad);
}

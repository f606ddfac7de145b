/*
 * Narrows ThridSdkAdBean for reward video. It only re-declares inherited methods and adds no new
 * ones.
 */
package com.lanveto.ad;

import android.app.Activity;

public interface ThridSdkRewardVideoAdBean extends ThridSdkAdBean {

    @Override
    void setAdSource(int sdkType);

    @Override
    int getAdSource();

    @Override
    boolean showRewardVideoAd(Activity activity);
}

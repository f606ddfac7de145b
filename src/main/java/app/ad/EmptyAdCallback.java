/*
 * Gives every AdCallback method except getInfo a do-nothing body, so a handler subclass overrides
 * only what it supports. The defaults let AdManager's first-success loops pass over an
 * unimplemented handler: show methods return false, and findAdBean and getAdJson return null.
 * getInfo stays abstract, so every subclass must supply it.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdConfigs;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;

import org.json.JSONObject;

/**
 * <p> 空实现AdCallback，子类按需复写方法</p>
 *
 */
public abstract class EmptyAdCallback implements AdCallback {

    /**
     * 初始化.
     */
    @Override
    public void initWithConfig(Context context, AdConfigs config) {
    }

    /**
     * 初始化广告sdk.
     *
     * @param context
     */
    @Override
    public void initAdSdk(Context context) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void handleAdBean(ThridSdkAdBean bean, boolean eventReport) {

    }

    @Override
    public void requestAd(int adType, String tag, Activity activity, AdConfigs config) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public ThridSdkAdBean findAdBean(int aid, int adType) {
        // A null result makes AdManager.findAdBean move on to the next handler.
        return null;
    }

    @Override
    public JSONObject getAdJson(int adType) {
        // AdManager.getAdJson treats null as no keys to merge.
        return null;
    }

    @Override
    public boolean showSplashAd(Activity act, ViewGroup parView, View logoView, View closeView,
            int screenWidth, int screenHeight, long timeout,
            ThirdSdkAdAssistant.SdkSplashADListener listener, AdConfigs config) {
        // False lets AdManager.loadSplashAd try the next handler.
        return false;
    }

    @Override
    public boolean showRewardAd(int adid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {
        return false;
    }

    @Override
    public boolean showRewardAdInActivity(Activity act, int adid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {
        return false;
    }

    @Override
    public void showInteractionAd(Activity act, int adType, String tag,
                                  ThirdSdkAdAssistant.SdkInteractionAd listener) {

    }


}

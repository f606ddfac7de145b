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
 * <p>广告单元回调.</p>
 */
public interface AdCallback {

    public static final int AD_ID_1 = 150001;
    public static final int AD_ID_2 = 150002;
    public static final int AD_ID_3 = 150003;
    public static final int AD_ID_4 = 150004;
    public static final int AD_ID_5 = 150005;
    public static final int AD_ID_6 = 150006;
    public static final int AD_ID_7 = 150007;
    public static final int AD_ID_8 = 150008;
    public static final int AD_ID_9 = 150009;
    public static final int AD_ID_10 = 150010;
    public static final int AD_ID_11 = 150011;


    /**
     * 初始化.
     */
    public void initWithConfig(Context context, AdConfigs config);

    public String getInfo();

    /**
     * 初始化广告sdk.
     *
     * @param context
     */
    public void initAdSdk(Context context);

    /**
     * 在Activity.onResume时调用.
     */
    public void onResume();

    /**
     * 在Activity.onPause时调用.
     */
    public void onPause();

    /**
     * 处理广告事件.
     */
    public void handleAdBean(ThridSdkAdBean bean, boolean eventReport);

    /**
     * 请求广告.
     *
     * @param adType
     * @param tag
     * @param activity
     * @param config
     */
    public void requestAd(int adType, String tag, Activity activity, AdConfigs config);

    public boolean isReady();

    /**
     * 找到对应ID的adbean.
     *
     * @param aid
     * @param adType
     * @return
     */
    public ThridSdkAdBean findAdBean(int aid, int adType);

    /**
     * 返回该广告类型的json信息.
     *
     * @param adType
     * @return
     */
    public JSONObject getAdJson(int adType);

    /**
     * 展示开屏广告.
     *
     * @param act
     * @param parView
     * @param logoView
     * @param closeView
     * @param screenWidth
     * @param screenHeight
     * @param timeout
     * @param listener
     * @return
     */
    public boolean showSplashAd(Activity act, ViewGroup parView, View logoView,
            View closeView, int screenWidth, int screenHeight, long timeout,
            ThirdSdkAdAssistant.SdkSplashADListener listener, AdConfigs config);

    /**
     * 展示激励视频广告.
     *
     * @param adid
     * @param adType
     * @param tag
     * @param listener
     * @return
     */
    public boolean showRewardAd(int adid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener);

    /**
     * 展示激励视频广告.
     *
     * @param adid
     * @param adType
     * @param tag
     * @param listener
     * @return
     */
    public boolean showRewardAdInActivity(Activity act, int adid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener);

    /**
     * 插屏.
     *
     * @param act
     * @param adType
     * @param tag
     * @param listener
     */
    public void showInteractionAd(Activity act, int adType, String tag,
                                  ThirdSdkAdAssistant.SdkInteractionAd listener);

}

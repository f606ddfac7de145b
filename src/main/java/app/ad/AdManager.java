/*
 * Dispatches ad work to a fixed, ordered list of three AdCallback handlers created in the
 * constructor. Broadcast operations (lifecycle, init, request, event dispatch) call every handler,
 * while show and find operations stop at the first handler that reports success, so list order
 * sets priority. The config is parsed from BoboConfig on the first getConfig call, which also
 * loads the expiry time. Requests run on ThreadPools through AdLoadTask, which initializes the
 * SDKs with a null context and then asks every handler to request ads. attachAd links an app
 * AdBean to a third-party bean by trying its source id first, then its candidate ids.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;
import ad.thirdsdk.BoboSdkManager;
import ad.thirdsdk.GdtSdkManager;
import ad.thirdsdk.TouTiaoSdkManager;

import app.ads.AdConfigs;
import app.prefs.BoboConfig;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * <p>广告管理器 .</p>
 */
public class AdManager {

    /**
     * Order matters: findAdBean, showRewardAd, tryRewardAd and loadSplashAd all stop at the first
     * success, so earlier handlers win.
     */
    public final ArrayList<AdCallback> adHandlers = new ArrayList<>();
    public AdConfigs config;
    /**
     * The default is 30 minutes in milliseconds (30*60*1000 = 1,800,000), and the l suffix keeps
     * the product a long. The first config parse in getConfig replaces it with the stored value.
     */
    public long expireTime = 30 * 60 * 1000l;
    /**
     * Set to true in the constructor and passed to every handler as the eventReport flag in
     * dispatchAdBean.
     */
    public boolean enabled;

    public static class AdManagerHolder {

        /**
         * Created when AdManagerHolder is first loaded. The field is not final, so getInstance
         * builds a new one if it has been set to null.
         */
        public static AdManager INSTANCE = new AdManager();

    }

    public AdManager() {
        enabled = true;
        adHandlers.add(new BoboSdkManager());
        adHandlers.add(new GdtSdkManager());
        adHandlers.add(new TouTiaoSdkManager());
    }

    public static AdManager getInstance() {
        // The inner re-check under the class lock stops two threads from both creating a
        // replacement when INSTANCE was cleared.
        if (AdManagerHolder.INSTANCE == null) {
            synchronized (AdManagerHolder.class) {
                if (AdManagerHolder.INSTANCE == null) {
                    AdManagerHolder.INSTANCE = new AdManager();
                }
            }
        }
        return AdManagerHolder.INSTANCE;
    }

    /**
     * 是否处于开启状态
     *
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 在Activity 的onResume里调用.
     */
    public void onResume() {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                adHandler.onResume();
            }
        }
    }

    /**
     * 在Activity 的onPause里调用.
     */
    public void onPause() {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                adHandler.onPause();
            }
        }
    }

    /**
     * 读取广告配置，首次调用时从本地配置解析.
     *
     * @return
     */
    public AdConfigs getConfig() {

        // Config and expiry time are loaded together on the first call only. If parse returns
        // null, the next call tries both again.
        if (config == null) {
            config = AdConfigs.parse(
                    BoboConfig.getInstance().getString("bobo_ad_sdk_config", null));
            // Falls back to 1,800,000 ms (30 minutes) when the key is not stored.
            expireTime = BoboConfig.getInstance()
                    .getLong("bobo_homefeed_ad_expiretimes", 30 * 60 * 1000l);
        }

        return config;
    }

    /**
     * 获取该广告过期时间.
     *
     * @return
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 已装的广告sdk版本: 各广告处理器的版本信息, 依次拼接.
     */
    public String getSdkVersion() {
        StringBuilder versions = new StringBuilder();
        for (AdCallback adHandler : adHandlers) {
            // Info strings are joined with no separator, in handler order.
            versions.append(adHandler.getInfo());
        }
        return versions.toString();
    }

    /**
     * 请求广告sdk.
     *
     * @param adType
     * @param act
     */
    public void requestAd(int adType, Activity act) {
        // Uses an empty tag and still goes through postRequest's feed switch check.
        postRequest(adType, "", act);
    }

    /**
     * 在线程池中请求广告.
     *
     * @param adType
     * @param tag
     * @param act
     */
    public void postRequest(int adType, String tag, Activity act) {

        // Type 54 requests are dropped when the stored bobo_ad_feed_is_open flag is false. The
        // flag defaults to true, so a missing key lets the request through.
        if (adType == 54
                && !BoboConfig.getInstance().getBoolean("bobo_ad_feed_is_open", true)) {
            return;
        }
        AdLoadTask task = new AdLoadTask();
        task.setAdType(adType);
        task.setTag(tag);
        task.setActivity(act);
        // The handlers' requestAd calls happen inside the task when the pool runs it, not in this
        // method.
        ThreadPools.getInstance().post(task);
    }

    /**
     * 处理广告事件.
     *
     * @param bean
     */
    public void dispatchAdBean(ThridSdkAdBean bean) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                // Every handler receives the same bean, with enabled passed as eventReport.
                adHandler.handleAdBean(bean, enabled);
            }
        }
    }

    /**
     * 展示激励广告.
     *
     * @param act
     * @param adid
     * @param adType
     * @param tag
     * @param listener
     */
    public boolean showRewardAd(Activity act, int adid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                // Each handler is tried with the Activity variant first, then the Activity-less
                // one. A later handler is only asked when both calls on the earlier one returned
                // false.
                if (adHandler.showRewardAdInActivity(act, adid, adType, tag, listener)) {
                    return true;
                }
                if (adHandler.showRewardAd(adid, adType, tag, listener)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>依次尝试展示激励广告，直到有一个成功.</p>
     *
     * @param aid
     * @param adType
     * @param tag
     * @param listener
     */
    public void tryRewardAd(int aid, int adType, String tag,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                // Only the Activity-less variant is tried. The loop stops at the first handler
                // that returns true, and the caller gets no result back.
                if (!adHandler.showRewardAd(aid, adType, tag, listener)) {
                } else {
                    break;
                }
            }
        }
    }


    /**
     * <p>展示插屏.</p>
     *
     * @param act
     * @param adType
     * @param tag
     * @param listener
     */
    public void showInteractionAd(Activity act, int adType, String tag,
                                  ThirdSdkAdAssistant.SdkInteractionAd listener) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                // Only the first handler of this one manager type is asked to show an
                // interstitial. If no handler matches, nothing is shown.
                if (adHandler instanceof TouTiaoSdkManager) {
                    adHandler.showInteractionAd(act, adType, tag, listener);
                    return;
                }

            }
        }
    }

    /**
     * 展示开屏广告.
     *
     * @param activity
     * @param parView
     * @param logoView
     * @param closeView
     * @param screenWidth
     * @param screenHeight
     * @param timeout
     * @param listener
     */
    public boolean loadSplashAd(Activity activity, ViewGroup parView, View logoView, View closeView,
            int screenWidth, int screenHeight, long timeout,
            ThirdSdkAdAssistant.SdkSplashADListener listener) {
        // getConfig may trigger the first parse here. With a null config no handler is tried and
        // false is returned.
        if (!adHandlers.isEmpty() && getConfig() != null) {
            for (AdCallback adHandler : adHandlers) {
                if (adHandler.showSplashAd(activity, parView, logoView, closeView, screenWidth,
                        screenHeight, timeout, listener, getConfig())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取广告配置信息.
     *
     * @param adType
     * @return
     */
    public String getAdJson(int adType) {
        // With no handlers the result is an empty string, not an empty JSON object.
        if (!adHandlers.isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (AdCallback adHandler : adHandlers) {
                    Iterator<String> iterator;
                    JSONObject objTmp = adHandler.getAdJson(adType);
                    if (objTmp != null) {
                        iterator = objTmp.keys();
                    } else {
                        iterator = null;
                    }
                    while (iterator != null && iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys from all handlers are merged into one object, and a later handler
                        // overwrites an earlier one's value for the same key. Values optInt cannot
                        // read as an int become 0.
                        json.put(key, objTmp.optInt(key));
                    }
                }
            } catch (Exception e) {
                // A failure ends the merge, but the keys already copied are still returned.
                e.printStackTrace();
            }

            return json.toString();
        }
        return "";
    }

    /**
     * 广告托管服务.
     *
     * @param bean
     * @param serviceType
     * @return
     */
    public AdBean attachAd(AdBean bean, int serviceType) {

        // The source id is tried first, for example 150003. Only if no handler has a bean for it
        // are the sdk_candidate ids tried, in array order. The bean argument must not be null.
        ThridSdkAdBean adBean = findAdBean(bean.getSource(), serviceType);

        //主adid托管
        if (adBean != null) {
            bean.setThridSdkAdBean(adBean);
            bean.updataThirdSdkAdBean();
            return bean;
        }

        int[] candidates = bean.getSdk_candidate();

        //主adid非托管，候选adid托管
        if (candidates != null) {
            int sdkType;
            for (int i = 0; i < candidates.length; i++) {
                sdkType = candidates[i];
                adBean = findAdBean(sdkType, serviceType);
                if (adBean != null) {
                    bean.setThridSdkAdBean(adBean);
                    bean.updataThirdSdkAdBean();
                    return bean;
                }

            }
        }

        // When neither the source nor any candidate matches, the bean comes back with no
        // third-party bean set by this call.
        return bean;
    }

    /**
     * @param aid
     * @param adType
     * @return
     */
    public ThridSdkAdBean findAdBean(int aid, int adType) {
        if (!adHandlers.isEmpty()) {
            ThridSdkAdBean bean;
            for (AdCallback adHandler : adHandlers) {
                bean = adHandler.findAdBean(aid, adType);
                if (bean != null) {
                    // The returned bean is stamped with the id that matched, which on a candidate
                    // match is the candidate id rather than the AdBean's source.
                    bean.setAdSource(aid);
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 初始化Sdk.
     *
     * @param context
     */
    public void onAppStart(Context context) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                adHandler.initAdSdk(context);
            }
        }
    }

    /**
     * 初始化.
     *
     * @param context
     */
    public void setupAll(Context context) {
        if (!adHandlers.isEmpty()) {
            for (AdCallback adHandler : adHandlers) {
                adHandler.initWithConfig(context, getConfig());
            }
        }
    }

    public String getAllInfo() {
        if (!adHandlers.isEmpty()) {
            // Unlike getSdkVersion, an empty handler list gives the text null instead of an empty
            // string.
            String result = "";
            for (AdCallback adHandler : adHandlers) {
                result += adHandler.getInfo();
            }
            return result;
        } else {
            return "null";
        }
    }

    /**
     * <p>查询该sdk广告sourceId是否广告id.</p>
     *
     * @param id
     * @return
     */
    public boolean isValidAdId(int id) {
        // Inclusive range: 150000 and 999999 are valid, while 149999 and 1000000 are not.
        return id >= 150000 && id <= 999999;
    }

    /**
     * <p>在线程池中执行的广告请求任务.</p>
     */
    public class AdLoadTask implements Runnable {

        /**
         * The setters fill these fields before the task is posted, and run reads them on the pool
         * thread.
         */
        public int adType;

        public String tag;

        public Activity activity;

        public AdLoadTask() {

        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        /**
         * @see Runnable#run().
         */
        @Override
        public void run() {
            // Runs on every task execution with a null context, so each handler's initAdSdk is
            // called again before each request.
            onAppStart(null);
            if (!adHandlers.isEmpty() && getConfig() != null) {
                for (AdCallback handler : adHandlers) {
                    // Every handler is asked, with no early stop. After the first parse, getConfig
                    // returns the cached object.
                    handler.requestAd(adType, tag, activity, getConfig());
                }
            }
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }
    }

}

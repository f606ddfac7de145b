/*
 * Loads an in-house ad SDK from a dex plugin at run time and forwards ad operations to the loaded
 * ThirdSdkAdAssistant. initAdSdk resolves the assistant through initAssistant and loadAssistant:
 * the dex is injected into this class loader, the implementation class is created by name, and the
 * load outcome is sent to statistics. The splash and reward calls run initAdSdk(null) first.
 * requestAd, findAdBean, getAdJson and handleAdBean act only if the assistant already exists. Many
 * operations go through getSdkAdParams with a method-name string and untyped arguments, often
 * together with a config string read from BoboConfig.
 */
package ad.thirdsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;

import app.ad.AdManager;
import app.ad.AdRequestCallback;
import app.ad.EmptyAdCallback;
import app.AppContext;
import app.ads.AdConfigs;
import app.download.dialog.DownloadMetaManager;
import app.download.dialog.DynamicLoadManager;
import app.prefs.BoboConfig;
import app.prefs3.AppContextProvider;
import app.statistics.StatisticsReporter;
import ad.download.DexInjector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import video.yixia.tv.lab.extra.AssistantTools;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 自有广告sdk
 */
public class BoboSdkManager extends EmptyAdCallback {

    public static final String DEX_FILE_NAME = "bbsdkAd.dex";

    public static final String IMPL_CLASS_NAME = "com.lanveto.ad.ThirdSdkAdAssistantImpl";

    public static final String TAG = "ThirdSdkManager";

    /**
     * volatile so that the unlocked read in initAssistant sees a fully built instance published by
     * another thread.
     */
    public volatile ThirdSdkAdAssistant assistant;

    /**
     * Created in loadAdSdkData; until that has run, the show calls pass it on as null.
     */
    public ThirdSdkAdAssistant.RequestCallBack requestCallBack;

    public final Object lock = new Object();

    /**
     * Double-checked locking: the outer check skips the lock once loaded, and the inner check
     * under lock stops two threads from loading the dex twice. On any failure assistant stays
     * null, so a later call tries again.
     */
    private void initAssistant() {
        if (assistant == null) {
            synchronized (lock) {
                if (assistant == null) {
                    try {
                        int installedAdSdkVersion = DynamicLoadManager.getInstance().getStoredVersion("BBAdSdk");
                        // Plugin versions below 336 are not loaded.
                        if (installedAdSdkVersion >= 336) {
                            String dexPath = DynamicLoadManager.getInstance().getStoredAdSdk();
                            assistant = loadAssistant(AppContext.getContext(), dexPath);
                        }
                    } catch (Throwable e) {
                        // 插件加载失败时保持未初始化
                    }
                }
            }
        }
    }

    @Override
    public void requestAd(int adType, String data, Activity context, AdConfigs adConfigs) {
        loadAdSdkData(adType, data, context);
    }

    @Override
    public boolean showSplashAd(Activity activity, ViewGroup container,
                                View skipView, View skipContainer,
                                int adType,
                                int multi,
                                long time,
                                ThirdSdkAdAssistant.SdkSplashADListener adListener,
                                AdConfigs adConfigs) {

        // Loads the plugin on first use; assistant.init also runs again on every call.
        initAdSdk(null);

        boolean showResult = false;
        if (assistant != null) {
            assistant.setDebug(DebugLog.isDebug());
            String config = BoboConfig.getInstance().getString("bobo_ad_sdk_config", null);
            // showResult stays false when no assistant could be loaded.
            showResult = assistant.fetchSplashAD(activity, container, skipView, adType, config,
                    adListener, requestCallBack, skipContainer, multi);
        }
        return showResult;
    }

    @Override
    public void onResume() {
        if (assistant != null) {
            assistant.clearCache();
        }
    }

    @Override
    public void onPause() {
        try {
            if (assistant != null) {
                assistant.getSdkAdParams("onWelcomeDestory");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public ThridSdkAdBean findAdBean(int adType, int multi) {

        // The enabled flag is passed as a one-element int array, 1 for enabled and 0 otherwise;
        // without an assistant the result is null.
        int[] adEnableArray = new int[]{AdManager.getInstance().isEnabled() ? 1 : 0};
        return assistant == null ? null : assistant.getAdSdkData(adType, adEnableArray, multi);
    }

    @Override
    public boolean showRewardAdInActivity(Activity context, int adType, int multi, String data,
            ThirdSdkAdAssistant.SdkRewardADListener listener) {

        initAdSdk(null);

        if (assistant != null) {
            assistant.setDebug(DebugLog.isDebug());
            String config = BoboConfig.getInstance().getString("bobo_ad_sdk_config", null);
            // Dispatches by method name. Only a Boolean result is returned; any other result, or a
            // missing assistant, falls back to the superclass.
            Object result = assistant.getSdkAdParams("requestRewardVideoAdSdkData", requestCallBack,
                    AppContext.getContext(), adType, multi, data, listener, config);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        }
        return super.showRewardAdInActivity(context, adType, multi, data, listener);
    }

    @Override
    public boolean showRewardAd(int adType, int multi, String data, ThirdSdkAdAssistant.SdkRewardADListener listener) {

        initAdSdk(null);

        if (assistant != null) {
            assistant.setDebug(DebugLog.isDebug());
            String config = BoboConfig.getInstance().getString("bobo_ad_sdk_config", null);
            // Same name-based dispatch as the reward call, here to
            // "requestFullSceenVideoAdSdkData".
            Object result = assistant.getSdkAdParams("requestFullSceenVideoAdSdkData", requestCallBack, AppContext
                    .getContext(), adType, multi, data, listener, config);
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        }
        return super.showRewardAd(adType, multi, data, listener);
    }

    @Override
    public JSONObject getAdJson(int adType) {

        try {
            // A result that is not a JSONObject, or any Throwable, yields null.
            Object object = assistant == null ? null : assistant.getSdkAdParams("getSdkAdCacheNumParams", adType);
            if (object != null && object instanceof JSONObject) {
                return (JSONObject) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void handleAdBean(ThridSdkAdBean adBean, boolean isShow) {
        super.handleAdBean(adBean, isShow);
        if (assistant != null) {
            // The shown flag is sent as 1 or 0.
            assistant.getSdkAdParams("removeAdSdkData", adBean, isShow ? 1 : 0);
        }
    }

    @Override
    public String getInfo() {
        // Returns the string "null", not a null reference, when no plugin is loaded.
        return assistant == null ? "null" : assistant.getVersionName();
    }

    //广告资源初始化
    @Override
    public void initAdSdk(Context context) {
        // With a context, stores it globally and loads the plugin only in the main process. A null
        // context skips the process check and relies on the context already stored.
        if (context != null) {
            AppContext.setContext(context);
            AppContextProvider.init(context);
            String currentProcessName = AssistantTools.getCurrentProcessName(context);
            if (AssistantTools.isMainProcess(context, currentProcessName)) {
                initAssistant();
            }
        } else {
            initAssistant();
        }
        if (assistant != null) {
            // init runs on every call, not only after the first load.
            assistant.init(AppContext.getContext());
        }
    }


    /**
     * 载入AdSdkData
     */
    public void loadAdSdkData(int adType, String data, Activity activity) {
        // Unlike the show methods, this does not call initAdSdk, so it does nothing until an
        // earlier call has loaded the plugin.
        if (assistant == null) {
            return;
        }
        assistant.setDebug(DebugLog.isDebug());
        String config = BoboConfig.getInstance().getString("bobo_ad_sdk_config", null);
        // Without a stored config string, no request is made.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (requestCallBack == null) {
            requestCallBack = new AdRequestCallback();
        }

        // True only if both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted. The flag is
        // handed to the SDK; a missing permission does not stop the request.
        boolean havePermission = CommonUtils.checkPermission(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE) &&
                CommonUtils.checkPermission(AppContext.getContext(), Manifest.permission
                        .WRITE_EXTERNAL_STORAGE);
        assistant.requestAdSdkData(requestCallBack, AppContext.getContext(), config, adType,
                true, havePermission, data, activity);
    }


    private ThirdSdkAdAssistant loadAssistant(Context context, String dexFolder) {
        ThirdSdkAdAssistant assistant = null;

        boolean loadSuccess = false;
        String errorMsg = "";
        try {
            ClassLoader thisClassLoader = this.getClass().getClassLoader();
            // The empty-folder and missing-file cases return null before any report, so only
            // failures after these checks are sent to statistics.
            if (TextUtils.isEmpty(dexFolder)) {
                return null;
            }
            File dexPath = new File(dexFolder + File.separator + DEX_FILE_NAME);
            if (!dexPath.exists()) {
                DebugLog.e(TAG, " dexPath No exists: " + dexPath.getAbsolutePath());
                return null;
            }
            // Optimized dex output goes to the app-private directory "opt" (mode 0 is
            // MODE_PRIVATE).
            File dexOutputDir = context.getDir("opt", 0);
            List<File> depexs = new ArrayList<>();
            depexs.add(dexPath);

            // Class.forName below resolves through this class's loader, so the dex must be
            // injected into it first.
            DexInjector.installExtraDexes(thisClassLoader, dexOutputDir, depexs, true);

            Object instance = Class.forName(IMPL_CLASS_NAME).newInstance();
            // An instance of another type leaves loadSuccess false, so 201 is reported with an
            // empty message.
            if (instance instanceof ThirdSdkAdAssistant) {
                assistant = (ThirdSdkAdAssistant) instance;
                loadSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }
        if (loadSuccess) {
            reportLoadResult(200, null);
        } else {
            reportLoadResult(201, errorMsg);
        }
        return assistant;
    }

    /**
     * Sends the "ad_sdk_plugin_load" event with the code, the message ("" if empty) and the newest
     * BBAdSdk folder version. That version comes from DownloadMetaManager, not from the
     * DynamicLoadManager version checked in initAssistant.
     */
    public void reportLoadResult(int errorCode, String errorMsg) {
        DownloadMetaManager downloadMetaManager = DownloadMetaManager.getInstance();
        int adSdkVersion = downloadMetaManager.getNewestFolderVersion("BBAdSdk");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("errorCode", String.valueOf(errorCode));
        dataMap.put("errorMsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        dataMap.put("version", String.valueOf(adSdkVersion));
        StatisticsReporter.sendStatistic("ad_sdk_plugin_load", dataMap);
    }

}

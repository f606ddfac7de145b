/*
 * Supplies the sign-in welcome and login-layer configuration: a cached copy held in the static
 * configCache and persisted as JSON, a built-in default, and a network refresh. requestLoginConfig
 * first hands the listener the cached or default config synchronously, then optionally posts a
 * request whose reply is merged into the cache field by field and persisted. saveConfigJson
 * performs the same merge for a JSON string passed in. Only saveToCache writes storage, under the
 * ConfigManager key that loadCachedConfig reads first.
 */
package redpacket;

import android.text.TextUtils;

import app.activity.SignResponse;
import app.api2.WebUrls;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import com.google.gson.Gson;
import com.kg.v1.redpacket.RedPacketConfiguration;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

public class LoginConfigHelper {
    public static String TAG = "LoginConfigHelper";
    /**
     * Last loaded or merged configuration; reloaded from storage by requestLoginConfig and
     * saveConfigJson, and it stays null if requestLoginConfig runs without a listener and nothing
     * is cached.
     */
    public static SignResponse configCache;

    public static SignResponse getCachedConfig() {
        return configCache;
    }

    public interface LoginConfigListener {
        void onConfigLoaded(SignResponse cachedConfig);

        void onConfigUpdated(SignResponse netConfig);

        void onFailure(Exception e);
    }

    /**
     * Returns a new default rather than configCache; used as the fallback pushed to the listener
     * after a failed request.
     */
    public static SignResponse getConfig(){
        return LoginConfigHelper.buildDefaultConfig();
    }

    /**
     * Builds a fresh object on each call with code 100, fixed welcome texts, two task items and
     * login-layer totals, so a caller can modify it without touching any other copy.
     */
    public static SignResponse buildDefaultConfig() {
        SignResponse defConfig = new SignResponse();
        defConfig.setCode(100);
        defConfig.setMsg("");
        SignResponse.SignData data = new SignResponse.SignData();
        SignResponse.SignData.WelcomeInfo welcomeInfo = new SignResponse.SignData.WelcomeInfo();
        welcomeInfo.setButtonText("去领取");
        welcomeInfo.setTitle("欢迎波友回家");
        welcomeInfo.setSubTitle("金钱=真钱=可提现");
        welcomeInfo.setTodayGold(13128);
        List<SignResponse.SignData.WelcomeInfo.TaskItem> taskList = new ArrayList<>();
        SignResponse.SignData.WelcomeInfo.TaskItem item1 = new SignResponse.SignData.WelcomeInfo.TaskItem();
        item1.setGold("+10428");
        item1.setTitle("日常任务");
        SignResponse.SignData.WelcomeInfo.TaskItem item2 = new SignResponse.SignData.WelcomeInfo.TaskItem();
        item2.setGold("+2700");
        item2.setTitle("收徒任务");
        taskList.add(item1);
        taskList.add(item2);
        welcomeInfo.setTaskList(taskList);
        data.setWelcome(welcomeInfo);

        SignResponse.SignData.LoginLayer loginLayer = new SignResponse.SignData.LoginLayer();
        loginLayer.setButtonText("我也要");
        loginLayer.setLoginTitle("看视频赚零花");
        loginLayer.setTodayWithdrawTotalMoney(1457433);
        loginLayer.setTodayWithdrawTotalNumber(800640);
        data.setLoginLayer(loginLayer);
        defConfig.setData(data);
        return defConfig;
    }

    /**
     * 加载缓存的配置
     */
     public static SignResponse loadCachedConfig() {
        Gson gson = new Gson();
        SignResponse info = null;
        // Reads the ConfigManager key first and falls back to the AppPreferences key; with both
        // empty it returns null without parsing.
        String configJson = ConfigManager.getInstance().getString("login_video_info_cache", "");
        if (TextUtils.isEmpty(configJson)) {
            configJson = AppPreferences.getInstance().getString("cache_redpacket_config", "");
            if (TextUtils.isEmpty(configJson)) {
                return null;
            }
        }
         SignResponse.SignData.LoginLayer loginLayer;
         // A config is returned only when it has a login layer; if anything here throws, info is
         // returned as it stood, which is null when Gson failed.
         try {
             info = gson.fromJson(configJson, SignResponse.class);
             loginLayer = info.getData().getLoginLayer();
         } catch (Exception e) {
             e.printStackTrace();
             return info;
         }
         if (loginLayer == null) {
             return null;
         }
         return info;
     }

    public static void persistConfig(final SignResponse config) {

        saveToCache(config);

    }

    public static void saveToCache(SignResponse config) {
        if (config == null) return;

        String signResultStr = GsonUtils.gson().toJson(config);
        if (TextUtils.isEmpty(signResultStr)) return;

        //存入config中
        ConfigManager.getInstance().putString("login_video_info_cache", signResultStr);
        DebugLog.v(TAG, "saveToCache:login configuration saving");

    }

    /**
     * requestType is used both to cancel an earlier request under the same tag and for the new
     * one; request false stops after the synchronous cached or default delivery.
     */
    public static void requestLoginConfig(int requestType, final boolean request, final LoginConfigListener listener) {
        try {
            configCache = loadCachedConfig();
            //先输出缓存的配置,缓存无效则输出默认的配置
            if (null != listener) {
                // The default replaces a cache lacking data or a login layer, but only when a
                // listener is given.
                if (configCache == null|| configCache.getData()==null || configCache.getData().getLoginLayer() == null) {
                    configCache = buildDefaultConfig();
                }
                 listener.onConfigLoaded(configCache);

            }

            if (request == false) return;
            NetGo.cancel("bb-redPacket-requestLoginInfo", requestType);
            NetGo.post(WebUrls.TaskApiPaths.checkEntry)
                    .requestType(requestType)
                    .submitType("application/x-www-form-urlencoded").tag("bb-redPacket-requestLoginInfo")
                    .enqueue(new JavaBeanCallback<SignResponse>() {
                        @Override
                        public void onSuccess(NetResponse<SignResponse> response) {
                            //保存配置
                            SignResponse configBack =response.getBody();
                            // A reply without data is dropped: nothing is cached and the listener
                            // is not told.
                            if(null==configBack.getData()) return;
                            // With no cache the whole reply is stored; otherwise only a non-null
                            // login layer and welcome replace the cached ones, a sign text is
                            // forwarded to RedPacketConfiguration, and the merged cache is saved.
                            // The listener gets the raw reply, not the merged cache.
                            if (getCachedConfig() == null) {
                                persistConfig(configBack);
                            } else {
                                if (configBack.getData().getLoginLayer()!=null) {
                                    getCachedConfig().getData().setLoginLayer(configBack.getData().getLoginLayer());
                                }
                                if (configBack.getData().getWelcome()!=null) {
                                    getCachedConfig().getData().setWelcome(configBack.getData().getWelcome());
                                }
                                if(configBack.getData().getSignText()!=null){
                                    RedPacketConfiguration.getInstance().loadSignStatus(true,configBack.getData().getSignText());
                                }
                                persistConfig(getCachedConfig());
                            }
                            if (null != listener) {
                                listener.onConfigUpdated(response.getBody());
                            }
                        }

                        @Override
                        public void onFailure(NetException netException) {
                            // A failure reports the exception and then a fresh default config as
                            // the update, so the listener still receives a config to show.
                            if (null != listener) {
                                listener.onFailure(netException);
                                SignResponse def = getConfig();
                                listener.onConfigUpdated(def);
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Merges a JSON string into the stored config: the cached copy, or the default if none, takes
     * the parsed login layer and welcome when present and is saved. A null parse result or missing
     * data throws and is caught, leaving storage unchanged.
     */
    public static void saveConfigJson(String configJson) {
        try {
            DebugLog.v(TAG, "saveConfig:login configuration saving");
            SignResponse backInfo = GsonWrapper.buildGson().fromJson(configJson, SignResponse.class);
            configCache = loadCachedConfig();
            if (configCache == null) {
                configCache = buildDefaultConfig();
            }
            if (backInfo.getData().getLoginLayer() != null) {
                configCache.getData().setLoginLayer(backInfo.getData().getLoginLayer());
            }
            if (backInfo.getData().getWelcome() != null) {
                configCache.getData().setWelcome(backInfo.getData().getWelcome());
            }
            saveToCache(configCache);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

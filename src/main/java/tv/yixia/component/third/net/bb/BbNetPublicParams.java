/*
 * Builds maps of request parameters describing the app, device, user, network and location, read
 * fresh from the application context, configuration stores and helper utilities on every call.
 * getPublicRequestParamsForPost fills underscore-prefixed keys with a mix of String and Integer
 * values. getPublicRequestParamsForPostStringType calls it and turns every value into a string.
 * initPublicRequestParamsForStatistic builds a separate, mostly unprefixed set of keys for
 * statistics reporting. No state is kept between calls, so each call re-reads every source,
 * including the timestamp.
 */
package tv.yixia.component.third.net.bb;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.prefs3.DeviceInfo;
import app.prefs3.ConfigManager;
import app.prefs3.AppContextProvider;

import constants.AppConstants;

import video.yixia.tv.lab.device.RootChecker;
import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

import debugconfig.DebugConfig;
import debugconfig.ConfigUtils;

import time.TimeUtils;

/**
 * 公共请求参数
 */
public final class BbNetPublicParams {

    /**
     * Returns a new HashMap on each call. Most values are Strings, but the permission and
     * environment flags are Integer 1 or 0, and some values keep whatever type their helper
     * returns, such as the dpi. Callers that need String-only values should use
     * getPublicRequestParamsForPostStringType.
     */
    public static Map<String, Object> getPublicRequestParamsForPost() {
        Context ctx = AppContextProvider.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("_aKey", DeviceInfo.getAppIdentifierValue());
        params.put("_udid", DeviceInfo.getDeviceId(ctx));
        params.put("_androidID", CommonUtils.getAndroidID(ctx));
        params.put("_imei", CommonUtils.getIMEI(ctx));
        params.put("_imei2", CommonUtils.getAndroidDeviceId(ctx));
        params.put("_imei3", CommonUtils.getAndroidImei(ctx));
        params.put("_pNum", CommonUtils.getUserPhoneNumber(ctx, false));
        params.put("_dpi", CommonUtils.getDeviceDensityDpi(ctx));
        params.put("_mac", DeviceInfo.getSecondaryId(ctx));
        params.put("_devid", DeviceInfo.getUniqueId(ctx));
        params.put("_vApp", "" + CommonUtils.getAppVersionCode(ctx));
        params.put("_vName", CommonUtils.getAppVersionName(ctx));
        // The "_pName" key prefers AppConstants.sVersionName when it is non-empty and falls back
        // to the package name from the context, so the key is always present.
        if (!TextUtils.isEmpty(AppConstants.sVersionName)) {
            params.put("_pName", AppConstants.sVersionName);
        } else {
            params.put("_pName", CommonUtils.getAppPackageName(ctx));
        }
        params.put("_appName", CommonUtils.getAppName(ctx));
        params.put("_vOs", "" + CommonUtils.getOSVersionName());
        params.put("_vOsCode", String.valueOf(CommonUtils.getOSVersionCode()));
        params.put("_lang", CommonUtils.getLanguageCode(ctx));
        // An empty or null user id is sent as "0" here, while the statistics map sends "" in the
        // same case.
        params.put("_uId", TextUtils.isEmpty(AppContextProvider.userId) ? "0" : AppContextProvider.userId);
        params.put("_dId", CommonUtils.getDeviceModel());
        params.put("_facturer", CommonUtils.getDeviceManufacture());
        params.put("_brand", CommonUtils.getDeviceBrand());
        // The channel id is chosen in this order: runtime pcId, then the build channel constant,
        // then an empty string. The key is never missing and never null.
        if (!TextUtils.isEmpty(AppContextProvider.pcId)) {
            params.put("_pcId", AppContextProvider.pcId);
        } else if (!TextUtils.isEmpty(AppConstants.sChannel)) {
            params.put("_pcId", AppConstants.sChannel);
        } else {
            params.put("_pcId", "");
        }
        // The timestamp is taken when the map is built, so reusing one map across requests sends
        // the same "_t" each time.
        params.put("_t", String.valueOf(TimeUtils.currentTime()));
        params.put("_nId", NetWorkTypeUtils.getNetWorkType(ctx));
        params.put("_cpu", CommonUtils.getCPUType());
        params.put("_cpuId", DeviceInfo.loadHardwareInfo());
        params.put("_px", DeviceInfo.getResolution());
        params.put("_rt", String.valueOf(RootChecker.isDeviceRooted(ctx)));
        // The in-memory token wins; if it is empty, the persisted "kgUserToken" value is used,
        // which defaults to "".
        params.put("_token", TextUtils.isEmpty(AppContextProvider.token) ? ConfigManager.getInstance().getString("kgUserToken", "") : AppContextProvider.token);
        // An AB id set through DebugConfig overrides the stored AB test key. The statistics map
        // applies the same rule.
        if (TextUtils.isEmpty(DebugConfig.getAbId())) {
            params.put("_abId", ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""));
        } else {
            params.put("_abId", DebugConfig.getAbId());
        }
        // Each location field goes through CellPhoneInfoHelper.getInstance() separately and is
        // converted with String.valueOf.
        params.put("_lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        params.put("_latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        params.put("_longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        params.put("_cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        params.put("_adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        params.put("_carrier", CommonUtils.getSimOperatorInfo(ctx));
        params.put("_localIp", CommonUtils.getIpAddressStringCellularFirst());
        params.put("_umengId", DeviceInfo.getUmengId());
        // These flags are Integers, not Strings. For example, a granted permission gives 1; the
        // string variant sends it as "1".
        params.put("_rpsper", CommonUtils.checkPermission(ctx, Manifest.permission.READ_PHONE_STATE) ? 1 : 0);
        params.put("_wesper", CommonUtils.checkPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 : 0);
        params.put("_isSuOppo", AppContextProvider.isSuOppo() ? 1 : 0);
        // Unlike "_pcId", this value is put without an emptiness check, so it may be null. The
        // string variant sends null as "".
        params.put("_pcId2", AppContextProvider.pcId2);
        params.put("_isVirtualApp", ConfigUtils.isVirtualEnvironment() ? 1 : 0);
        params.put("_youngModel",ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open",false)? 1 : 0);
        params.put("_oaid", DeviceInfo.getOaid());
        params.put("_deviceYear", DeviceInfo.getHardwareYear());
        return params;
    }

    /**
     * Copies every entry of the post map, using toString on each value and mapping null to "". For
     * example, "_rpsper"=1 becomes "1", and a null "_pcId2" becomes "".
     */
    public static Map<String, String> getPublicRequestParamsForPostStringType() {
        Map<String, Object> temp = getPublicRequestParamsForPost();
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : temp.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" :
                    entry.getValue().toString());
        }
        return params;
    }

    /**
     * Uses a separate key set for statistics: keys have no underscore except "_vOsCode". It adds
     * "plat", "density" and "model" and leaves out the token, root flag, permission flags, local
     * IP and the virtual-environment flag. The fallback rules for channel id, package name and AB
     * id match the post map.
     */
    public static Map<String, Object> initPublicRequestParamsForStatistic() {
        Context ctx = AppContextProvider.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("plat", "android");
        params.put("vOs", CommonUtils.getOSVersionName());
        params.put("_vOsCode", String.valueOf(CommonUtils.getOSVersionCode()));
        if (!TextUtils.isEmpty(AppContextProvider.pcId)) {
            params.put("pcId", AppContextProvider.pcId);
        } else if (!TextUtils.isEmpty(AppConstants.sChannel)) {
            params.put("pcId", AppConstants.sChannel);
        } else {
            params.put("pcId", "");
        }
        params.put("vApp", "" + CommonUtils.getAppVersionCode(ctx));
        params.put("vName", CommonUtils.getAppVersionName(ctx));
        if (!TextUtils.isEmpty(AppConstants.sVersionName)) {
            params.put("pName", AppConstants.sVersionName);
        } else {
            params.put("pName", CommonUtils.getAppPackageName(ctx));
        }
        params.put("appName", CommonUtils.getAppName(ctx));
        params.put("t", String.valueOf(TimeUtils.currentTime()));
        params.put("imei", CommonUtils.getIMEI(ctx));
        params.put("imei2", CommonUtils.getAndroidDeviceId(ctx));
        params.put("imei3", CommonUtils.getAndroidImei(ctx));
        params.put("pNum", CommonUtils.getUserPhoneNumber(ctx, false));
        params.put("mac", DeviceInfo.getSecondaryId(ctx));
        params.put("devId", DeviceInfo.getUniqueId(ctx));
        params.put("model", CommonUtils.getDeviceModel());
        params.put("brand", CommonUtils.getDeviceBrand());
        params.put("facturer", CommonUtils.getDeviceManufacture());
        params.put("udid", DeviceInfo.getDeviceId(ctx));
        params.put("androidID", CommonUtils.getAndroidID(ctx));
        params.put("resolution", DeviceInfo.getResolution());
        params.put("density", CommonUtils.getDeviceDensity(ctx));
        params.put("dpi", CommonUtils.getDeviceDensityDpi(ctx));
        params.put("net", NetWorkTypeUtils.getNetWorkType(ctx));
        params.put("carrier", CommonUtils.getSimOperatorInfo(ctx));
        if (TextUtils.isEmpty(DebugConfig.getAbId())) {
            params.put("abId", ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""));
        } else {
            params.put("abId", DebugConfig.getAbId());
        }
        // An anonymous user is sent as "" here, not "0" as in the post map.
        params.put("userId", TextUtils.isEmpty(AppContextProvider.userId) ? "" : AppContextProvider.userId);
        params.put("cpu", CommonUtils.getCPUType());
        params.put("cpuId", DeviceInfo.loadHardwareInfo());
        params.put("lac", String.valueOf(CellPhoneInfoHelper.getInstance().getLac()));
        params.put("latitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLatitude()));
        params.put("longitude", String.valueOf(CellPhoneInfoHelper.getInstance().getLongitude()));
        params.put("cityCode", String.valueOf(CellPhoneInfoHelper.getInstance().getCityCode()));
        params.put("adcode", String.valueOf(CellPhoneInfoHelper.getInstance().getAdCode()));
        params.put("umengId", DeviceInfo.getUmengId());
        params.put("youngModel",ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open",false)? 1 : 0);
        params.put("oaid", DeviceInfo.getOaid());
        params.put("deviceYear", DeviceInfo.getHardwareYear());
        return params;
    }
}

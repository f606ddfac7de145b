/*
 * Static helpers for the device and app values a request needs, mostly passed straight on to
 * CommonUtils or the prefs3 DeviceInfo.
 */
package galroren.util;

import android.content.Context;
import android.os.Build;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 推送配置请求用到的设备信息 (the common parameters of PushConfigManager's request).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getAppVersion(Context context) {
        return CommonUtils.getAppVersionCode(context);
    }

    public static String getPackageName(Context context) {
        // A null context gives an empty package name instead of throwing.
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        return CommonUtils.getAppVersionName(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        return CommonUtils.getLanguageCode(context);
    }

    /**
     * Takes the app-wide context from AppContextProvider and gives an empty id when none is set.
     */
    public static String getDeviceId() {
        Context context = AppContextProvider.getContext();
        // Fully qualified because this class has the same simple name.
        return context == null ? "" : app.prefs3.DeviceInfo.getDeviceId(context);
    }
}

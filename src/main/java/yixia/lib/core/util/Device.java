/*
 * Groups device facts as static helpers in nested classes: network type, app version and package,
 * CPU ABI, OS version and language, device id, Wi-Fi MAC address and last known location. Most of
 * them delegate to app-wide utilities. NetType maps the network status code onto its own
 * constants, and Info.getNetworkType returns that code. AppInfo and SystemInfo are subclasses that
 * let callers use either name. Failing system calls are caught and become an empty string or null
 * instead of an exception.
 */
package yixia.lib.core.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.prefs3.AppContextProvider;
import app.prefs3.DeviceInfo;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 上传模块用到的设备信息：网络类型、应用版本、系统与硬件、设备标识、最近位置。
 */
public final class Device {

    private Device() {
    }

    /** 网络类型，编号与请求参数一致：0 无网，1 Wi-Fi，2/3/4 移动 2G/3G/4G，5 其它移动网络 */
    public enum NetType {
        UNKNOWN(-1), NONE(0), WIFI(1), MOBILE2(2), MOBILE3(3), MOBILE4(4), MOBILE(5);

        private final int code;

        NetType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear search over the seven constants; a code with no match, such as 7, gives UNKNOWN,
         * whose code is -1.
         */
        public static NetType find(int code) {
            for (NetType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public static NetType of(Context context) {
            // Relies on NetWorkTypeUtils' status codes lining up with the numbers here; any code
            // it reports outside -1..5 becomes UNKNOWN.
            return find(NetWorkTypeUtils.getNetworkStatus(context).getCode());
        }
    }

    public static class App {
        public static int getVersionCode(Context context) {
            return CommonUtils.getAppVersionCode(context);
        }

        public static String getVersionName(Context context) {
            return CommonUtils.getAppVersionName(context);
        }

        public static String getPackageName(Context context) {
            // Without a context, the package name falls back to the one AppContextProvider holds.
            return context == null ? AppContextProvider.packageName : context.getPackageName();
        }
    }

    /** 与 App 相同 */
    public static class AppInfo extends App {
    }

    public static class Hardware {
        public static String getCpu() {
            String[] abis = Build.SUPPORTED_ABIS;
            // SUPPORTED_ABIS lists ABIs in preference order, so the first entry is the primary
            // one; an empty array gives an empty string.
            return abis != null && abis.length > 0 ? abis[0] : "";
        }

        public static String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getLanguage(Context context) {
            return CommonUtils.getLanguageCode(context);
        }

        /** 应用统一使用的设备 id */
        public static String getDeviceId() {
            Context context = AppContextProvider.getContext();
            // Uses the application context held by AppContextProvider; while that is unset, the id
            // is an empty string.
            return context == null ? "" : DeviceInfo.getDeviceId(context);
        }
    }

    /** 与 Hardware 相同，cpu 写作 getCpuAbi */
    public static class SystemInfo extends Hardware {
        public static String getCpuAbi() {
            return getCpu();
        }
    }

    public static class Info {
        public static String getDeviceId(Context context) {
            // A null context falls back to Hardware.getDeviceId, which uses the app-wide context
            // instead.
            return context == null ? Hardware.getDeviceId() : DeviceInfo.getDeviceId(context);
        }

        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getMacAddress(Context context) {
            if (context == null) {
                return "";
            }
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Each step may yield null, and each is checked so the result is an empty string,
                // never null.
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                String mac = info == null ? null : info.getMacAddress();
                return mac == null ? "" : mac;
            } catch (RuntimeException e) {
                return "";
            }
        }

        public static String getModel(Context context) {
            return Build.MODEL;
        }

        public static int getNetworkType(Context context) {
            return NetType.of(context).getCode();
        }
    }

    public static class LocationHelper {
        /** 各定位来源中最新的一次已知位置；没有定位权限或没有记录时为 null */
        @SuppressLint("MissingPermission")
        public static Location getLastKnownLocation(Context context) {
            if (context == null) {
                return null;
            }
            // Either the fine or the coarse permission is enough. Without both, null is returned
            // before LocationManager is touched, where the calls would otherwise throw
            // SecurityException.
            boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return null;
            }
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm == null) {
                    return null;
                }
                Location best = null;
                // getProviders(true) lists only enabled providers, and the fix with the largest
                // getTime wins. For example, a fix at time 1000 beats one at 900; on equal times
                // the first one found is kept.
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
                return best;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}

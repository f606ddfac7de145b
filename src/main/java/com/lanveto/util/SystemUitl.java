package com.lanveto.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Device and process facts the push channels check: which vendor's phone this is and whether the
 * code runs in the app's main process.
 */
public class SystemUitl {

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * True in the app's main process (its name is the package name) or when the name is unknown.
     */
    public static boolean shouldInit(Context context) {
        if (context == null) {
            return false;
        }
        String name = getCurrentProcessName(context);
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    public static boolean isXiaoMI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHwPhone() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizuFlymeOS() {
        String display = Build.DISPLAY;
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || (display != null && display.toLowerCase().contains("flyme"));
    }

    /**
     * ro.build.hw_emui_api_level, 0 when the phone has none.
     */
    public static int getHWEmuiApiLevel() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, "ro.build.hw_emui_api_level", "0");
            return Integer.parseInt(value);
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * The version code of the Huawei mobile services app, 0 when it is not installed.
     */
    public static int getHMSVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return info.versionCode;
        } catch (Throwable t) {
            return 0;
        }
    }
}

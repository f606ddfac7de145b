/*
 * Holds the application context and session values as static state. init keeps the application
 * context, falling back to the given one, and takes the package name from it. The package name
 * also becomes appIdentifier unless that was already set.
 */
package app.prefs3;

import android.content.Context;
import android.os.Build;

/**
 * 给各模块提供应用上下文和当前会话的公共参数（用户、令牌、设备标识）。
 * 上下文由 AppContext.setContext 在启动时交进来；用户与令牌由 KgUserInfo 维护。
 */
public class AppContextProvider {

    /** 请求参数中的平台名 */
    public static final String PLATFORM = "android";

    private static volatile Context sContext;

    public static String packageName;
    public static String appIdentifier;
    public static String userId;
    public static String token;
    public static String userToken;
    public static String pcId;
    public static String pcId2;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // getApplicationContext can return null, so the given context is kept instead.
        sContext = app != null ? app : context;
        packageName = sContext.getPackageName();
        // A value assigned before init is left as it is.
        if (appIdentifier == null) {
            appIdentifier = packageName;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    /** 是否运行在 OPPO 系（OPPO / OnePlus / realme）设备上 */
    public static boolean isSuOppo() {
        // Null parts become empty; "OnePlus OnePlus" lowercases to "oneplus oneplus" and matches.
        String brand = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER) + " " + (Build.BRAND == null ? "" : Build.BRAND);
        brand = brand.toLowerCase();
        return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
    }
}

/*
 * Keeps one process-wide application Context, the most recently created or resumed Activity, and a
 * few process flags. init stores the context through setContext, which also hands it to
 * AppContextProvider, and registers an ActivityTracker once per Application. The tracker holds the
 * Activity through a weak reference, so a finished Activity can still be collected. Many getters
 * return the same sContext, and a group of differently named accessors all read and write the one
 * sMobileNetTip flag. Before init or setContext runs, every context getter returns null.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 全局应用上下文：保存Application，跟踪当前前台Activity，以及进程内的几个全局标记。
 * 由应用初始化器（AppInitializer）在应用启动时初始化。
 */
public class AppContext {

    private static volatile Context sContext;
    private static volatile boolean sInitialized;
    /**
     * The Application the tracker is registered on; init compares against it, so repeated init
     * calls with the same app add no second callback.
     */
    private static Application sTrackedApplication;
    /**
     * Weak, so holding the current Activity here does not keep it in memory after it is destroyed.
     */
    private static WeakReference<Activity> sCurrentActivity;

    /** 播放设置对话框正在显示 */
    public static boolean dialogShowing;
    /** 下载管理页面处于前台 */
    public static boolean downloadPageActive;

    /** 本次进程内是否还需要提示"正在使用移动网络下载"，提示一次后关闭 */
    private static volatile boolean sMobileNetTip = true;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        setContext(context);
        Context app = sContext;
        // Makes the check-then-register step atomic, so two threads calling init at once cannot
        // both register a tracker on one Application.
        synchronized (AppContext.class) {
            if (app instanceof Application && app != sTrackedApplication) {
                sTrackedApplication = (Application) app;
                // Reset when a new Application is tracked, so no Activity seen through an earlier
                // one is reported.
                sCurrentActivity = null;
                sTrackedApplication.registerActivityLifecycleCallbacks(new ActivityTracker());
            }
        }
        // Set even when the stored context is not an Application and so no tracker was registered;
        // getCurrentActivity then stays null.
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** 保存应用级上下文（取其 ApplicationContext），同时交给 AppContextProvider。 */
    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        sContext = app != null ? app : context;
        AppContextProvider.init(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context get() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getGlobalContext() {
        return sContext;
    }

    public static Context getInstance() {
        return sContext;
    }

    public static Application getApplication() {
        Context context = sContext;
        // Walks the ContextWrapper chain until an Application is found. A null sContext or a
        // context outside any wrapper returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Application) {
                return (Application) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops when a wrapper returns itself as its base, which would otherwise loop forever.
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    /** 当前处于前台（最近一次 resume）且未销毁的 Activity。 */
    public static Activity getCurrentActivity() {
        WeakReference<Activity> ref = sCurrentActivity;
        Activity activity = ref == null ? null : ref.get();
        return isActivityAlive(activity) ? activity : null;
    }

    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // An Activity that is finishing or already destroyed counts as gone, so getCurrentActivity
        // returns null rather than a dying screen.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** 半角字符（ASCII 可见字符与空格，以及半角片假名区）计为半个字宽。 */
    public static boolean isHalfWidthChar(char c) {
        // Example: 'A' (0x41) and a space (0x20) return true, while a CJK ideograph such as U+4E2D
        // returns false.
        return (c >= 0x0020 && c <= 0x007E) || (c >= 0xFF61 && c <= 0xFF9F);
    }

    /** 是否已登录：登录后 KgUserInfo 把令牌交给 AppContextProvider，退出时清掉 */
    /**
     * The device's display level: 1 on a low-RAM device, where playing cards drop their extra
     * overlays (author portrait, channel image) while the video plays; 2 elsewhere.
     */
    public static int getDisplayLevel() {
        Context context = sContext;
        android.app.ActivityManager am = context == null ? null
                : (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null context or a missing service gives 2, the same as an ordinary device.
        return am != null && am.isLowRamDevice() ? 1 : 2;
    }

    public static boolean isLogin() {
        // True only when the token is neither null nor empty.
        return !android.text.TextUtils.isEmpty(AppContextProvider.token);
    }

    /** 当前网络编号：0 无网，1 Wi-Fi，2/3/4 移动网络 2G/3G/4G，5 其它。 */
    public static int getNetworkType() {
        return NetWorkTypeUtils.getNetworkStatus(sContext).getCode();
    }

    /**
     * 播放器顶栏判断竖屏列表播放时是否收起标题用的编号，与 {@link #getNetworkType()} 同一个值
     * （提示层在同一判断里读 getNetworkType）：2、4 时收起。
     */
    public static int getMode() {
        // Returns the same code as getNetworkType, so 2 (2G) and 4 (4G) are the values that
        // collapse the title.
        return getNetworkType();
    }

    /** 系统栏是否保持现状：播放设置对话框显示时，横屏下不再自动隐藏系统栏 */
    public static boolean isSystemUiLocked() {
        return dialogShowing;
    }

    // ---- 移动网络下载提示：进程内只提示一次，各下载控制器用不同的名字读写同一个标记 ----

    public static boolean isMobileNetTipEnabled() {
        return sMobileNetTip;
    }

    /**
     * Every setter in this group writes sMobileNetTip, so a call to any one of them changes what
     * every reader in the group returns.
     */
    public static void setMobileNetTipEnabled(boolean enabled) {
        sMobileNetTip = enabled;
    }

    public static boolean shouldShowMobileNetTip() {
        return sMobileNetTip;
    }

    public static void setShowMobileNetTip(boolean show) {
        sMobileNetTip = show;
    }

    public static boolean isShowMobileTip() {
        return sMobileNetTip;
    }

    public static void setShowMobileTip(boolean show) {
        sMobileNetTip = show;
    }

    public static void setMobileTipEnabled(boolean enabled) {
        sMobileNetTip = enabled;
    }

    /** 下载门面用此名读写同一个移动网络提示标记（后台下载时是否提示）。 */
    public static boolean isBackgroundDownload() {
        return sMobileNetTip;
    }

    public static void setAutoInstall(boolean enabled) {
        // Writes the same sMobileNetTip flag as setMobileNetTipEnabled, so setAutoInstall(false)
        // also turns the mobile network tip off.
        sMobileNetTip = enabled;
    }

    /** 下载管理：视频、短视频和应用下载的控制器。 */
    public static downloadclient.DownloadManager2 getManager() {
        return downloadclient.DownloadManager2.getInstance(sContext);
    }

    public static downloadclient.DownloadManager2 getDownloadManager() {
        return getManager();
    }

    /** VideoDownloadController 用此名读取同一个移动网络提示标记。 */
    public static boolean isMobileNetwork() {
        // Returns the tip flag, not the live network state; use getNetworkType for the connection
        // kind.
        return sMobileNetTip;
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set on creation as well as on resume, so a just-created Activity counts as current
            // before it reaches the foreground.
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            WeakReference<Activity> ref = sCurrentActivity;
            // Cleared only when the destroyed Activity is the current one, so destroying a
            // background Activity leaves the foreground one in place.
            if (ref != null && ref.get() == activity) {
                sCurrentActivity = null;
            }
        }
    }
}

/*
 * Gives a lazily created singleton over the global BoboConfig store, whose getSignKey reads the
 * upload signing key. Static helpers supply the process name and the launcher badge. The badge
 * helpers look up the launcher activity and broadcast the count together with its package and
 * class name.
 */
package prefs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.prefs.BoboConfig;
import app.prefs3.AppContextProvider;
import debugconfig.DebugConfig;

/**
 * 服务端下发的全局配置（与 BoboConfig 是同一个存储文件），以及进程名、桌面图标角标。
 */
public class AppConfig extends BoboConfig {

    /** 当前进程名（主进程即包名），用作广播 action 的前缀和上报参数 */
    public static String processName = resolveProcessName();

    /** 上传签名密钥在全局配置中的键 */
    public static final String UPLOAD_SIGN_KEY = "upload_sign_key";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AppConfig instance;

    public AppConfig(Context context, String name) {
        super(context, name);
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(AppContextProvider.getContext(), BoboConfig.GLOBAL_CONFIG_KEY);
                }
            }
        }
        return instance;
    }

    /** 服务端下发的上传签名密钥（上传请求体签名时拼在正文后面），未下发时为空串 */
    public String getSignKey() {
        return getString(UPLOAD_SIGN_KEY, "");
    }

    private static String resolveProcessName() {
        Context context = AppContextProvider.getContext();
        // This is evaluated once when the class initialises, so a context that appears later does
        // not change processName.
        return context != null ? context.getPackageName() : AppContextProvider.packageName;
    }

    /** 设置页是否总显示工程模式入口：调试模式下总显示 */
    public static boolean isLoginRequired() {
        return DebugConfig.isDebugMode();
    }

    /** 回到前台：清掉桌面图标上的未读推送数 */
    public static void initPush(Context context) {
        initPushWithType(context, 0);
    }

    /** 把后台收到的推送条数显示在桌面图标角标上（支持角标广播的桌面） */
    public static void initPushWithType(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        // Without a launcher activity there is no icon to badge, so the method returns without
        // broadcasting.
        if (launcher == null) {
            return;
        }
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, e.g. -2 becomes 0, which clears the badge the same way
        // initPush does.
        badge.putExtra("badge_count", Math.max(0, count));
        badge.putExtra("badge_count_package_name", launcher.getPackageName());
        badge.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(badge);
    }
}

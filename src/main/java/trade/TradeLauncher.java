/*
 * Opens the shop plugin. It is launched directly when it is installed and the context is an
 * Activity; otherwise the plugin load page starts with the plugin key and the entry point.
 */
package trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import plugin.loader.BBTradePlugin;
import tv.yixia.bobo.plugin.CommonPluginLoadActivity;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 商城 (BBTrade 插件) 的入口：插件已安装时直接启动；否则打开插件加载页，下载安装好后由它启动。
 */
public class TradeLauncher {

    /** 插件下载与配置用的类别名 (DynamicLoadManager 的 BBTrade) */
    public static final String PLUGIN_KEY = "BBTrade";

    private static final TradeLauncher INSTANCE = new TradeLauncher();

    public static TradeLauncher getInstance() {
        return INSTANCE;
    }

    /** 插件已安装，可以直接打开商城 */
    public boolean isReady() {
        return BBTradePlugin.getInstance().isInstalled();
    }

    /**
     * @param from 打开商城的入口 (随加载页的 intent 带上)
     */
    public static void open(Context context, int from) {
        // A null context opens nothing.
        if (context == null) {
            return;
        }
        // An installed plugin still goes through the load page when the context is not an
        // Activity, because launch needs an Activity.
        if (getInstance().isReady() && context instanceof Activity) {
            BBTradePlugin.getInstance().launch((Activity) context);
            return;
        }
        Intent intent = new Intent(context, CommonPluginLoadActivity.class);
        intent.putExtra(CommonPluginLoadActivity.DOWNLOAD_KEY_EXTRA, PLUGIN_KEY);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentUtils.safeStartActivity(context, intent);
    }
}

/*
 * Manages one RePlugin plugin: it installs the plugin from a path or from a copy of an APK in
 * external storage, caches its PluginInfo, and starts a fixed main activity inside it. pluginInfo
 * is a lazily filled cache shared by install, isInstalled, launch and installAndLaunch. Once it is
 * non-null it is never reset, so installAndLaunch skips installing after that point.
 * isSignedLikeHost allows the copied APK only when its signatures match the host app's, and
 * YunCengPlugin uses it too.
 */
package plugin.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import video.yixia.tv.lab.file.FileUtils;

import java.io.File;
import java.util.Arrays;

import app.prefs3.ConfigManager;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * BBTrade 插件管理器
 */
public class BBTradePlugin {

    private static final String PLUGIN_NAME = "BBTrade";
    private static final String APK_FILE_NAME = "BBTrade.apk";
    private static final String MAIN_ACTIVITY = "tv.yixia.bobo.trade.BBTradeMainActivity";

    /**
     * INSTANCE is created when Holder is first touched; because it is public and non-final,
     * getInstance re-creates it under the class lock if it has been set to null.
     */
    public static class Holder {
        public static BBTradePlugin INSTANCE = new BBTradePlugin();
    }

    private BBTradePlugin() {
        pluginInfo = null;
    }

    public static BBTradePlugin getInstance() {
        if (Holder.INSTANCE == null) {
            synchronized (BBTradePlugin.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new BBTradePlugin();
                }
            }
        }
        return Holder.INSTANCE;
    }

    private PluginInfo pluginInfo;
    private boolean launching;

    /**
     * Installs only when the file exists, then reports through isInstalled; if a PluginInfo was
     * already cached, the result is true whatever this install did.
     */
    public boolean install(String path) {
        if (new File(path).exists()) {
            RePlugin.install(path);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>> file not exist");
            }
        }
        return isInstalled();
    }

    /**
     * Queries RePlugin only while nothing is cached, so a null lookup is retried on the next call.
     */
    private void loadPluginInfo() {
        if (pluginInfo == null) {
            pluginInfo = RePlugin.getPluginInfo(PLUGIN_NAME);
        }
    }

    /**
     * 插件是否需要更新
     */
    public boolean isUpdateRequired() {
        // True only when the config switch (default true) is on, the plugin is running and
        // RePlugin reports a pending update; otherwise false.
        boolean needUpdate = false;
        boolean flag = ConfigManager.getInstance().getBoolean("bb_answer_force_switch", true);
        if (flag && RePlugin.isPluginRunning(PLUGIN_NAME)) {
            needUpdate = RePlugin.getPluginInfo(PLUGIN_NAME).isNeedUpdate();
        }
        return needUpdate;
    }

    public boolean isInstalled() {
        loadPluginInfo();
        return pluginInfo != null;
    }

    public void launch(Activity activity) {
        // launching blocks re-entry while this call is starting the activity and is cleared at the
        // end of the same call.
        if (launching)
            return;

        launching = true;
        loadPluginInfo();
        if (pluginInfo != null) {
            Intent intent = RePlugin.createIntent(pluginInfo.getName(), MAIN_ACTIVITY);
            RePlugin.startActivity(activity, intent);
            // Zero animation resources suppress the window transition.
            activity.overridePendingTransition(0, 0);
        } else {
            Toast.makeText(activity, "尚未完成初始化", Toast.LENGTH_SHORT).show();
        }

        launching = false;
    }
    /**
     * 安装成功之后立即启动
     */
    public void installAndLaunch(Activity activity) {
        // Installs only when nothing is cached; afterwards the plugin is started if the install
        // succeeded or a PluginInfo was already cached.
        if (pluginInfo == null) {
            String sdFileName = Environment.getExternalStorageDirectory() + "/abcd/" + APK_FILE_NAME;
            String fileName = activity.getFilesDir().getAbsolutePath() + File.separator + APK_FILE_NAME;
            File pluginFile = new File(fileName);
            // Deleting any old copy first means the exists check below reflects only a fresh copy.
            if (pluginFile.exists()){
                FileUtils.deleteFile(pluginFile);
            }
            try {
                // A failed copy is only logged; the exists check below then skips installation.
                FileUtils.copyFile(new File(sdFileName), pluginFile, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PluginInfo info = null;
            if (pluginFile.exists() && isSignedLikeHost(activity, fileName)){
                 info = RePlugin.install(fileName);
            }
            Log.d("PluginInfo", "" + info);
            if (info != null) {
                pluginInfo = info;
            }
        }
        if (pluginInfo != null) {
            Intent intent = RePlugin.createIntent(pluginInfo.getName(), MAIN_ACTIVITY);
            RePlugin.startActivity(activity, intent);
        }
    }

    /** whether the package at apkPath is signed with the app's own key */
    public static boolean isSignedLikeHost(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo plugin = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo host = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return plugin != null && host != null && plugin.signatures != null && host.signatures != null
                    && plugin.signatures.length > 0 && Arrays.equals(plugin.signatures, host.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}

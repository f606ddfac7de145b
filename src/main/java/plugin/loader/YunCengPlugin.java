/*
 * Installs a RePlugin plugin from a copy of an APK in external storage, starts a service inside
 * it, and reads a token by reflection from a class the plugin contains. pluginInfo is a lazily
 * filled cache, and filling it also starts the plugin's service. requestToken hands back a token
 * at once when one is available; otherwise it passes the work to PollingDialog, which calls
 * fetchToken again at intervals.
 */
package plugin.loader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.qihoo360.replugin.model.PluginInfo;

import annotation.Nullable;

import app.AppContext;

import video.yixia.tv.lab.file.FileUtils;

import java.io.File;

import video.yixia.tv.lab.android.Reflection;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 阿里云 YunCeng 插件管理器
 */

public class YunCengPlugin {

    private static final String PLUGIN_NAME = "aliYunCeng";
    private static final String APK_FILE_NAME = "yunCengSDK.apk";

    public static class Holder {
        public static YunCengPlugin INSTANCE = new YunCengPlugin();
    }

    private YunCengPlugin() {
        pluginInfo = null;
    }

    public static YunCengPlugin getInstance() {
        if (Holder.INSTANCE == null) {
            synchronized (YunCengPlugin.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new YunCengPlugin();
                }
            }
        }
        return Holder.INSTANCE;
    }

    private PluginInfo pluginInfo;

    /**
     * Installs only when the file exists, then reports through isInstalled, which is true whenever
     * a PluginInfo is already cached.
     */
    private boolean installFromPath(String path) {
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
     * Runs the lookup on every call while nothing is cached; startActiveService does nothing while
     * the lookup is still null.
     */
    private void loadPluginInfo() {
        if (pluginInfo == null) {
            pluginInfo = RePlugin.getPluginInfo(PLUGIN_NAME);
            startActiveService(AppContext.getContext());
        }
    }

    private boolean isInstalled() {
        loadPluginInfo();
        return pluginInfo != null;
    }

    /**
     * 请求token
     */
    public void requestToken(TokenCallback callback, @Nullable Dialog pollingDialog) {
        // A null callback returns at once without fetching.
        if (callback == null) {
            return;
        }

        String token = fetchToken();
        if (TextUtils.isEmpty(token)) {
            // An empty or null token moves to polling, which may still call back with an empty
            // token.
            new PollingDialog(callback, pollingDialog).show();
        } else {
            callback.onToken(token);
        }
    }

    /**
     * fetch token from plugin
     */
    public String fetchToken() {
        // Loads the plugin's SDK class through the plugin's class loader and calls its static
        // getInstance and then getToken, returning whatever getToken gives, which may be null. Any
        // Throwable, such as a missing class or a non-String result, is logged and yields an empty
        // string, and so does a missing plugin.
        if (isInstalled()) {
            ClassLoader classLoader = RePlugin.fetchClassLoader(pluginInfo.getName());
            try {
                Class clazz = classLoader.loadClass("tv.yixia.bobo.sdk.yunceng.YunCengSDK");
                Object object = Reflection.invokeStaticMethod(clazz, "getInstance");
                String token = (String) Reflection.invokeMethod(object, "getToken");
                if (DebugLog.isDebug()) {
                    Log.d("PluginInfo", "token empty = " + TextUtils.isEmpty(token));
                }
                return token;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return "";
    }

    private void startActiveService(Context context) {
        if (pluginInfo != null) {
            Intent intent = RePlugin.createIntent(pluginInfo.getName(), "tv.yixia.bobo.sdk.yunceng.ActiveService");
            PluginServiceClient.startService(context, intent);
        }
    }

    public interface TokenCallback {
        /**
         * 获取token
         *
         * @param token 获取到的token，可能为空
         */
        void onToken(@Nullable String token);
    }

    /**
     * Does nothing while a PluginInfo is cached. Otherwise it replaces the private copy from
     * external storage and installs it only when its signatures match the host's. The service is
     * started only if that install succeeded, since startActiveService needs pluginInfo.
     */
    public void install(Context context) {
        if (pluginInfo == null) {
            String sdFileName = Environment.getExternalStorageDirectory() + "/abcd/" + APK_FILE_NAME;
            String fileName = context.getFilesDir().getAbsolutePath() + File.separator + APK_FILE_NAME;
            File pluginFile = new File(fileName);
            // Deleting first ensures the exists check below reflects only a fresh copy.
            if (pluginFile.exists()) {
                FileUtils.deleteFile(pluginFile);
            }
            try {
                FileUtils.copyFile(new File(sdFileName), pluginFile, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PluginInfo info = null;
            if (pluginFile.exists() && BBTradePlugin.isSignedLikeHost(context, fileName)) {
                info = RePlugin.install(fileName);
            }
            Log.d("PluginInfo", "" + info);
            if (info != null) {
                pluginInfo = info;
            }

            startActiveService(context);
        }

    }
}

/*
 * Tells whether the app runs inside a cloning or virtual container, judged by where its private
 * files directory lives; with no context or files directory it answers false.
 */
package debugconfig;

import android.content.Context;

import java.io.File;

import app.prefs3.AppContextProvider;

/**
 * 运行环境相关的判断
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * 是否运行在多开/虚拟容器里: 容器里应用的私有目录不在 /data/data/包名 或 /data/user/N/包名 下
     */
    public static boolean isVirtualEnvironment() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return false;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return false;
        }
        String path = filesDir.getAbsolutePath();
        String pkg = context.getPackageName();
        // Not virtual when the path is under /data/data/<pkg>/ or /data/user/N/<pkg>/ (or
        // /data/user_de/N/<pkg>/); for example /data/user/0/<pkg>/files matches, so false is
        // returned.
        return !(path.startsWith("/data/data/" + pkg + "/") || path.matches("^/data/user(_de)?/\\d+/" + java.util.regex.Pattern.quote(pkg) + "/.*"));
    }
}

/*
 * Runs the framework start-up steps in order: the log switch from debug mode, the screen size,
 * then the database. A null context skips them all.
 */
package framework;

import android.content.Context;

import db.init.DatabaseInitializer;
import debugconfig.DebugConfig;
import screen.ScreenSize;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 框架层的初始化：日志开关跟随工程模式的调试开关，读取屏幕尺寸，打开数据库。
 */
public class AppFrameworkInitializer {

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DebugLog.setIsDebug(DebugConfig.isDebugMode());
        ScreenSize.refresh(context);
        DatabaseInitializer.ensureDatabase(context);
    }
}

/*
 * Started service that clears stale theme files and copies bundled theme assets on a background
 * thread. onCreate sets a static running flag and starts the worker. The worker deletes the theme
 * directory when the installed version code is newer than the stored one and the version name is
 * below a threshold, then saves the new code. Finally it copies assets into that directory, clears
 * the flag and stops itself.
 */
package com.yixia.base.assest;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.FileUtil;

import java.io.File;

/**
 * 在后台线程中处理主题文件
 */
public class AssertService extends Service implements Runnable {

    /**
     * True from onCreate until the worker finishes; BaseApp.initServices reads it before starting
     * the service.
     */
    private static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        new Thread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void run() {
        // 主题文件目录
        File themeFolder = FileUtil.getThemeDir(getApplication());

        // 获得包信息
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            String curVerName = info.versionName;
            int curVerCode = info.versionCode;

            int old = AppTimeStore.getInt(this, "THEME_VERSION", "theme_current_version", 0);

            //拿版本号和缓存的做比较
            try {
                // Example: "5.2.1" becomes 521, which is below 531, so the directory is cleared;
                // "5.3.1" becomes 531 and is not. A stored value of 0 lets any positive version
                // code pass the first test. A name that does not parse throws, is caught below,
                // and skips both the delete and the store.
                String versionName = curVerName.replace(".", "");
                if (old < curVerCode && Integer.parseInt(versionName) < 531) {


                    if (themeFolder.exists()) {
                        try {
                            FileUtil.deleteDir(themeFolder);
                        } catch (Exception e) {
                        }

                    }
                    // Stored even if the delete failed, so the clear is not repeated for this
                    // version code.
                    AppTimeStore.putInt(this, "THEME_VERSION", "theme_current_version", curVerCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            // The copy runs whatever the version check decided, and OutOfMemoryError and
            // exceptions are swallowed so the flag is still cleared.
            AssetCopier.copy(this.getApplication(), themeFolder);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
        }

        running = false;
        stopSelf();
    }

    public static boolean isRunning() {
        return running;
    }
}

/*
 * Finishes a plugin download after its archive has passed verification. It finds the APK in the
 * extracted folder and installs it with RePlugin when the item asks for auto-install. On success
 * it records the folder as the plugin's newest in DownloadMetaManager.
 */
package app.download.dialog;

import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import download2.DownloadListener2;

import annotation.NonNull;
import annotation.Nullable;

import java.io.File;

import video.yixia.tv.lab.logger.DebugLog;

public class PluginInstallTask extends ArchiveDownloadTask<PluginDownloadItem> {

    public PluginInstallTask(@NonNull PluginDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item,listener);
    }

    private File findApk(File parent) {
        // Returns the first non-directory .apk in listFiles order, an order File does not
        // guarantee; returns null for an unreadable or empty folder.
        File[] files = parent.listFiles();
        if (files != null && files.length > 0) {
            for (File file:files) {
                if (!file.isDirectory() && file.getName().endsWith(".apk")) {
                    return file;
                }
            }
        }
        return null;
    }

    @Override
    public int install(String saveFile) {
        File apkFile = null;
        if (!TextUtils.isEmpty(saveFile)) {
            File parent = new File(saveFile);
            apkFile = findApk(parent);
        }
        int errCode;
        // Result codes are 101 when no APK is found, 102 when auto-install fails, and 0 otherwise,
        // including when autoInstall is false and nothing is installed.
        if (apkFile == null || !apkFile.exists()) {
            // 未找到apk
            errCode = 101;
        } else if (item.isAutoInstall() && !installPlugin(apkFile)) {
            // 插件安装失败
            errCode = 102;
        } else {
            errCode = 0;
        }
        // The current newest folder must be read before it is overwritten; on a first install it
        // is empty and setOldFolder ignores it. Failure clears the version folder through
        // deleteSelfFile.
        if (errCode == 0) {
            //此处更新版本信息
            // 代表安装成功
            String oldFolder = DownloadMetaManager.getInstance().getNewestFolder(item.getAlias());
            // 将原先的版本标记为旧版本
            DownloadMetaManager.getInstance().setOldFolder(item.getAlias(), oldFolder);
            // 更新最新版本信息
            DownloadMetaManager.getInstance().setNewestFolderVersion(item.getAlias(), item.getVersionCode());
            // 将当前下载版本设置为最新版本
            DownloadMetaManager.getInstance().setNewestFolder(item.getAlias(), saveFile);
        } else {
            // 删除下载的文件
            item.deleteSelfFile();
        }
        return errCode;
    }

    private boolean installPlugin(File apk) {
        if (apk.exists() && apk.isFile()) {
            PluginInfo info = RePlugin.install(apk.getPath());
            if (DebugLog.isDebug()) {
                DebugLog.d("Replugin", "Replugin >>>" + info);
            }
            // A null PluginInfo from RePlugin.install counts as failure.
            return info != null;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("Replugin", "Replugin >>> file not exist");
        }
        return false;
    }
}

/*
 * Finishes a plugin APK download. It checks the files listed in the save folder's meta.data
 * against their MD5 values, then asks the game center to accept the APK. Only then does it unpack
 * the zip and record the new plugin folder and version in PluginMetaManager. getTaskType returns 0
 * on success, 101 when the checksum list fails and 102 when the APK is missing or rejected,
 * deleting the version folder in both failure cases. prepare empties the version folder before a
 * download, and the replaced plugin path is kept as the old path for later cleanup.
 */
package plugin.download;

import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import app.gamecenter.GameCenterCooperation;
import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;
import app.util6.Md5Utils2;

import download2.DownloadListener2;
import download2.DownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloadTask extends DownloadTask<ApkDownloadItem> {

    public ApkDownloadTask(@NonNull ApkDownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }


    @Override
    public int getTaskType() {
        //下载完成后的处理：md5 比对，替换老的插件
        //返回 0 成功，101 文件校验失败，102 插件文件检查失败
        boolean cachedFile = false;
        // The save folder is where meta.data and the listed files are looked up, and it is also
        // the folder recorded as the plugin path.
        File saveFile = new File(item.getSavePath());
        FileUtils.prepareFile(saveFile.getPath(), saveFile.getParent());
        String unzipApk = findValidApk(saveFile.getParentFile().getPath());
        int errorState = 0;
        // An empty result means meta.data was missing or empty, a check failed, or no .apk entry
        // was listed.
        if (TextUtils.isEmpty(unzipApk)) {
            errorState = 101;
            item.deleteSelfFile();
        } else {
            // True only when the APK exists as a regular file and the game center's
            // checkPluginFile returns non-null.
            cachedFile = isCachedFile(unzipApk);

            if (cachedFile) {
                String targetDir = saveFile.getParent() + File.separator;
                FileUtils.unzipFile(saveFile);
                // The current path is read before it is overwritten so it can be kept under the
                // old-path key. setOldPath ignores an empty path, so a first install records no
                // old path.
                String oldPath = PluginMetaManager.getInstance().getPluginPath(item.getName());
                PluginMetaManager.getInstance().setOldPath(item.getName(), oldPath);
                PluginMetaManager.getInstance().setNewVersion(item.getName(), item.getVersionCode());
                // The recorded path ends with a separator, for example <apkDir>/demo/3/.
                PluginMetaManager.getInstance().setPluginPath(item.getName(), targetDir);
            } else {
                errorState = 102;
                item.deleteSelfFile();
            }
        }
        return errorState;
    }

    @Override
    public void prepare() {
        File file = new File(item.getSavePath());
        File parentFile = file.getParentFile();
        // deleteRecursive is called with false here, whereas deleteSelfFile passes true.
        if (parentFile.exists()) {
            FileUtils.deleteRecursive(parentFile, false);//文件下载前，需要先删除
        } else {
            FileUtils.deletePath(parentFile.getPath());
        }
    }


    /**
     * Each meta.data line has the form name#md5, with the name relative to the folder, and lines
     * with fewer than two parts are skipped. A missing or empty meta.data fails, and so does a
     * path escaping the folder or an MD5 mismatch, which stops the scan. On success the last
     * listed .apk path is returned, or null if none was listed. Example: game.apk#<md5> checks
     * <folder>/game.apk and returns that path if it matches.
     */
    private String findValidApk(String folderPath) {
        List<String> noMd5Files = new ArrayList<>();
        BufferedReader reader = null;
        String apkFilePath = null;
        File metaFile = new File(folderPath + "/meta.data");
        if (metaFile.exists()) {
            try {
                reader = new BufferedReader(new FileReader(metaFile));
                String tempString;
                while ((tempString = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(tempString)) {
                        noMd5Files.add(tempString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e1) {
                        //ignore
                    }
                }
            }
        }
        boolean pass = true;
        if (!noMd5Files.isEmpty()) {
            for (String fileNmaeMd5 : noMd5Files) {
                // Any parts after the second are ignored.
                String[] strings = fileNmaeMd5.split("#");
                if (strings.length >= 2) {
                    String filePath = folderPath + "/" + strings[0];
                    // Blocks entries such as ../x from pointing outside the save folder.
                    if (!isInsideDir(new File(folderPath), new File(filePath))) {
                        if (Logger2.isEnabled()) {
                            Logger2.error(TAG, "file path check fail: " + fileNmaeMd5);
                        }
                        pass = false;
                        break;
                    }
                    String md5OfFile = Md5Utils2.md5OfFile(filePath);
                    boolean equals = TextUtils.equals(md5OfFile, strings[1]);
                    if (!equals) {
                        if (Logger2.isEnabled()) {
                            Logger2.error(TAG, "file md5 check fail: " + fileNmaeMd5 + " ->  " + md5OfFile);
                        }
                        pass = false;
                        break;
                    } else {
                        if (Logger2.isEnabled()) {
                            Logger2.info(TAG, "file md5 check ok: " + fileNmaeMd5 + " ->  " + md5OfFile);
                        }
                    }
                    if (filePath.endsWith(".apk")) {//可能有别的文件，只关注apk文件
                        apkFilePath = filePath;
                    }
                }
            }
        } else {
            pass = false;
        }
        if (pass) {
            return apkFilePath;
        }
        return null;
    }

    /**
     * Compares canonical paths using the directory plus a trailing separator as the prefix; paths
     * that cannot be resolved count as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断文件是否存在并且通过插件文件检查
     */
    private boolean isCachedFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        return GameCenterCooperation.getInstance().checkPluginFile(item.getName(), filePath) != null;
    }


}

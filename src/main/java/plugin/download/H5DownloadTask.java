package plugin.download;

import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;
import app.util6.Md5Utils2;

import download2.DownloadListener2;
import download2.DownloadTask;

import java.io.File;

/**
 * Verifies the zip md5, unzips it, locates index.html and records the folder holding it as the game
 * path (an h5 game played from its local copy).
 */
public class H5DownloadTask extends DownloadTask<H5DownloadItem> {
    public static final String ENTRY_FILE = "index.html";

    public H5DownloadTask(@NonNull H5DownloadItem item, @Nullable DownloadListener2 listener) {
        super(item, listener);
    }


    @Override
    public int getTaskType() {
        //判断 md5 是否匹配
        //判断 index.html 是否存在
        //然后修改路径key到pres
        //返回 0 成功，101 失败
        int errorState = 0;
        File saveFile = new File(item.getSavePath());
        FileUtils.prepareFile(saveFile.getPath(), saveFile.getParent());
        // Despite the parameter name, this hashes the downloaded zip file itself.
        boolean entryValid = isEntryValid(item.getSavePath());
        if (entryValid) {
            FileUtils.unzipFile(saveFile);
            File entryFlie = findEntryFile(saveFile.getParentFile());
            // When no index.html is found, 101 is returned and the unzipped files are left in place.
            if (entryFlie != null && entryFlie.exists()) {
                // The old path is saved before the new one replaces it, so clearOldFiles can
                // remove the previous version.
                String oldPath = PluginMetaManager.getInstance().getPluginPath(item.getAlias());
                PluginMetaManager.getInstance().setOldPath(item.getAlias(), oldPath);
                PluginMetaManager.getInstance().setNewVersion(item.getAlias(), item.getVersionCode());
                // The path is index.html's own folder, which may sit deeper than the version
                // directory.
                PluginMetaManager.getInstance().setPluginPath(item.getAlias(), entryFlie.getParent() + File.separator);
            } else {
                errorState = 101;
            }
        } else {
            errorState = 101;
            item.deleteSelfFile();
        }
        return errorState;
    }

    @Override
    public void prepare() {
        File file = new File(item.getSavePath());
        File parentFile = file.getParentFile();
        if (parentFile.exists()) {
            FileUtils.deleteRecursive(parentFile, false);//文件下载前，需要先删除
        } else {
            FileUtils.deletePath(parentFile.getPath());
        }
    }

    /**
     * Depth-first search. listFiles order is unspecified, so with several index.html files any one
     * may win. Returns null for an empty or unreadable directory.
     */
    private File findEntryFile(File file) {
        File[] files = file.listFiles();
        File result = null;
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    result = findEntryFile(f);
                    if (result != null) {
                        break;
                    }
                } else {
                    boolean equals = TextUtils.equals(f.getName(), ENTRY_FILE);
                    if (equals) {
                        result = f;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private boolean isEntryValid(String folderPath) {
        String md5OfFile = Md5Utils2.md5OfFile(folderPath);
        boolean equals = TextUtils.equals(md5OfFile, item.getMd5());
        if (equals) {
            if (Logger2.isEnabled()) {
                Logger2.info(TAG, "file md5 check ok: " + item.getMd5() + " ->  " + md5OfFile);
            }
        } else {
            if (Logger2.isEnabled()) {
                Logger2.error(TAG, "file md5 check fail: " + item.getMd5() + " ->  " + md5OfFile);
            }
        }
        return equals;
    }
}

package com.yixia.base.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders and file helpers.
 */
public class FileUtil {

    /** 主题文件目录 */
    public static File getThemeDir(Context context) {
        return new File(context.getFilesDir(), "theme");
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete() || !dir.exists();
    }
}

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

    /** The app's own folder in its private storage: files/miaopai. */
    public static File getAppDir(Context context) {
        return new File(context.getFilesDir(), "miaopai");
    }

    /** The recorder's root folder (filters, music, recorded parts): files/miaopai/theme. */
    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "miaopai" + File.separator + "theme");
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The last part of the path: /a/b/c.mp4 gives c.mp4. */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** false for an empty path. */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Deletes the file, or the folder with everything in it; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return file.delete() || !file.exists();
    }
}

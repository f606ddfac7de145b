/*
 * File and directory helpers built on java.io.File. Every method checks for an empty or null path
 * first, so such a path never reaches File. Instead it gives back the input, "", false or 0,
 * depending on the method.
 */
package util;

import android.text.TextUtils;

import java.io.File;

/**
 * 上传用到的文件与目录工具。
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** 目录路径统一以分隔符结尾；空串原样返回 */
    public static String normalizeDir(String dir) {
        if (TextUtils.isEmpty(dir) || dir.endsWith(File.separator)) {
            return dir;
        }
        return dir + File.separator;
    }

    /** 建好目录（已存在也算成功） */
    public static boolean makeDirs(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        return file.isDirectory() || file.mkdirs();
    }

    /** 文件扩展名（不含点，小写），没有扩展名时为空串 */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the file name is searched, so a dot in a parent directory is ignored, and a
        // trailing dot counts as no extension. For example, "a." gives "" and "dir.v2/photo.JPG"
        // gives "jpg".
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** 路径里的文件名 */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).getName();
    }

    /** 是存在且非空的普通文件 */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** 删掉文件；不存在也算成功 */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // exists is checked first, so a path that is already gone counts as deleted.
        return !file.exists() || file.delete();
    }

    /** 文件字节数；路径为空或不是文件时为 0 */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}

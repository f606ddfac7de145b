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
        return file.isDirectory() || file.mkdirs();
    }
}

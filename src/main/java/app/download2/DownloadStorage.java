/*
 * Resolves the download, ad cache, friend cache and DCIM lizi directories, and checks free space
 * and writability of storage paths. The three directory getters each pass a caller-chosen name and
 * a fixed folder name to getDownloadFileDir from StorageUtil. Free-space checks go through
 * getStorageSpace, which measures the nearest existing directory with StatFs. isSpaceBelow and
 * isStorageFull turn that result into a yes or no.
 */
package app.download2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频下载用的存储管理类
 */
public class DownloadStorage extends StorageUtil {

    public static final String tag = "StorageUtil";

    public static final String downloadDirName = "download";

    public static final String liziDirName = "lizi";

    public static final String friendCacheDirName = "FriendCache";

    public static final String adCacheDirName = "AdCache";

    /**
     * 取广告缓存目录
     *
     * @param context
     * @return 广告缓存目录
     */
    public static String getAdCacheDir(Context context) {
        return getAdCacheDir(context, null);
    }

    /**
     * 取下载目录
     *
     * @param context
     * @return 下载目录
     */
    public static String getDownloadDir(Context context) {
        return getDownloadDir(context, null);
    }

    /**
     * 取缓存目录
     *
     * @param context
     * @return 缓存目录
     */
    public static String getFriendCacheDir(Context context) {
        return getFriendCacheDir(context, null);
    }

    /**
     * 取DCIM下lizi目录的保存路径
     *
     * @param context
     * @return
     */
    public static String getDcimLiziDir(Context context) {
        // Built from the external storage root, so the result has the form root/DCIM/Camera/lizi/
        // with a trailing separator.
        String dcimDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        if (!TextUtils.isEmpty(dcimDir)) {
            dcimDir += File.separator + "Camera" + File.separator;
            dcimDir += liziDirName + File.separator;
        }
        return dcimDir;
    }

    /**
     * 取广告缓存目录
     *
     * @param context
     * @param cacheDirName 缓存目录名称
     * @return 广告缓存目录
     */
    public static String getAdCacheDir(Context context, String cacheDirName) {
        // The second argument is the caller's name and the third is the fixed folder name. All
        // three two-argument getters follow this order.
        return getDownloadFileDir(context, cacheDirName, adCacheDirName);
    }

    /**
     * 取下载目录
     *
     * @param context
     * @param downloadDirName 下载目录名称
     * @return 下载目录
     */
    public static String getDownloadDir(Context context, String downloadDirName) {
        return getDownloadFileDir(context, downloadDirName, DownloadStorage.downloadDirName);
    }

    /**
     * 取缓存目录
     *
     * @param context
     * @param cacheDirName 缓存目录名称
     * @return 缓存目录
     */
    public static String getFriendCacheDir(Context context, String cacheDirName) {
        return getDownloadFileDir(context, cacheDirName, DownloadStorage.friendCacheDirName);
    }


    /**
     * 判断剩余空间是否已不大于某size，不大于size返回true；路径无法获取空间时返回false
     *
     * @param strPath
     * @param size
     * @return
     */
    public static boolean isSpaceBelow(String strPath, long size) {
        long[] space = getStorageSpace(strPath);
        // A path with no existing ancestor gives null and is reported as not below the limit, so
        // callers treat unknown space as enough.
        if (space == null) return false;
        // Compares available bytes, not total bytes. With size 0, only exactly zero free bytes
        // counts, which is how isStorageFull uses it.
        return space[0] <= size;
    }

    /**
     * 判断存有量是否已满，如果满返回true；
     *
     * @param strPath
     * @return
     */
    public static boolean isStorageFull(String strPath) {
        return isSpaceBelow(strPath, 0);
    }

    /**
     * 判断某目录是否可读可写，如果可读可写且临时文件删除成功返回true；
     * 思路：
     * 1、检查目录是否存在，如果不存在，则创建；
     * 2、在该目录下创建一个临时文件；
     * 3、对临时文件进行读写操作，并判断结果是否正确；
     * 4、删除临时文件。
     *
     * @param strPath
     * @return
     */
    public static boolean isDirWritable(String strPath) {
        if (TextUtils.isEmpty(strPath)) return false;
        File parent = new File(strPath);
        // 1.检查目录是否存在
        if (!parent.exists()) {
            // If the directory cannot be created, the write below fails and matched stays false.
            parent.mkdirs();
        }
        // 2.创建临时文件
        File file = new File(parent, "test.dat");
        boolean matched = false;
        boolean deleted;
        try {
            // 3.写入并读取
            String writeContent = "test";
            // Round-trips the string "test" through test.dat. Only an exact match of the text read
            // back sets matched.
            if (FileUtils.string2File(writeContent, file)) {
                String readContent = FileUtils.file2String(file);
                if (readContent != null && writeContent.equals(readContent)) {
                    matched = true;
                }
            }
        } finally {
            // 4.删除文件
            File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(file2)) {
                file = file2;
            }
            deleted = file.delete();
        }
        return matched && deleted;
    }

    /**
     * 取指定路径所在空间的剩余可用容量与总容量，单位byte
     *
     * @param filePath
     * @return {可用空间, 总空间}，路径不存在时返回null
     */
    public static long[] getStorageSpace(String filePath) {
        File file = new File(filePath);
        // Walks up the parents until it finds an existing directory. For example, for a
        // not-yet-created /sdcard/download/a.mp4 it measures the first ancestor that exists. It
        // ends with null past the root.
        while (file != null && !(file.exists() && file.isDirectory())) {
            file = file.getParentFile();
        }
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            StatFs statFs = new StatFs(path);
            long blocSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availaBlock = statFs.getAvailableBlocks();
            // Bytes are blocks times block size. For example, 1000 available blocks of 4096 bytes
            // give 4,096,000 bytes. The int getters are widened to long before multiplying, so the
            // product is computed in long.
            long availableSpare = availaBlock * blocSize;
            long allSpare = blockCount * blocSize;
            DebugLog.d(tag, "路径:" + path + "的总容量:" + allSpare + "，剩余容量:" + availableSpare);
            return new long[]{availableSpare, allSpare};
        } else {
            DebugLog.d(tag, "路径" + filePath + "不存在！");
            return null;
        }
    }

}

package video.yixia.tv.lab.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app keeps downloads and cached files, and how much room is left there. The download
 * volume is the one chosen in {@link StorageCheckors}; subclasses add their own directories on it
 * through {@link #getDownloadFileDir(Context, String, String)}.
 */
public class StorageUtil {

    /** Below this many free bytes the download volume counts as full (10 MB). */
    public static final long SD_FULL_LIMIT = 10 * 1024 * 1024L;

    private static final String COMMENT_IMAGE_DIR = "comment_image";

    /** Root for the app's own directories: its external files directory, else its internal one. */
    protected static File getRootDir(Context context) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        return root != null ? root : context.getFilesDir();
    }

    /**
     * The directory {@code dirName} under the root (created when missing), ending with a separator;
     * with a {@code fileName} the path of that file inside it.
     */
    public static String getDownloadFileDir(Context context, String fileName, String dirName) {
        File dir = new File(getRootDir(context), dirName);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath() + File.separator;
        return TextUtils.isEmpty(fileName) ? path : path + fileName;
    }

    /** The camera directory videos are saved to so they show in the gallery, ending with a separator. */
    public static String getDcimDownloadDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Directory for the scaled copies of images attached to comments and posts. */
    public static String getCommentImagePath(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File dir = new File(cache, COMMENT_IMAGE_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** {available bytes, total bytes} of the volume holding the download directory, or null. */
    private static long[] downloadVolumeSpace(Context context) {
        String path = StorageCheckors.getDefaultDownDirectory(context);
        File file = TextUtils.isEmpty(path) ? getRootDir(context) : new File(path);
        while (file != null && !file.isDirectory()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return null;
        }
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSizeLong();
            return new long[]{statFs.getAvailableBlocksLong() * blockSize, statFs.getBlockCountLong() * blockSize};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Free bytes on the download volume; -1 when it cannot be read. */
    public static long getAvailableStorage(Context context) {
        long[] space = downloadVolumeSpace(context);
        return space == null ? -1 : space[0];
    }

    /** Total bytes of the download volume; -1 when it cannot be read. */
    public static long getTotaleStorage(Context context) {
        long[] space = downloadVolumeSpace(context);
        return space == null ? -1 : space[1];
    }

    /** True when the download volume has less than {@link #SD_FULL_LIMIT} left; false when unreadable. */
    public static boolean isSDFull(Context context) {
        long available = getAvailableStorage(context);
        return available >= 0 && available < SD_FULL_LIMIT;
    }
}

/*
 * Builds file paths under the shared DCIM public directory and creates the folders they need.
 * Recorded videos go in a Camera folder; cached videos, images and downloads go under bobo/cache.
 * getImageCacheDir and buildDownloadFilePath both start from getBoboCacheDir, so every cache path
 * shares that root. Two helpers read an image's MIME type from its file header and strip the
 * "image/" prefix from it.
 */
package app.common;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

public class MediaFileUtils extends FileUtils {

    public static String getCameraVideoPath(String fileName) {
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();
        if (!TextUtils.isEmpty(path)) {
            path += File.separator + "Camera" + File.separator;
            File dest = new File(path);
            if (!dest.exists()) {
                dest.mkdirs();
            }
        }
        // Example: fileName "clip" gives ".../DCIM/Camera/clip.mp4".
        return path + fileName + ".mp4";
    }

    public static String buildCacheVideoPath(String id, boolean isMK) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        if (!TextUtils.isEmpty(path)) {
            path += "/bobo/cache/";
            File dest = new File(path);
            if (!dest.exists()) {
                dest.mkdirs();
            }
        }
        // The flag picks the name prefix. For example, id "42" with isMK false gives
        // ".../DCIM/bobo/cache/bb42.mp4", and with isMK true gives ".../mk42.mp4".
        return path + (isMK ? "mk" : "bb") + id + ".mp4";
    }

    /**
     * 获取图片的类型
     *
     * @param localPath 图片路径
     * @return 图片的mimeType，失败时为null
     */
    public static String getImageMimeType(String localPath) {
        String mimeType = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes only the header, so no pixel memory is allocated; outMimeType stays null
            // when the format is not recognized.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, opts);
            mimeType = opts.outMimeType;
        } catch (Throwable e) {
            // 解码失败时返回null
        }
        return mimeType;
    }

    public static String getImageSubtype(String mimeType) {
        String realSubtype = null;
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            // Drops the six characters of "image/", so "image/png" becomes "png". Any other MIME
            // type, or an empty one, returns null.
            realSubtype = mimeType.substring(6, mimeType.length());
        }
        return realSubtype;
    }

    public static String getBoboCacheDir() {
        String cacheDir = null;
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        if (!TextUtils.isEmpty(path)) {
            path += "/bobo/cache/";
            File dest = new File(path);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            // Ends with a slash, so callers append file names directly.
            cacheDir = path;
        }
        return cacheDir;
    }

    /**
     * 图片缓存目录 (bobo 缓存目录下的 image/, 以斜杠结尾); 外部存储不可用时为 null
     */
    public static String getImageCacheDir() {
        String boboCacheDir = getBoboCacheDir();
        if (boboCacheDir == null) {
            return null;
        }
        File dir = new File(boboCacheDir, "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    public static String buildDownloadFilePath(String downloadUrl, String subFix) {
        String dst = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            String cacheDir = getBoboCacheDir();
            if (TextUtils.isEmpty(subFix)) {
                subFix = MimeTypeMap.getSingleton().getFileExtensionFromUrl(downloadUrl);
            }
            // The file name is the URL's hashCode, which can be negative. For example, a hash of
            // -123 with subFix "jpg" gives "<cache>/-123.jpg". When subFix is empty, the extension
            // is taken from the URL through MimeTypeMap, and it is omitted if that is empty too.
            dst = cacheDir + String.valueOf(downloadUrl.hashCode()) + (TextUtils.isEmpty(subFix) ? "" : ("." + subFix));
        }
        return dst;
    }
}

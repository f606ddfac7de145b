package hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hash an apk is reported by (the MD5 of the file, in lower-case hex): computed once a
 * download finishes and kept by path and file time, so the install and red-packet reports read
 * it without hashing the file again.
 */
public class ApkHashUtils {

    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    /** Hashes the apk at this path and keeps the result; "" when the file cannot be read. */
    public static String calculateHash(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        String key = path + "@" + file.lastModified() + ":" + file.length();
        String hash = md5(file);
        if (hash.length() > 0) {
            CACHE.put(key, hash);
        }
        return hash;
    }

    /** The hash of the apk at this path, from the kept results when the file has not changed. */
    public static String getApkHash(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        String hash = CACHE.get(path + "@" + file.lastModified() + ":" + file.length());
        return hash != null ? hash : calculateHash(path);
    }

    private static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

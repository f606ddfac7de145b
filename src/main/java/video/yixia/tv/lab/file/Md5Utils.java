/*
 * Streams a file through a MessageDigest in 8 KB chunks, so large files are never held in memory
 * whole, then hex-encodes the digest with the HEX lookup table.
 */
package video.yixia.tv.lab.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 checksums of files. */
public final class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex digits (leading zeros kept), or null when
     * the file is missing or cannot be read.
     */
    public static String getFileMD5(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            byte[] bytes = digest.digest();
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask is needed because bytes are signed: 0xAB is -85, and -85 >> 4 is -6,
                // whose low four bits 0xA select 'a'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            // The stream is closed on every path, including failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

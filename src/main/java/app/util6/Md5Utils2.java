package app.util6;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 util.
 *
 */
public final class Md5Utils2 {
    /**
     * Md5 of a string as a hex string.
     *
     * @param string the string
     * @return the string
     */
    public static String md5(String string) {
        byte[] hash;

        try {
            MessageDigest digest =
                    MessageDigest.getInstance("MD5");
            digest.reset();
            // string must not be null; the resulting exception is not caught here.
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string only when the MD5 algorithm is unavailable.
            return "";
        }
        return toHexString(hash);
    }

    /**
     * Seek the md5 value of a file
     *
     * @param path: The full path of the file
     * @return null - The file does not exist or is not a file
     */
    public static String md5OfFile(String path) {

        // 1 判断参数是否合法，文件是否存在
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // Returns null for an empty path, a missing path or a directory.
        if (file.exists() == false || file.isFile() == false) {
            return null;
        }

        // 设置长度为1K，加快效率
        byte[] buffer = new byte[1024];

        // 2 计算md5
        MessageDigest digest;
        try {

            // 2-1 创建摘要
            digest = MessageDigest.getInstance("MD5");

            // 2-2 创建文件信息流
            FileInputStream fis = new FileInputStream(file);

            // 2-3 循环读取文件
            int len;
            // The last read may return fewer than 1024 bytes, so only len bytes are fed to the
            // digest.
            while ((len = fis.read(buffer, 0, 1024)) != -1) {
                // 2-4 加入文件内容
                digest.update(buffer, 0, len);
            }

            // 关闭文件流
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O failure returns null, the same result as a missing file.
            return null;
        }

        // 3 转为十六进制字符串
        return toHexString(digest.digest());

    }

    /**
     * Writes two lowercase hex digits per byte, so 16 MD5 bytes give 32 characters. & 0xFF turns
     * byte -1 into 255, which gives "ff". A null or empty array returns null, not "".
     */
    public static String toHexString(byte[] md) {
        StringBuilder hexString = new StringBuilder("");
        if ((md != null) && (md.length > 0)) {
            for (int i = 0; i < md.length; i++) {
                String shaHex = Integer.toHexString(md[i] & 0xFF);
                // A single-digit value such as 0x0A gives "a", which is padded to "0a" to keep a
                // fixed width.
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
        } else {
            return null;
        }
        return hexString.toString();
    }
}

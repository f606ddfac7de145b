/*
 * Returns the MD5 of the UTF-8 bytes as lower-case hex; a null content throws a
 * NullPointerException.
 */
package crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text's UTF-8 bytes, as 32 lower-case hex digits.
 */
public final class Md5Digest {

    private Md5Digest() {
    }

    public static String digest(String content) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                // Each byte is split into its high and low nibble, and the mask drops sign
                // extension. For example, byte -1 (0xff) gives "ff", and 0x0a keeps its leading
                // zero as "0a".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this turns a checked exception that
            // should not occur into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}

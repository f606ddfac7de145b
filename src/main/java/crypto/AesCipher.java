package crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-character key, as the push config server sends its replies:
 * the body is the Base64 text of the cipher bytes.
 */
public final class AesCipher {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private AesCipher() {
    }

    /** The text of a Base64 body; null when the body is empty or does not decrypt with key. */
    public static String decrypt(byte[] data, String key) {
        if (data == null || data.length == 0 || key == null) {
            return null;
        }
        try {
            byte[] cipherBytes = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(cipherBytes), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for the ACOS native cipher (com.lanveto.utils.AcosUtil over its .so), which cannot load on a
// desktop JVM. No cipher here: the bytes are the gzip of the UTF-8 text, so that both ends of the stand-in
// (the app's interceptors and the backend stand-in) round-trip a body the same way.
package com.lanveto.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AcosUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encryption(String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write((content == null ? "" : content).getBytes(UTF8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static String decrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

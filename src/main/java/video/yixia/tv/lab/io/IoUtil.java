/*
 * Quiet closing and stream copying; copy relies on closeQuietly so that neither stream stays open.
 */
package video.yixia.tv.lab.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO小工具
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * 关闭, 忽略null和关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Exception is caught, not just IOException, so a runtime failure in close is also
                // hidden.
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 同 closeQuietly
     */
    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * 把输入流全部写到输出流, 完成后(包括出错时)关闭两个流; 返回写入的字节数
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // A long counter, so copies past 2 GB still count correctly.
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            // Both streams are closed even when read or write throws, so callers must not reuse
            // them afterwards.
            closeQuietly(in);
            closeQuietly(out);
        }
        return total;
    }
}

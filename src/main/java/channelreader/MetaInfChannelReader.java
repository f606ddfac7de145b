/*
 * Scans the installed package's zip entries for the first name that starts with the prefix and has
 * more after it, and returns that remainder. A finished scan, match or not, is cached in the
 * static field under the class lock. An IOException is not cached, so a later call opens the
 * package again.
 */
package channelreader;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包的 META-INF 中读出渠道号：打包时写入一个名为 META-INF/acosch_&lt;渠道&gt; 的空条目。
 * 读到的渠道在进程内缓存；没有这样的条目或读不了安装包时返回空串。
 */
public class MetaInfChannelReader {

    private static final String ENTRY_PREFIX = "META-INF/acosch_";

    private static String sChannel;

    public static synchronized String readChannel(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        if (context == null || context.getApplicationInfo() == null) {
            return "";
        }
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return "";
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips an entry named exactly the prefix; META-INF/acosch_abc
                // would yield abc.
                if (name.startsWith(ENTRY_PREFIX) && name.length() > ENTRY_PREFIX.length()) {
                    sChannel = name.substring(ENTRY_PREFIX.length());
                    return sChannel;
                }
            }
            sChannel = "";
            return sChannel;
        } catch (IOException e) {
            return "";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

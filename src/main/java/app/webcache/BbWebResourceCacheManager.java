package app.webcache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.security.MessageDigest;

import app.AppContext;

/**
 * The web pages' offline resources: a resource saved for a url lives in the app's cache under
 * "web_res/<md5 of the url>.<extension>"; pages load it from there instead of the network.
 */
public final class BbWebResourceCacheManager {

    private static final BbWebResourceCacheManager INSTANCE = new BbWebResourceCacheManager();

    private BbWebResourceCacheManager() {
    }

    public static BbWebResourceCacheManager getInstance() {
        return INSTANCE;
    }

    /** The saved file of the url, or null when none is saved. */
    public String getCachedPath(String url) {
        if (TextUtils.isEmpty(url) || AppContext.getContext() == null) {
            return null;
        }
        String name = md5(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        File file = new File(new File(AppContext.getContext().getCacheDir(), "web_res"),
                TextUtils.isEmpty(extension) ? name : name + "." + extension);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The MIME type of a url or path, by its extension ("text/html" when unknown). */
    public static String getMimeType(String urlOrPath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(urlOrPath);
        String type = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "text/html";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}

/*
 * Small URL helpers: getExtension pulls the lowercase file extension from a URL, and getMimeType
 * maps an extension to a MIME type.
 */
package app.util6;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class UrlUtils2 {

    public static String getExtension(String url) {
        url = url.toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            int hashIndex = url.lastIndexOf('#');
            if (hashIndex > 0) {
                url = url.substring(0, hashIndex);
            }
            int qIndex = url.lastIndexOf('?');
            if (qIndex > 0) {
                url = url.substring(0, qIndex);
            }
            // Keep only the last path segment.
            int lastSlash = url.lastIndexOf('/');
            int lastPreSlash = 0;
            if (lastSlash >= 0) {
                lastPreSlash = lastSlash + 1;
                url = url.substring(lastPreSlash);
            }
            if (!url.isEmpty()) {
                int lastPreDot = url.lastIndexOf('.');
                if (lastPreDot >= 0) {
                    return url.substring(lastPreDot + 1);
                }
            }
        }
        return "";
    }

    public static String getMimeType(String path) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // The argument is looked up as given; MimeTypeMap returns null for an unknown extension.
        return map.getMimeTypeFromExtension(path);
    }

}

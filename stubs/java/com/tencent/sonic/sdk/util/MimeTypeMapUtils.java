// Stand-in for VasSonic's MimeTypeMapUtils (com.tencent.sonic:sdk is not served): the extension of a
// url and the MIME type of an extension, as Android's MimeTypeMap gives them.
package com.tencent.sonic.sdk.util;

import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getFileExtensionFromUrl(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}

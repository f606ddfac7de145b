package app.file;

import android.net.Uri;
import android.text.TextUtils;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * Names a cache file by the MD5 of the url, keeping the url's file extension (".mp4") so that the
 * cached file still tells its type.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = StringUtils.calcMd5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot != -1 && dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > path.length()
                ? path.substring(dot + 1) : "";
    }
}

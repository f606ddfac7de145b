/*
 * Describes one download (type, source URL, MIME type, title, display and file names, APK name and
 * numeric id), filled through setters that check their input. setUrl derives default file and
 * display names from the URL's last path segment. getFileName builds the on-disk name from title,
 * id, type and file name. parse and create build an Apk-typed request from a path.
 */
package app.update;

import android.text.TextUtils;

import com.kg.v1.update.DownloadType;

/**
 * Download request element
 */
public final class DownloadRequest {
    public static final String APK_EXT = ".apk";

    /**
     * Directory prefix used by getApkPath, and matched by parse as "/apks/".
     */
    public static final String APKS_DIR = "apks";
    /**
     * 分隔符,生成的文件名不能包含此字符
     */
    public static final String PARAM_SEPARATOR = "&";

    public DownloadType type;
    public String url;
    public String mimeType;
    public String title;
    public String displayName;
    public String fileName;
    public String apkName;//apk名
    public int id;

    public DownloadRequest(DownloadType type) {
        if (type == null) {
            throw new IllegalArgumentException("DownloadType can't be null");
        }

        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * An empty title is ignored and any earlier title is kept; a non-empty title goes through
     * validateText, so one containing "&" throws IllegalArgumentException.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        validateText(title);
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("download url can't be null");
        }
        this.url = url;
        int index1 = this.url.indexOf("?");
        int index2 = this.url.lastIndexOf("/");
        String name = null;
        if (index2 > 0) {
            if (index1 > index2) {
                name = this.url.substring(index2 + 1, index1);
            } else {
                name = this.url.substring(index2 + 1);
            }
        }

        // Fills fileName and displayName only while they are empty, so earlier values win and
        // later setters overwrite these defaults.
        if (!TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(fileName)) {
                fileName = name;
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = name;
            }
        }

    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Null, blank or "&"-containing names throw, since the name can end up in a "&"-separated file
     * name.
     */
    public void setApkName(String apkName) {
        validateText(apkName);
        this.apkName = apkName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName != null ? fileName.trim() : fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getApkName() {
        return apkName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getApkPath() {
        if (DownloadType.Apk == type) {
            return APKS_DIR + "/" + apkName;
        }

        return "";
    }

    public int getId() {
        return id;
    }

    public DownloadType getType() {
        return type;
    }

    public String getFileName() {
        // Without a title, an empty fileName falls back to displayName, and an Apk request gets
        // ".apk" added unless it is already there, e.g. "pkg-120" gives "pkg-120.apk".
        if (TextUtils.isEmpty(title)) {
            return TextUtils.isEmpty(fileName) ? displayName : ((DownloadType.Apk != type || fileName.endsWith(APK_EXT)) ? fileName : (fileName + APK_EXT));
        }
        // With a title, an Apk request is named id, separator, title, extension: id 7 and title
        // "beta" give "7&beta.apk".
        if (DownloadType.Apk == type) {
            return id + PARAM_SEPARATOR + (TextUtils.isEmpty(title) ? "" : title) + APK_EXT;
        }
        return fileName != null ? fileName : "";
    }

    public boolean isValid() {
        boolean result = true;
        // Checks the raw fileName field, not the name getFileName composes.
        if (DownloadType.Apk == type) {
            result = !(TextUtils.isEmpty(apkName) || TextUtils.isEmpty(url));
            return result;
        }
        result = !(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url));
        return result;
    }

    public static DownloadRequest create(String filename) {
        DownloadRequest request = null;
        try {
            request = new DownloadRequest(DownloadType.Apk);
        } catch (Exception e) {
        }
        return request;
    }

    /**
     * 获取下载
     */
    public static DownloadRequest parse(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        DownloadRequest download = null;
        // Only a path containing "/apks/" yields a request; any other non-empty path gives null.
        if (path.contains("/" + APKS_DIR + "/")) {
            download = create(path);

        }
        return download;
    }

    /**
     * 判断字符串是否为空,是否包含"&"字符
     */
    private void validateText(String text) {
        if (text != null) {
            text = text.trim();
        }
        if (TextUtils.isEmpty(text) || text.contains(PARAM_SEPARATOR)) {
            throw new IllegalArgumentException(text + " is null or contain \"" + PARAM_SEPARATOR + "\" character");
        }
    }

}

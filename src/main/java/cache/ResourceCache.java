package cache;

import android.text.TextUtils;

import java.io.File;

import app.precache2.SourceInfo;
import app.storage.CacheStorage;
import video.yixia.tv.lab.file.FileUtils;

/**
 * One cached resource kept whole (an article page, an audio file): it is written to a temp file,
 * complete() gives it its final name, and the answer's cache header content ("eTag;expiresAt")
 * is kept beside it.
 */
public class ResourceCache {

    private static final String TEMP_POSTFIX = ".download";
    private static final String HEADER_POSTFIX = ".header";

    private final File file;
    private final CacheStorage storage;

    public ResourceCache(File file, CacheStorage storage) {
        this.file = file;
        this.storage = storage;
    }

    /** The file to download into. */
    public File getCacheFile() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
    }

    public void saveHeaderContent(String headerContent) {
        if (headerContent != null) {
            FileUtils.writeFile(headerContent, headerFile());
        }
    }

    /** The kept header content, or null. */
    public String getHeaderContent() {
        File header = headerFile();
        return header.exists() ? FileUtils.readFile(header) : null;
    }

    /**
     * The eTag of the kept answer while it has not expired; "" when expired or unknown.
     */
    public String getValidETag(long now) {
        String content = getHeaderContent();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        int separator = content.lastIndexOf(';');
        if (separator < 0) {
            return "";
        }
        try {
            long expiresAt = Long.parseLong(content.substring(separator + 1).trim());
            return expiresAt > now ? content.substring(0, separator) : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The downloaded temp file becomes the cached file. */
    public void complete() {
        File temp = getCacheFile();
        if (file.exists()) {
            file.delete();
        }
        if (temp.renameTo(file) && storage != null) {
            storage.put(file.getName(), new SourceInfo(file.getName(), file.length(), null));
        }
    }

    public boolean isComplete() {
        return file.exists();
    }

    public File getFile() {
        return file;
    }

    private File headerFile() {
        return new File(file.getParentFile(), file.getName() + HEADER_POSTFIX);
    }
}

package video.yixia.tv.lab.cache;

import android.os.StatFs;

/**
 * One storage volume the user can download to: the app's directory on it and its size.
 */
public class StorageItem {

    /** Total and used bytes of a volume. */
    public static class StorageSize {
        public long totalsize;
        public long usedsize;
    }

    /** The download directory on this volume. */
    public final String path;

    public StorageItem(String path) {
        this.path = path;
    }

    /** The volume's current size, or null when it cannot be read. */
    public StorageSize getStoragSize() {
        try {
            StatFs stat = new StatFs(path);
            StorageSize size = new StorageSize();
            size.totalsize = stat.getTotalBytes();
            size.usedsize = stat.getTotalBytes() - stat.getAvailableBytes();
            return size;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

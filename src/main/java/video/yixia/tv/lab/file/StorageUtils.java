package video.yixia.tv.lab.file;

import android.content.Context;

import java.io.File;

/**
 * App-private storage locations.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The directory {@code dirName} under the app's private files directory, created if missing. */
    public static File getFilesDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName == null ? "" : dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

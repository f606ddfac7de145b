package video.yixia.tv.lab.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download directory and the storage volumes it may be on. Each volume offers the app's own
 * "download" directory on it (internal storage first, then SD cards); the user's choice is kept
 * in preferences, and the first volume is the default.
 */
public final class StorageCheckors {

    private static final String PREFS = "lab_storage";
    private static final String KEY_DOWN_DIR = "default_down_directory";
    private static final String DOWNLOAD_DIR = "download";

    private static volatile Context appContext;

    private StorageCheckors() {
    }

    private static void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isExternalEnable(Context context) {
        remember(context);
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The volumes to download to, internal storage first. */
    public static List<StorageItem> getSdCardItems() {
        List<StorageItem> items = new ArrayList<>();
        Context context = appContext;
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(DOWNLOAD_DIR);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                        items.add(new StorageItem(dir.getAbsolutePath()));
                    }
                }
            }
            if (items.isEmpty()) {
                File internal = new File(context.getFilesDir(), DOWNLOAD_DIR);
                if (internal.isDirectory() || internal.mkdirs()) {
                    items.add(new StorageItem(internal.getAbsolutePath()));
                }
            }
        } else if (isExternalEnable(null)) {
            items.add(new StorageItem(new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR).getAbsolutePath()));
        }
        return items;
    }

    /** The chosen download directory, or the first volume's when none was chosen or it is gone. */
    public static String getDefaultDownDirectory(Context context) {
        remember(context);
        String saved = context == null ? null
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DOWN_DIR, null);
        if (!TextUtils.isEmpty(saved) && new File(saved).isDirectory()) {
            return saved;
        }
        List<StorageItem> items = getSdCardItems();
        return items.isEmpty() ? "" : items.get(0).path;
    }

    public static void setDefaultDownDirectory(Context context, String path) {
        remember(context);
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DOWN_DIR, path).apply();
    }

    /** Position of the volume holding {@code path} in {@link #getSdCardItems()}; 0 when none does. */
    public static int indexOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        List<StorageItem> items = getSdCardItems();
        for (int i = 0; i < items.size(); i++) {
            if (path.startsWith(items.get(i).path)) {
                return i;
            }
        }
        return 0;
    }
}

package video.yixia.tv.lab.library;

import android.content.Context;

import java.io.File;

/** Loads the app's native libraries. */
public final class LibraryLoader {

    private LibraryLoader() {
    }

    /**
     * Loads lib{@code name}.so: first the usual way, then from the app's native library directory.
     * Throws {@link UnsatisfiedLinkError} when neither works, for the caller to handle.
     */
    public static void executeLoadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            File file = context == null || context.getApplicationInfo() == null
                    || context.getApplicationInfo().nativeLibraryDir == null ? null
                    : new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
            if (file == null || !file.isFile()) {
                throw e;
            }
            System.load(file.getAbsolutePath());
        }
    }
}

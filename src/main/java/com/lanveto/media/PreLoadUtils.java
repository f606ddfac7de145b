/*
 * Finds the preload cache directory that both preload backends use.
 */
package com.lanveto.media;

import android.content.Context;

import annotation.NotNull;

import java.io.File;

public class PreLoadUtils {

    public static final String PreLoadDir = "bb_preload_dir/";

    /**
     * The app-specific external files directory is preferred; getExternalFilesDir returns null
     * when external storage is not available, and then a directory under the package's internal
     * files path is built and created if it does not yet exist.
     */
    public static File getPreLoadCacheDir(@NotNull Context context){
        File dir = context.getExternalFilesDir(PreLoadDir);
        if (dir == null) {
            dir = new File("/data/data/" + context.getPackageName() + "/files/", PreLoadDir);
            if (!dir.exists())
                dir.mkdirs();
        }
        return dir;
    }
}

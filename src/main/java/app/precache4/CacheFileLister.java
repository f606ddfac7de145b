/*
 * Returns a cache folder's entries in a new mutable list, oldest last-modified first; a null,
 * missing or unlistable folder gives an empty list.
 */
package app.precache4;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files of a cache folder, the least recently modified first.
 */
public final class CacheFileLister {

    private CacheFileLister() {
    }

    public static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> result = new ArrayList<>(Arrays.asList(files));
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // A file whose time cannot be read reports 0 from lastModified and so sorts first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return result;
    }
}

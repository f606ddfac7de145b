package app.util6;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

/**
 * File work of the game plugin launcher: clears the old plugin copy and copies the plugin from
 * external storage into the app's files.
 */
public class AppFlags {

    /** Deletes the file, or the directory with all it holds; true when nothing is left. */
    public static boolean deleteFile(File file) {
        return FileUtils.deleteFile(file);
    }

    /** Copies a file, or a directory tree, from one path to another; true when all was copied. */
    public static boolean copyFiles(String from, String to) {
        return copy(new File(from), new File(to));
    }

    private static boolean copy(File from, File to) {
        if (!from.isDirectory()) {
            return FileUtils.copyFile(from, to, true);
        }
        if (!to.isDirectory() && !to.mkdirs()) {
            return false;
        }
        boolean ok = true;
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= copy(child, new File(to, child.getName()));
            }
        }
        return ok;
    }
}

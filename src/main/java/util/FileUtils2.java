package util;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

/**
 * File deletion for the download queue; hands on to {@link FileUtils}.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** Deletes the file, or the directory with all it holds; true when nothing is left. */
    public static boolean deleteFile(File file) {
        return FileUtils.deleteFile(file);
    }
}

/*
 * A process-wide singleton that picks a root directory once in init and then hands out per-purpose
 * subdirectories under it, creating them on demand. Both methods lock the instance, so getDir
 * never sees a half-set root.
 */
package yixia.lib.core.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的工作目录：init 后按用途给出应用文件目录下的子目录（以分隔符结尾，已建好）。
 */
public final class DirMgmt {

    public enum WorkDir {
        OTHER("other");

        final String name;

        WorkDir(String name) {
            this.name = name;
        }
    }

    private static final DirMgmt INSTANCE = new DirMgmt();

    private File root;

    private DirMgmt() {
    }

    public static DirMgmt getInstance() {
        return INSTANCE;
    }

    /** 根目录取外部存储上的应用目录，不可用时取内部文件目录 */
    public synchronized void init(Context context) {
        // A second init is ignored, so the root never changes once set; a null context leaves it
        // unset.
        if (root != null || context == null) {
            return;
        }
        File external = context.getExternalFilesDir(null);
        root = external != null ? external : context.getFilesDir();
    }

    /** 未 init 时返回空串 */
    public synchronized String getDir(WorkDir dir) {
        if (root == null) {
            return "";
        }
        // The WorkDir's name becomes the subdirectory under the root.
        File file = new File(root, dir.name);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, e.g. OTHER gives the
        // root path followed by "/other/".
        return file.getAbsolutePath() + File.separator;
    }
}

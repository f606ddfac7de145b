/*
 * Loads the framesequencev2 native library and records whether that worked, then reports whether a
 * file or stream is in a format FrameSequence accepts. isSupportedFile opens the file, passes the
 * stream to isSupportedStream and closes it in a finally block.
 */
package image.codec;

import android.content.Context;
import android.support.rastermillv2.FrameSequence;

import annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.library.LibraryLoader;
import video.yixia.tv.lab.logger.DebugLog;

public class AnimatedImageSupport {

    /**
     * Set only after executeLoadLibrary returns normally, and stays false if loading throws.
     */
    public static boolean libraryLoaded = false;

    public static void initLibrary(Context context) {
        try {
            LibraryLoader.executeLoadLibrary(context, "framesequencev2");
            libraryLoaded = true;
        } catch (Throwable e) {
            DebugLog.d("webplib", "init err:" + e.toString());
        }
    }

    public static InputStream openStream(File ownFile) {
        InputStream ins = null;
        try {
            ins = new FileInputStream(ownFile);
        } catch (Exception e) {
            // Returns null instead of throwing when the file cannot be opened.
            return null;
        }
        return ins;
    }


    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    public static boolean isSupportedFile(@NonNull File f) throws Exception {
        if (!f.exists()) {
            return false;
        }
        if (!f.isFile()) {
            return false;
        }
        InputStream ins = openStream(f);
        final boolean res;
        try {
            res = isSupportedStream(ins);
        } finally {
            IoUtil.closeQuietly(ins);
        }
        return res;
    }

    public static boolean isSupportedStream(@NonNull InputStream ins) throws Exception {
        return FrameSequence.isSupport(ins,true);
    }
}

package app.jalvovan;

import android.content.Context;

import java.io.File;

import app.AppContext;
import video.yixia.tv.lab.file.FileUtils;

/**
 * The mark pages' recorded audio kept for playing back: after a voice mark is recorded, its audio
 * is copied aside until the upload has given the mark its address.
 */
public final class DotStats {

    private DotStats() {
    }

    /** The copy of the last recorded mark audio (one at a time), in the app's cache. */
    public static File getTempFile(Context context) {
        return new File(new File(context.getCacheDir(), "dot_audio"), "preload.mp3");
    }

    /** Keeps a copy of the audio just recorded for that video; nothing happens without a recording. */
    public static void copyFileForPreload(String mediaId, File recorded) {
        Context context = AppContext.getAppContext();
        if (context == null || recorded == null || !recorded.isFile()) {
            return;
        }
        File target = getTempFile(context);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileUtils.copyFile(recorded, target, true);
    }

    /**
     * Keeps the audio just published under its mark's id (the upload's task id), so that mark
     * plays from this copy; nothing is kept without an id or a recording.
     */
    public static void saveAudio(String markId, File recorded) {
        Context context = AppContext.getAppContext();
        if (context == null || markId == null || markId.isEmpty() || recorded == null || !recorded.isFile()) {
            return;
        }
        File target = new File(recorded.getParentFile(), markId + ".mp3");
        FileUtils.copyFile(recorded, target, true);
    }
}

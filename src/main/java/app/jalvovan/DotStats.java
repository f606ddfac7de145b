package app.jalvovan;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.statistics.StatisticsReporter;
import video.yixia.tv.bbuser.extra.KgUserInfo;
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
     * Keeps the audio just published under its mark's id (the upload's task id), kept beside
     * the temp copy; nothing is kept without an id or a recording.
     */
    public static void saveAudio(String markId, File recorded) {
        Context context = AppContext.getAppContext();
        if (context == null || markId == null || markId.isEmpty() || recorded == null || !recorded.isFile()) {
            return;
        }
        File target = new File(recorded.getParentFile(), markId + ".mp3");
        FileUtils.copyFile(recorded, target, true);
    }

    /** The picture (page 1) or video (page 2) dot page opened on that video, shown as displayType. */
    public static void reportShow(String videoId, int displayType, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("displayType", String.valueOf(displayType));
        params.put("from", String.valueOf(page));
        params.put("uid", KgUserInfo.getInstance().getUserId());
        StatisticsReporter.sendStatistic("create_media_label", params);
    }

    /**
     * What became of an action on a dot page: action 1 the leave confirmation (result 1 left, 2
     * stayed), 2 send, 3 send and review (result 1 published, 2 failed).
     */
    public static void reportAction(int action, int result) {
        Map<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("result", String.valueOf(result));
        StatisticsReporter.sendStatistic("create_media_label_action", params);
    }

    public static void reportCrop() {
        reportEdit("crop");
    }

    public static void reportResize() {
        reportEdit("resize");
    }

    public static void reportRotate() {
        reportEdit("rotate");
    }

    public static void reportAlpha() {
        reportEdit("alpha");
    }

    public static void reportMirror() {
        reportEdit("mirror");
    }

    public static void reportRangeStart() {
        reportEdit("rangeStart");
    }

    public static void reportRangeEnd() {
        reportEdit("rangeEnd");
    }

    /** One edit of the picture on the picture dot page (crop, resize, ...), or a move of its range. */
    private static void reportEdit(String op) {
        Map<String, String> params = new HashMap<>();
        params.put("op", op);
        StatisticsReporter.sendStatistic("create_media_label_edit", params);
    }
}

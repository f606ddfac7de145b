package com.yixia.mprecord.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Covers of recordings: the folder they go in, the picture taken from a video's first frame, and the
 * checks and distances the record and publish pages use.
 */
public class CoverPathHelper {

    private static final double EARTH_RADIUS_M = 6378137.0;

    private static String coverDir;

    /** Makes the cover folder in the app's files (the record and edit pages call it on resume). */
    public static void init(Context context) {
        getCoverDir(context);
    }

    /** The cover folder, ending in a separator. */
    public static String getCoverDir(Context context) {
        if (coverDir == null) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "Cover");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot make " + dir);
            }
            coverDir = dir.getAbsolutePath() + File.separator;
        }
        return coverDir;
    }

    /**
     * Writes the video's first frame, at width x height, as a JPEG beside it (its extension becomes ".jpg") and
     * returns that path; the video's path when no frame can be read.
     */
    public static String createCover(String videoPath, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            frame = null;
        }
        try {
            retriever.release();
        } catch (IOException e) {
            Log.w("CoverPathHelper", "retriever release failed", e);
        }
        if (frame == null) {
            return videoPath;
        }
        if (width > 0 && height > 0 && (frame.getWidth() != width || frame.getHeight() != height)) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int dot = videoPath.lastIndexOf('.');
        int sep = videoPath.lastIndexOf(File.separatorChar);
        String coverPath = (dot > sep ? videoPath.substring(0, dot) : videoPath) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(coverPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return videoPath;
        }
        return coverPath;
    }

    /** Whether the editor takes the local video: an MP4, 3GP or MOV file. */
    public static boolean isSupported(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }

    /** The distance in metres between two points given as longitude and latitude (great circle). */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS_M;
    }
}

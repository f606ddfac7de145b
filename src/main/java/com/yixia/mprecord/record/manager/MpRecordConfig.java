/*
 * Works out, once per process, the size, frame rate and bit rate of recorded video from the
 * display metrics; the first context passed to getInstance decides the result, since later calls
 * return the cached instance.
 */
package com.yixia.mprecord.record.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The recorder's output settings for this device: the video is the screen's shape, at most 720 px
 * wide, both sides multiples of 16 (what encoders take).
 */
public class MpRecordConfig {

    static final int MAX_WIDTH = 720;

    /** What a recording is made with. */
    public static class RecordParams {
        public final int videoWidth;
        public final int videoHeight;
        public final int frameRate = 30;
        public final int bitRate;

        RecordParams(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            // Four bits per pixel: a 720 x 1280 video gets 720 * 1280 * 4 = 3,686,400.
            this.bitRate = videoWidth * videoHeight * 4;
        }
    }

    private static MpRecordConfig instance;

    private final RecordParams params;

    private MpRecordConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the min and max gives the same result in portrait and landscape.
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        int width = align16(Math.min(MAX_WIDTH, screenWidth));
        // Height keeps the screen's aspect ratio, multiplied in long so it cannot overflow; a 1080
        // x 1920 screen gives width 720 and height 720 * 1920 / 1080 = 1280.
        int height = align16((int) ((long) width * screenHeight / Math.max(1, screenWidth)));
        params = new RecordParams(width, height);
    }

    private static int align16(int value) {
        // Rounds down to a multiple of 16 but never below 16: 1000 becomes 992, 10 becomes 16.
        return Math.max(16, value / 16 * 16);
    }

    public static synchronized MpRecordConfig getInstance(Context context) {
        if (instance == null) {
            instance = new MpRecordConfig(context.getApplicationContext());
        }
        return instance;
    }

    public RecordParams getRecordParams() {
        return params;
    }

    public int getVideoWidth() {
        return params.videoWidth;
    }

    public int getVideoHeight() {
        return params.videoHeight;
    }
}

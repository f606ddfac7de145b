package app.jalvovan;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays the video that the crop page cuts: in the page's container, shown at the chosen width/height
 * ratio within the page's video area, and only within the play range (ms); at the range's end it
 * pauses. Size and duration are read from the file when it is set.
 */
public class JalvoVanVideoHelper {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    private long rangeStart;
    private long rangeEnd;

    /** Pauses the video once it passes the range's end. */
    private final Runnable rangeWatch = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || !videoView.isPlaying()) {
                return;
            }
            if (videoView.getCurrentPosition() >= rangeEnd) {
                videoView.pause();
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    public JalvoVanVideoHelper(Context context) {
        this.context = context;
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public void setViewHeight(int height) {
        viewHeight = height;
    }

    /** Opens the video at path in container, shown at radio (0: its own ratio). */
    public void initVideo(String path, FrameLayout container, float radio) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // the file stays readable; nothing else holds it
            }
        }
        release();
        rangeEnd = duration;
        videoView = new VideoView(context);
        container.removeAllViews();
        container.addView(videoView);
        videoView.setVideoPath(path);
        videoView.seekTo((int) rangeStart);
        setVideoRadio(radio);
    }

    /** Lays the video out as the largest frame of radio (0: the video's own) inside the view area. */
    public void setVideoRadio(float radio) {
        if (videoView == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float ratio = radio > 0 ? radio : (videoHeight > 0 ? 1f * videoWidth / videoHeight : 1f);
        int width = viewWidth;
        int height = Math.round(width / ratio);
        if (height > viewHeight) {
            height = viewHeight;
            width = Math.round(height * ratio);
        }
        videoView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void setStartPosition(long position) {
        rangeStart = position;
        if (videoView != null) {
            videoView.seekTo((int) position);
        }
    }

    /** Plays from start to stop (ms). */
    public void setPlayRange(float start, float stop) {
        rangeStart = (long) start;
        rangeEnd = (long) stop;
        play();
    }

    /** Plays the whole video from its start. */
    public void resetPlayRange() {
        rangeStart = 0;
        rangeEnd = duration;
        play();
    }

    private void play() {
        if (videoView == null) {
            return;
        }
        videoView.seekTo((int) rangeStart);
        videoView.start();
        handler.removeCallbacks(rangeWatch);
        handler.post(rangeWatch);
    }

    /** Where the video is, in seconds. */
    public float getProgress() {
        return videoView == null ? 0f : videoView.getCurrentPosition() / 1000f;
    }

    public void pausePlay() {
        if (videoView != null) {
            videoView.pause();
        }
        handler.removeCallbacks(rangeWatch);
    }

    public void seekPosition(float position) {
        if (videoView != null) {
            videoView.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** The video's length, in ms. */
    public long getDuration() {
        return duration;
    }

    public void release() {
        handler.removeCallbacks(rangeWatch);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

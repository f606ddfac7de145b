package app.statistics;

import android.text.TextUtils;
import android.util.LruCache;

/**
 * Play time and length of the videos played lately, by video id, read by the share and the
 * up/down events of StatisticsReporter. The player records a video's values when its play ends;
 * a video with no record reads 0 for both.
 */
public class FollowerSelectListener {

    /**
     * Only the latest videos are kept: the events read the video just played or still playing.
     */
    public static final int MAX_VIDEOS = 50;

    public final LruCache<String, long[]> durations = new LruCache<>(MAX_VIDEOS);

    public static class InstanceHolder {
        public static final FollowerSelectListener INSTANCE = new FollowerSelectListener();
    }

    public static FollowerSelectListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the milliseconds played and the video's length in milliseconds; negative values are
     * kept as 0. A later play of the same video replaces its record.
     */
    public void record(String vid, long playDuration, long videoDuration) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        durations.put(vid, new long[]{Math.max(playDuration, 0), Math.max(videoDuration, 0)});
    }

    public long getPlayDuration(String vid) {
        long[] record = TextUtils.isEmpty(vid) ? null : durations.get(vid);
        return record == null ? 0 : record[0];
    }

    public long getVideoDuration(String vid) {
        long[] record = TextUtils.isEmpty(vid) ? null : durations.get(vid);
        return record == null ? 0 : record[1];
    }
}

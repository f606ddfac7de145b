/*
 * Value holder pairing a video path with a timestamp; equality, hashing, copying and toString all
 * use both fields, and the constructor, setter and copy reject a null path through Intrinsics
 * checks.
 */
package videoedit;

import kotlin.jvm.internal.Intrinsics;

import annotation.NotNull;
import annotation.Nullable;

public final class VideoFrameModel {
    @NotNull
    public String videoPath;
    public long timestamp; //时间戳

    @NotNull
    public final String getVideoPath() {
        return this.videoPath;
    }

    public final void setVideoPath(@NotNull String videoPath) {
        Intrinsics.checkParameterIsNotNull(videoPath, "<set-?>");
        this.videoPath = videoPath;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public VideoFrameModel(@NotNull String videoPath, long timestamp) {
        Intrinsics.checkParameterIsNotNull(videoPath, "videoPath");
        this.videoPath = videoPath;
        this.timestamp = timestamp;
    }

    public final long component2() {
        return this.timestamp;
    }

    @NotNull
    public final VideoFrameModel copy(@NotNull String videoPath, long timestamp) {
        Intrinsics.checkParameterIsNotNull(videoPath, "videoPath");
        return new VideoFrameModel(videoPath, timestamp);
    }

    /**
     * Each set bit in mask replaces the matching argument with this model's current value: bit 1
     * the path, bit 2 the timestamp. For example, mask 2 with a new path gives that path with the
     * old timestamp, and mask 3 gives an equal copy.
     */
    public static VideoFrameModel copy$default(VideoFrameModel model, String videoPath, long timestamp, int mask, Object marker) {
        if ((mask & 1) != 0) {
            videoPath = model.videoPath;
        }

        if ((mask & 2) != 0) {
            timestamp = model.timestamp;
        }

        return model.copy(videoPath, timestamp);
    }

    /**
     * Returns the same field as component2.
     */
    public final long getTimestramp() {
        return this.timestamp;
    }

    @NotNull
    public final String getPath() {
        return this.videoPath;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof VideoFrameModel) {
                VideoFrameModel model = (VideoFrameModel) other;
                // Paths are compared with Intrinsics.areEqual, which accepts nulls, and timestamps
                // by value.
                if (Intrinsics.areEqual(this.videoPath, model.videoPath) && this.timestamp == model.timestamp) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String path = this.videoPath;
        int result = (path != null ? path.hashCode() : 0) * 31;
        long time = this.timestamp;
        // Folds the 64-bit timestamp into an int by XORing its high and low halves; for a path
        // hash of 7 and a timestamp of 5 the result is 7 * 31 + 5 = 222.
        return result + (int) (time ^ time >>> 32);
    }

    @Override
    @NotNull
    public String toString() {
        return "VideoFrameModel(videoPath=" + this.videoPath + ", timestramp=" + this.timestamp + ")";
    }
}

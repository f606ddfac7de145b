/*
 * Describes one video to pre-cache: its id, URI, name, byte length, priority, cache status,
 * progress and a fixed source type. Equality and hashing use only the URI, so two models with the
 * same URI are treated as one in hash-based collections and list lookups, whatever their other
 * fields hold.
 */
package app.precache3;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PreCacheModel {
    static public final int STATUS_NONE = 0;
    static public final int STATUS_CACHING = 1;
    static public final int STATUS_CACHED = 2;

    /**
     * Source-retention marker with no listed values; it documents status fields and parameters,
     * but nothing checks the numbers passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef {
    }

    /**
     * 优先级
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PriorityDef {
    }

    static public final int SOURCE_LOCAL = 1;
    static public final int SOURCE_HTTP = 2;
    static public final int SOURCE_HLS = 3;
    static public final int SOURCE_DASH = 4;
    static public final int SOURCE_REMOTE = 1;

    public String videoId;
    public String videoUri;
    public String videoName;
    /**
     * -1 means no length has been recorded yet.
     */
    public long length = -1L;
    @PriorityDef
    public long priority;
    @StatusDef
    public int status = STATUS_CACHING;
    /**
     * Set once in the constructor; there is no setter.
     */
    public final int type;
    public int progress;

    public PreCacheModel(int type) {
        this.type = type;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Any PreCacheModel with an equal videoUri counts as equal, and two null URIs also match
     * because TextUtils.equals treats them as equal.
     */
    @Override
    public boolean equals(Object model) {
        // 相同
        if (this == model) {
            return true;
        }
        if (model instanceof PreCacheModel) {
            // URI 相同
            return TextUtils.equals(videoUri, ((PreCacheModel) model).videoUri);
        }
        return false;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUri() {
        return videoUri;
    }

    /**
     * Null and empty URIs both hash to 0, and equal URIs always give equal hashes, which keeps the
     * equals contract.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(videoUri) ? 0 : videoUri.hashCode();
    }

    /**
     * Leaves out type and progress.
     */
    @Override
    public String toString() {
        return "PreCacheModel{" +
                "length=" + length +
                ", videoName='" + videoName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoUri='" + videoUri + '\'' +
                ", priority=" + priority +
                ", status=" + status +
                '}';
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setPriority(@PriorityDef long priority) {
        this.priority = priority;
    }

    @PriorityDef
    public long getPriority() {
        return priority;
    }

    public int getProgress() {
        return progress;
    }

    public void setStatus(@StatusDef int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getLength() {
        return length;
    }
}

/*
 * Holds the play URLs resolved for one video id, a video URL, an audio URL or both, and is stored
 * in PlayUrlCache under that id.
 */
package app.precache4;

import android.text.TextUtils;

import com.mirovex.v3.model.BbAudioPlayUrl;
import com.mirovex.v3.model.BbVideoPlayUrl;

public class CacheEntry {

    public String           videoId;
    public BbVideoPlayUrl   videoUrl;
    public BbAudioPlayUrl   audioUrl;

    public CacheEntry(String videoId, BbVideoPlayUrl url, BbAudioPlayUrl audioUrl) {
        super();

        this.videoId = videoId;
        this.videoUrl = url;
        this.audioUrl = audioUrl;
    }

    public void setVideoUrl(BbVideoPlayUrl url) {
        this.videoUrl = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public BbVideoPlayUrl getVideoUrl() {
        return videoUrl;
    }

    /**
     * Valid means a non-empty id plus at least one URL: id "v1" with only audioUrl set passes,
     * while an empty id fails whatever URLs are present.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(videoId) && (videoUrl != null || audioUrl != null);
    }

    public BbAudioPlayUrl getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(BbAudioPlayUrl audioUrl) {
        this.audioUrl = audioUrl;
    }
}

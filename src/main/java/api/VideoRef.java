/*
 * Gson-mapped reference holding one video id from the videoId key, or null when the key is absent.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoRef {
    @SerializedName("videoId")
    @Expose
    public String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}

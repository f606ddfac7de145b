/*
 * Pairs a media item read from the JSON key "video" with the user details read from "user"; both
 * stay null when their key is absent, and the getters return them unchanged.
 */
package app.activity;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaDetail {

    @SerializedName("video")
    @Expose
    public BbMediaItem video;
    @SerializedName("user")
    @Expose
    public BbMediaUserDetails user;

    public BbMediaUserDetails getUser() {
        return user;
    }

    public BbMediaItem getVideo() {
        return video;
    }
}

/*
 * Gson-mapped page that holds a user's details, a list of media items, a follow flag and a page
 * token. The object fields stay null when their keys are missing.
 */
package api;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMediaPage {
    @SerializedName("info")
    @Expose
    public BbMediaUserDetails info;

    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;

    /**
     * A primitive boolean, so a missing follow key reads as false; setFollow changes it only in
     * memory.
     */
    @SerializedName("follow")
    @Expose
    public boolean follow;

    /**
     * An opaque string that is null when absent; setPageToken overwrites it without any checks.
     */
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    public void setInfo(BbMediaUserDetails info) {
        this.info = info;
    }

    public String getPageToken() {
        return pageToken;
    }

    public BbMediaUserDetails getInfo() {
        return info;
    }

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}

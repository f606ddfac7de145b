/*
 * Pairs one user's details with that user's list of media items, both decoded by Gson from the
 * userInfo and mediaList keys; MediaPage holds a list of these groups.
 */
package app.activity;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMediaGroup {
    @Expose
    @SerializedName("userInfo")
    public BbMediaUserDetails userInfo;

    /**
     * Null rather than empty when mediaList is missing from the JSON.
     */
    @Expose
    @SerializedName("mediaList")
    public List<BbMediaItem> mediaList;

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    public List<BbMediaItem> getMediaList() {
        return mediaList;
    }

    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }

    public void setMediaList(List<BbMediaItem> mediaList) {
        this.mediaList = mediaList;
    }
}

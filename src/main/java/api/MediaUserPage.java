/*
 * Gson-mapped result page that holds user details, channel items and a page token. Each field
 * stays null when its key is missing from the JSON.
 */
package api;

import app.media2.ChannelItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户页面信息
 */
public class MediaUserPage {
    @SerializedName("users")
    @Expose
    public List<BbMediaUserDetails> users;

    @SerializedName("channels")
    @Expose
    public List<ChannelItem> channels;

    /**
     * Kept as an opaque string; this class never checks or parses it, and setPageToken overwrites
     * it in memory.
     */
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    public void setPageToken(final String pageToken) {
        this.pageToken = pageToken;
    }

    public void setUsers(final List<BbMediaUserDetails> users) {
        this.users = users;
    }

    public List<BbMediaUserDetails> getUsers() {
        return users;
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }
}

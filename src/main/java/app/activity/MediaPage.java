/*
 * Holds one page of user media groups that Gson decodes from the list key, together with the
 * pageToken string sent alongside it.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaPage {
    /**
     * Stored as received; the class neither interprets the token nor detects a last page.
     */
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    /**
     * Mapped from the JSON key list and stays null, not empty, when that key is absent.
     */
    @SerializedName("list")
    @Expose
    public List<UserMediaGroup> groups;

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<UserMediaGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<UserMediaGroup> groups) {
        this.groups = groups;
    }
}

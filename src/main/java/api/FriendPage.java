/*
 * Gson-mapped page of friend relations, with the token for the next page and an invite code.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendPage {

    @SerializedName("list")
    @Expose
    public List<FriendRelation> list;

    /**
     * Carried as an opaque string; this class neither builds nor reads it.
     */
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    /**
     * 邀请码
     */
    @SerializedName("inviteCode")
    @Expose
    public String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getPageToken() {
        return pageToken;
    }

    public List<FriendRelation> getList() {
        return list;
    }
}

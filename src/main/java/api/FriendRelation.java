/*
 * Gson-mapped link between one relation record and two users: the current user's details and the
 * detail record of the linked user. The userInfo field also accepts the JSON key user.
 */
package api;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendRelation {
    @SerializedName("relation")
    @Expose
    public BbMediaRelation relation;

    /**
     * 表示当前用户信息
     */
    @SerializedName(value = "userInfo", alternate = {"user"})
    @Expose
    public BbMediaUserDetails userInfo;

    @SerializedName("userFriend")
    @Expose
    /**
     * 被关联的那个用户信息
     */
    public UserDetail userFriend;

    /**
     * Delegates to Object.hashCode, so the hash follows object identity. Because equals is not
     * overridden either, two relations with equal fields still count as different keys in
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public BbMediaRelation getRelation() {
        return relation;
    }

    public BbMediaUserDetails getUserInfo() {
        return userInfo;
    }

    public UserDetail getUserFriend() {
        return userFriend;
    }

    public void setUserFriend(UserDetail userFriend) {
        this.userFriend = userFriend;
    }

    public void setUserInfo(BbMediaUserDetails userInfo) {
        this.userInfo = userInfo;
    }

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }
}

/*
 * Gson-mapped record of a linked user: ids, open id, fUserId, nickname, source and add time, all
 * held as strings. Only getters are offered, but the fields are public and Gson fills them by
 * reflection.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {
    @SerializedName("id")
    @Expose
    public String id;


    @SerializedName("userId")
    @Expose
    public String userId;

    /**
     * 添加时间
     */
    @SerializedName("addTime")
    @Expose
    public String addTime;

    /**
     * 来源
     */
    @SerializedName("source")
    @Expose
    public String source;

    @SerializedName("openId")
    @Expose
    public String openId;

    @SerializedName("fUserId")
    @Expose
    public String fUserId;

    @SerializedName("nickName")
    @Expose
    /**
     * 昵称
     */
    public String nickName;

    public String getAddTime() {
        return addTime;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public String getFUserId() {
        return fUserId;
    }
}

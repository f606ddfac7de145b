/*
 * Gson-bound record pairing a user with three integer counts read from "num", "channelNum" and
 * "baguaNum"; each count stays 0 when its key is absent. baguaNum has only a getter, while the
 * other fields also have setters.
 */
package app.activity;

import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserStats {

    @SerializedName("num")
    @Expose
    public int num;
    @SerializedName("user")
    @Expose
    public BbMediaUser user;

    @SerializedName("channelNum")
    @Expose
    public int channelNum;

    @SerializedName("baguaNum")
    @Expose
    public int baguaNum;

    public int getBaguaNum() {
        return baguaNum;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public int getNum() {
        return num;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Represents one matched player from IMApiMatchGame's users list, filled by Gson from keys such as
 * nick_name, face_img, props and match_id. It offers getters only. props stays null when the JSON
 * has no "props" key.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchGameUserData {

    @Expose
    @SerializedName("nick_name")
    public String nickName;

    @Expose
    @SerializedName("vip_level")
    public int vipLevel;

    @Expose
    @SerializedName("face_img")
    public String faceImg;

    /**
     * The explicit null is the same as the default, so getProps can return null and callers must
     * check before iterating.
     */
    @Expose
    @SerializedName("props")
    public List<String> props = null;

    @Expose
    @SerializedName("open_id")
    public String openId;

    @Expose
    @SerializedName("match_id")
    public String matchId;

    @Expose
    @SerializedName("equip")
    public String equip;

    public String getEquip() {
        return equip;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public List<String> getProps() {
        return props;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}

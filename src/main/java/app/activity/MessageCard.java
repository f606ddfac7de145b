/*
 * Holds one message card that Gson decodes from snake_case JSON keys such as detail_brief,
 * nick_name, face_img and is_show_delete into camelCase fields. Every value except the show-delete
 * flag is kept as a raw string, including the send time, so any parsing or formatting is left to
 * callers. Accessors read and write the fields directly.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageCard {
    /**
     * Constant for comparing with the type field; nothing in this class performs that check.
     */
    public final static String PAY_REBATE_TYPE = "PAY.REBATE";
    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("banner")
    @Expose
    public String banner;

    @SerializedName("body")
    @Expose
    public String body;

    @SerializedName("detail_brief")
    @Expose
    public String detailBrief;

    @SerializedName("nick_name")
    @Expose
    public String nickName;

    /**
     * Scheme string from detail_scheme, stored as sent; the class does not open or validate it.
     */
    @SerializedName("detail_scheme")
    @Expose
    public String detailScheme;

    @SerializedName("face_img")
    @Expose
    public String faceImg;
    /**
     * Kept as the raw send_time string; no date parsing happens here.
     */
    @SerializedName("send_time")
    @Expose
    public String sendTime;
    @SerializedName("type")
    @Expose
    public String type;
    /**
     * Decoded from is_show_delete as a JSON boolean and left false when the key is missing.
     */
    @SerializedName("is_show_delete")
    @Expose
    public boolean showDelete;

    public String getAction() {
        return action;
    }

    public String getBanner() {
        return banner;
    }

    public String getBody() {
        return body;
    }

    public String getDetailBrief() {
        return detailBrief;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDetailScheme() {
        return detailScheme;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getType() {
        return type;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDetailBrief(String detailBrief) {
        this.detailBrief = detailBrief;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDetailScheme(String detailScheme) {
        this.detailScheme = detailScheme;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}

/*
 * Holds a user's counters and profile figures decoded by Gson from JSON, with each field bound to
 * a JSON key through @SerializedName, and carries part of that data between Android components
 * through Parcelable. Gson fills the fields through the no-argument constructor. The Parcel path
 * goes through writeToParcel and the Parcel constructor, which must handle the same fields in the
 * same order. Only userId, the eight int counts from followNum to subscribeNum, the channel and
 * media strings and dotNum cross a Parcel, so every other field comes back null or zero after
 * unparceling.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserStat implements ICommonUserStatus, Parcelable {

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("followNum")
    public int followNum;

    @Expose
    @SerializedName("followerNum")
    public int followerNum;

    @Expose
    @SerializedName("heatNum")
    public int heatNum;

    @Expose
    @SerializedName("videoNumOwn")
    public int videoNumOwn;

    @Expose
    @SerializedName("videoNum")
    public int videoNum;

    /**
     * Bound to the JSON key videoPlaysNum rather than playNum, so the annotation string, not the
     * field name, decides the mapping; this field is not written to the Parcel.
     */
    @Expose
    @SerializedName("videoPlaysNum")
    public int playNum;

    @Expose
    @SerializedName("favoriteNum")
    public int favoriteNum;

    @Expose
    @SerializedName("upNum")
    public int upNum;

    @Expose
    @SerializedName("rank")
    public int rank;

    @Expose
    @SerializedName("circleId")
    public String circleId;

    @Expose
    @SerializedName("lastLoginTime")
    public int lastLoginTime;

    @Expose
    @SerializedName("userLevel")
    public int userLevel;

    /**
     * Declared long while the other numbers are int; an int field would make Gson reject a JSON
     * number beyond the int range.
     */
    @Expose
    @SerializedName("regTime")
    public long regTime;

    @Expose
    @SerializedName("videoFid")
    public String videoFid;

    @Expose
    @SerializedName("videoVid")
    public String videoVid;

    @Expose
    @SerializedName("videoWapJumpUrl")
    public String videoWapJumpUrl;

    @Expose
    @SerializedName("cMax")
    public int cMax;

    @Expose
    @SerializedName("wrStatus")
    public int wrStatus;

    @Expose
    @SerializedName("wrText")
    public String wrText;

    @Expose
    @SerializedName("lastVersionName")
    public String lastVersionName;

    @Expose
    @SerializedName("surprisemeShare")
    public String surprisemeShare;

    @Expose
    @SerializedName("surprisemeDesc")
    public String surprisemeDesc;

    @Expose
    @SerializedName("surprisemeWapJumpUrl")
    public String surprisemeWapJumpUrl;

    @Expose
    @SerializedName("surprisemeWxcode")
    public String surprisemeWxcode;

    @Expose
    @SerializedName("circleFollow")
    public int circleFollow;

    @Expose
    @SerializedName("userPower")
    public int userPower;

    @Expose
    @SerializedName("mediaExpoScheme")
    public String mediaExpoScheme;

    @Expose
    @SerializedName("subscribeNum")
    public int subscribeNum;

    /**
     * The channel and media figures are kept as strings, so whatever text the JSON holds is handed
     * to callers and across the Parcel exactly as received, with no numeric parsing.
     */
    @Expose
    @SerializedName("channelFansNum")
    public String channelFansNum;

    @Expose
    @SerializedName("channelProfitYdNum")
    public String channelProfitYdNum;

    @Expose
    @SerializedName("channelBozhiYdNum")
    public String channelBozhiYdNum;

    @Expose
    @SerializedName("channelVisitYdNum")
    public String channelVisitYdNum;

    @Expose
    @SerializedName("channelFansYdNum")
    public String channelFansYdNum;

    @Expose
    @SerializedName("channelVisitNum")
    public String channelVisitNum;

    @Expose
    @SerializedName("channelBozhiNum")
    public String channelBozhiNum;

    @Expose
    @SerializedName("channelProfitNum")
    public String channelProfitNum;

    @Expose
    @SerializedName("channelMoneyCurrNum")
    public String channelMoneyCurrNum;

    @Expose
    @SerializedName("channelMoneyNum")
    public String channelMoneyNum;

    /**
     * The JSON key uses upper-case YD while the field uses Yd; Gson matches the annotation string
     * exactly, so the key must keep that casing, and the same holds for mediaPlayYdNum below.
     */
    @Expose
    @SerializedName("mediaExpoYDNum")
    public String mediaExpoYdNum;

    @Expose
    @SerializedName("mediaPlayYDNum")
    public String mediaPlayYdNum;

    @Expose
    @SerializedName("mediaExpoNum")
    public String mediaExpoNum;

    @Expose
    @SerializedName("mediaPlayNum")
    public String mediaPlayNum;

    @Expose
    @SerializedName("mediaCommentNum")
    public String mediaCommentNum;

    /**
     * Bound to the JSON key markMediaNum, reached through getDotNum and setDotNum, and written as
     * the last value in the Parcel.
     */
    @Expose
    @SerializedName("markMediaNum")
    public int dotNum;

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this explicit
     * no-argument constructor is what Gson calls when decoding.
     */
    public UserStat() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    @Override
    public int getDotNum() {
        return dotNum;
    }

    @Override
    public int getFavoriteNum() {
        return favoriteNum;
    }

    @Override
    public int getFollowNum() {
        return followNum;
    }

    @Override
    public int getFollowerNum() {
        return followerNum;
    }

    @Override
    public int getHeatNum() {
        return heatNum;
    }

    @Override
    public int getPlayNum() {
        return playNum;
    }

    @Override
    public int getUpNum() {
        return upNum;
    }

    public int getRank() {
        return rank;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int getVideoNum() {
        return videoNum;
    }

    @Override
    public int getVideoNumOwn() {
        return videoNumOwn;
    }

    @Override
    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
    }

    @Override
    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    @Override
    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    @Override
    public void setHeatNum(int heatNum) {
        this.heatNum = heatNum;
    }

    @Override
    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    @Override
    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    @Override
    public void setVideoNumOwn(int videoNumOwn) {
        this.videoNumOwn = videoNumOwn;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<UserStat> CREATOR = new Creator<UserStat>() {
        @Override
        public UserStat createFromParcel(Parcel in) {
            return new UserStat(in);
        }

        @Override
        public UserStat[] newArray(int size) {
            return new UserStat[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 values: userId, then eight ints from followNum to subscribeNum, then fifteen
     * strings, then dotNum, and flags is ignored. The Parcel constructor reads this exact
     * sequence, so adding, removing or reordering a line here without the same change there shifts
     * every later read onto the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.followNum);
        dest.writeInt(this.followerNum);
        dest.writeInt(this.heatNum);
        dest.writeInt(this.videoNumOwn);
        dest.writeInt(this.videoNum);
        dest.writeInt(this.favoriteNum);
        dest.writeInt(this.upNum);
        dest.writeInt(this.subscribeNum);
        dest.writeString(this.channelFansNum);
        dest.writeString(this.channelProfitYdNum);
        dest.writeString(this.channelBozhiYdNum);
        dest.writeString(this.channelVisitYdNum);
        dest.writeString(this.channelFansYdNum);
        dest.writeString(this.channelVisitNum);
        dest.writeString(this.channelBozhiNum);
        dest.writeString(this.channelProfitNum);
        dest.writeString(this.channelMoneyCurrNum);
        dest.writeString(this.channelMoneyNum);
        dest.writeString(this.mediaExpoYdNum);
        dest.writeString(this.mediaPlayYdNum);
        dest.writeString(this.mediaExpoNum);
        dest.writeString(this.mediaPlayNum);
        dest.writeString(this.mediaCommentNum);
        dest.writeInt(this.dotNum);
    }

    /**
     * Reads the 25 values in the order writeToParcel wrote them. Fields not written there keep
     * their Java defaults; for example, playNum and rank stay 0 and circleId stays null.
     */
    public UserStat(Parcel in) {
        this.userId = in.readString();
        this.followNum = in.readInt();
        this.followerNum = in.readInt();
        this.heatNum = in.readInt();
        this.videoNumOwn = in.readInt();
        this.videoNum = in.readInt();
        this.favoriteNum = in.readInt();
        this.upNum = in.readInt();
        this.subscribeNum = in.readInt();
        this.channelFansNum = in.readString();
        this.channelProfitYdNum = in.readString();
        this.channelBozhiYdNum = in.readString();
        this.channelVisitYdNum = in.readString();
        this.channelFansYdNum = in.readString();
        this.channelVisitNum = in.readString();
        this.channelBozhiNum = in.readString();
        this.channelProfitNum = in.readString();
        this.channelMoneyCurrNum = in.readString();
        this.channelMoneyNum = in.readString();
        this.mediaExpoYdNum = in.readString();
        this.mediaPlayYdNum = in.readString();
        this.mediaExpoNum = in.readString();
        this.mediaPlayNum = in.readString();
        this.mediaCommentNum = in.readString();
        this.dotNum = in.readInt();
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }
}

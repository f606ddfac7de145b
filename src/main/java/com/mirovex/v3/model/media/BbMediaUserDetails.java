/*
 * Holds a user's profile details, mapped from JSON by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. It extends BbMediaUser, and the super calls
 * write and read that parent's fields before this class's own fields. It also nests a second
 * BbMediaUser in user. The ChannelItem accessors getId, getLogo and getTitle map onto the
 * inherited user id, icon and nickname. Equality and hashing use only that user id. writeToParcel
 * and the Parcel constructor must list the same fields in the same order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.media2.ChannelItem;

/**
 * 用户信息详情
 */
public class BbMediaUserDetails extends BbMediaUser implements ChannelItem {
    /**
     * A separate user object, apart from the fields inherited from BbMediaUser; it is parcelled
     * with writeParcelable, so it may be null.
     */
    @Expose
    @SerializedName("user")
    public BbMediaUser user;

    /**
     * 手机号
     */
    @Expose
    @SerializedName("phone")
    public String phone;

    /**
     * 用户签名
     */
    @Expose
    @SerializedName("signature")
    public String signature;
    /**
     * 用户邀请码
     */

    @Expose
    @SerializedName("invitationCode")
    public String invitationCode;

    /**
     * 用户分数
     */
    @Expose
    @SerializedName("userScore")
    public String userScore;

    /**
     * 用户等级
     */
    @Expose
    @SerializedName("userLevel")
    public String userLevel;

    /**
     * 用户喜欢个数
     */
    @Expose
    @SerializedName("favoriteNum")
    public String favoriteNum;

    /**
     * 关注数量
     */
    @Expose
    @SerializedName("followNum")
    public String followNum;

    /**
     * 粉丝数量
     */
    @Expose
    @SerializedName("followerNum")
    public String followerNum;
    /**
     * 视频数量
     */
    @Expose
    @SerializedName("videoNum")
    public String videoNum;
    /**
     * 视频时长
     */
    @Expose
    @SerializedName("videoTime")
    public String videoTime;
    /**
     * 添加时间
     */
    @Expose
    @SerializedName("addTime")
    public String addTime;
    /**
     * 更新时间
     */
    @Expose
    @SerializedName("updateTime")
    public String updateTime;

    /* 用户是否有更新 */
    @Expose
    @SerializedName("newUpdate")
    public boolean newUpdate = false;
    /**
     * Kept as the string from the JSON key newUpdateTime; nothing here parses it.
     */
    @Expose
    @SerializedName("newUpdateTime")
    public String newUpdateTime;


    /*
     * sex - 用户性别
     * birthday - 用户出生日期
     */
    @Expose
    @SerializedName("sex")
    public String sex;

    @Expose
    @SerializedName("birthday")
    public String birthday;

    /**
     * Transient, so Java serialization and Gson's default settings skip it, and writeToParcel does
     * not write it either; after any round trip it is null and has to be set again.
     */
    public transient SpannableStringBuilder spannableStringBuilder;
    public String awardAmount;

    @Override
    public boolean equals(Object obj) {
        // Two details objects are equal when their user ids match, whatever their other fields
        // hold; for example, two instances with user id 42 but different phones are equal.
        // TextUtils.equals treats two null ids as equal, and any argument that is not a
        // BbMediaUserDetails, null included, gives false.
        if (obj != null && obj instanceof BbMediaUserDetails) {
            BbMediaUserDetails other = (BbMediaUserDetails) obj;
            return TextUtils.equals(getUserId(), other.getUserId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same user id that equals compares, so the two stay consistent; a null id
        // hashes to 0, which fits equals treating two null ids as equal.
        String id = getUserId();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Gson uses this no-argument constructor when one exists, then fills the fields by reflection.
     */
    public BbMediaUserDetails() {
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAwardAmount() {
        return awardAmount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    /**
     * The ChannelItem id is the inherited user id, the same value that equals and hashCode use.
     */
    @Override
    public String getId() {
        return getUserId();
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * The ChannelItem logo is the inherited user icon.
     */
    @Override
    public String getLogo() {
        return getUserIcon();
    }

    public String getNewUpdateTime() {
        return newUpdateTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    /**
     * The ChannelItem title is the inherited nickname.
     */
    @Override
    public String getTitle() {
        return getNickName();
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public String getVideoTime() {
        return videoTime;
    }

    @Override
    public boolean isNewUpdate() {
        return newUpdate;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAwardAmount(String awardAmount) {
        this.awardAmount = awardAmount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public void setFollowerNum(String followerNum) {
        this.followerNum = followerNum;
    }

    /**
     * Writes through to the inherited user id, so it changes equals and hashCode; changing it
     * while the object is a HashSet member or HashMap key leaves it in the wrong bucket.
     */
    @Override
    public void setId(String id) {
        setUserId(id);
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    @Override
    public void setNewUpdate(boolean newUpdate) {
        this.newUpdate = newUpdate;
    }

    public void setNewUpdateTime(String newUpdateTime) {
        this.newUpdateTime = newUpdateTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading anything else; each write below must keep the same position as its read there.
        super.writeToParcel(dest, flags);
        // writeParcelable also records the object's class, so a null user is written out and read
        // back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.phone);
        dest.writeString(this.signature);
        dest.writeString(this.invitationCode);
        dest.writeString(this.userScore);
        dest.writeString(this.userLevel);
        dest.writeString(this.favoriteNum);
        dest.writeString(this.followNum);
        dest.writeString(this.followerNum);
        dest.writeString(this.videoNum);
        dest.writeString(this.videoTime);
        dest.writeString(this.addTime);
        dest.writeString(this.updateTime);
        // The flag travels as one byte, 1 for true and 0 for false; the constructor maps any
        // nonzero byte back to true.
        dest.writeByte(this.newUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.newUpdateTime);
        dest.writeString(this.sex);
        dest.writeString(this.birthday);
        dest.writeString(this.awardAmount);
    }

    public BbMediaUserDetails(Parcel in) {
        super(in);
        this.newUpdate = false;
        // Passes BbMediaUser's class loader so the nested object's class can be resolved when the
        // parcel is read.
        this.user = in.readParcelable(BbMediaUser.class.getClassLoader());
        this.phone = in.readString();
        this.signature = in.readString();
        this.invitationCode = in.readString();
        this.userScore = in.readString();
        this.userLevel = in.readString();
        this.favoriteNum = in.readString();
        this.followNum = in.readString();
        this.followerNum = in.readString();
        this.videoNum = in.readString();
        this.videoTime = in.readString();
        this.addTime = in.readString();
        this.updateTime = in.readString();
        this.newUpdate = in.readByte() != 0;
        this.newUpdateTime = in.readString();
        this.sex = in.readString();
        this.birthday = in.readString();
        this.awardAmount = in.readString();

    }

    /**
     * Parcel calls this to rebuild instances; newArray only allocates an array of the requested
     * size filled with nulls.
     */
    public static final Parcelable.Creator<BbMediaUserDetails> CREATOR = new Parcelable.Creator<BbMediaUserDetails>() {
        @Override
        public BbMediaUserDetails createFromParcel(Parcel source) {
            return new BbMediaUserDetails(source);
        }

        @Override
        public BbMediaUserDetails[] newArray(int size) {
            return new BbMediaUserDetails[size];
        }
    };
}

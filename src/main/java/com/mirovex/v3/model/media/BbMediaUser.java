/*
 * Describes a user as Gson reads it from JSON and serves it through ICommonUser. Its Parcel
 * constructor, CREATOR and writeToParcel move userId, nickName, userIcon, status, isOfficial and
 * then stats in one fixed order, which both sides must keep in step. The copy constructor copies
 * the plain fields and builds a new stats object from the source's.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaUser implements Serializable, ICommonUser {

    @Expose
    @SerializedName("userId")
    public String userId;
    /**
     * Gson accepts either the value key or the alternate key for this field and for userIcon, so
     * "replyNickName" and "replyUserIcon" fill the same fields as "nickName" and "userIcon".
     */
    @Expose
    @SerializedName(alternate = "replyNickName", value = "nickName")
    public String nickName;
    @Expose
    @SerializedName(alternate = "replyUserIcon", value = "userIcon")
    public String userIcon;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName(value = "isOfficial")
    public boolean isOfficial;

    @Expose
    @SerializedName("Stats")
    public BbMediaUserStats stats;

    public BbMediaUser() {
    }

    public BbMediaUser(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        userIcon = in.readString();
        status = in.readString();
        isOfficial = in.readByte() != 0;
        // stats is read last, matching the writeParcelable call at the end of writeToParcel, and
        // comes back null if null was written.
        stats = in.readParcelable(BbMediaUserStats.class.getClassLoader());
    }

    public static final Parcelable.Creator<BbMediaUser> CREATOR = new Parcelable.Creator<BbMediaUser>() {
        @Override
        public BbMediaUser createFromParcel(Parcel in) {
            return new BbMediaUser(in);
        }

        @Override
        public BbMediaUser[] newArray(int size) {
            return new BbMediaUser[size];
        }
    };

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getSignature() {
        // This implementation has no signature field and always returns null.
        return null;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public BbMediaUserStats getStats() {
        return stats;
    }

    @Override
    public String getUserIcon() {
        return userIcon;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    /**
     * The user counts as valid only when userId is neither null nor empty; no other field is
     * checked.
     */
    public boolean isValide() {

        return !TextUtils.isEmpty(userId);
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public void setStats(BbMediaUserStats stats) {
        this.stats = stats;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(userIcon);
        dest.writeString(status);
        dest.writeByte((byte) (isOfficial ? 1 : 0));
        dest.writeParcelable(stats, flags);
    }

    /**
     * A new BbMediaUserStats is built from the source's stats even when that is null, so the copy
     * never holds the source's stats object. A null source leaves every field, stats included,
     * null or false.
     */
    public BbMediaUser(BbMediaUser user){
        if (user != null){
            this.userId = user.userId;
            this.nickName = user.nickName;
            this.userIcon = user.userIcon;
            this.status = user.status;
            this.isOfficial = user.isOfficial;
            this.stats = new BbMediaUserStats(user.getStats());
        }
    }
}

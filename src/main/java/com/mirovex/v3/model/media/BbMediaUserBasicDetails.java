/*
 * Pairs a user's "basic" details with their "stats" in one Gson-mapped object and makes the pair
 * Parcelable by delegating to each part's own parceling. writeToParcel writes userDetails and then
 * userStat, and the Parcel constructor reads them back in that same order, each with its own class
 * loader.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BbMediaUserBasicDetails implements Parcelable {

    @Expose
    @SerializedName("basic")
    public BbMediaUserDetails userDetails;

    @Expose
    @SerializedName("stats")
    public UserStat userStat;

    public BbMediaUserBasicDetails() {
    }

    public BbMediaUserDetails getUserDetails() {
        return userDetails;
    }

    public UserStat getUserStat() {
        return userStat;
    }

    public static final Creator<BbMediaUserBasicDetails> CREATOR = new Creator<BbMediaUserBasicDetails>() {
        @Override
        public BbMediaUserBasicDetails createFromParcel(Parcel in) {
            return new BbMediaUserBasicDetails(in);
        }

        @Override
        public BbMediaUserBasicDetails[] newArray(int size) {
            return new BbMediaUserBasicDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userDetails, flags);
        dest.writeParcelable(userStat, flags);
    }

    /**
     * Either part comes back null if it was written as null, so callers of the getters must expect
     * null.
     */
    public BbMediaUserBasicDetails(Parcel in) {
        userDetails = in.readParcelable(BbMediaUserDetails.class.getClassLoader());
        userStat = in.readParcelable(UserStat.class.getClassLoader());

    }

    public void setUserDetails(BbMediaUserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserStat(UserStat userStat) {
        this.userStat = userStat;
    }
}

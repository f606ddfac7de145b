/*
 * Holds a user's home data as Gson fills it from the "user" and "relation" keys, and carries it
 * across Android Parcels by writing both parts as nested Parcelables. writeToParcel and the Parcel
 * constructor must keep the same order, details first and relation second, because a Parcel is
 * read back by position.
 */
package com.mirovex.v3.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserBasicDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User home data: the user's basic details and stats under "user", and the viewer's relation to
 * the user under "relation". Parcelable (both parts are), so a user home keeps it in its saved state.
 */
public class BbUserInfoWrapper implements Parcelable {

    @Expose
    @SerializedName("user")
    public BbMediaUserBasicDetails bbMediaUserBasicDetails;

    @Expose
    @SerializedName("relation")
    public BbMediaRelation bbMediaRelation;

    public BbMediaUserBasicDetails getBbMediaUserBasicDetails() {
        return bbMediaUserBasicDetails;
    }

    public void setBbMediaUserBasicDetails(BbMediaUserBasicDetails bbMediaUserBasicDetails) {
        this.bbMediaUserBasicDetails = bbMediaUserBasicDetails;
    }

    public BbMediaRelation getBbMediaRelation() {
        return bbMediaRelation;
    }

    public BbUserInfoWrapper() {
    }

    protected BbUserInfoWrapper(Parcel in) {
        // Reads in the order writeToParcel wrote, details then relation. Each class's own loader
        // is passed so that readParcelable can find that class's CREATOR, and a null that
        // writeParcelable wrote comes back as null.
        bbMediaUserBasicDetails = in.readParcelable(BbMediaUserBasicDetails.class.getClassLoader());
        bbMediaRelation = in.readParcelable(BbMediaRelation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bbMediaUserBasicDetails, flags);
        dest.writeParcelable(bbMediaRelation, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this static field, named CREATOR, so the framework can rebuild wrappers
     * from a Parcel or size arrays of them.
     */
    public static final Creator<BbUserInfoWrapper> CREATOR = new Creator<BbUserInfoWrapper>() {
        @Override
        public BbUserInfoWrapper createFromParcel(Parcel in) {
            return new BbUserInfoWrapper(in);
        }

        @Override
        public BbUserInfoWrapper[] newArray(int size) {
            return new BbUserInfoWrapper[size];
        }
    };
}

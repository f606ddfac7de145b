/*
 * Holds four boolean relation flags (follow, favorite, subscribe, FavMark) and an int updown,
 * filled by Gson from the annotated keys. An instance can be created empty, copied from another
 * instance, or rebuilt from a Parcel. writeToParcel and the Parcel constructor use the same field
 * order (favorite, follow, updown, subscribe, FavMark), and changing one side without the other
 * would hand values to the wrong fields.
 */
package com.mirovex.v3.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BbMediaRelation implements Serializable, Parcelable {
    /**
     * These are the values for updown, which starts at NONE_SUPPORT_OR_OPPOSITION and is read and
     * written through getHaveLikeOrUnLike and setHaveLikeOrUnLike.
     */
    public static final int NONE_SUPPORT_OR_OPPOSITION = 0;
    public static final int HAVE_SUPPORT = 1;
    public static final int HAVE_OPPOSITION = 2;

    @Expose
    @SerializedName("follow")
    public boolean follow;
    @Expose
    @SerializedName("FavMark")
    public boolean isFavMark;
    @Expose
    @SerializedName("favorite")
    public boolean favorite;
    @Expose
    @SerializedName("subscribe")
    public boolean isSubscribe;
    @Expose
    @SerializedName("updown")
    public int updown = NONE_SUPPORT_OR_OPPOSITION;

    public boolean getFavorite() {
        return favorite;
    }

    public boolean getFollow() {
        return follow;
    }

    public int getHaveLikeOrUnLike() {
        return updown;
    }

    public boolean isFavMark() {
        return isFavMark;
    }

    public boolean isSubscribed() {
        return isSubscribe;
    }

    public void setFavMark(boolean favMark) {
        isFavMark = favMark;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public void setHaveLikeOrUnLike(int updown) {
        this.updown = updown;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribe = subscribed;
    }

    public BbMediaRelation(){}

    /**
     * Fields are read in the order writeToParcel writes them, and each boolean comes back from one
     * byte, with any nonzero byte read as true.
     */
    public BbMediaRelation(Parcel in) {
        favorite = in.readByte() != 0;
        follow = in.readByte() != 0;
        updown = in.readInt();
        isSubscribe = in.readByte() != 0;
        isFavMark = in.readByte() != 0;
    }

    public static final Creator<BbMediaRelation> CREATOR = new Creator<BbMediaRelation>() {
        @Override
        public BbMediaRelation createFromParcel(Parcel in) {
            return new BbMediaRelation(in);
        }

        @Override
        public BbMediaRelation[] newArray(int size) {
            return new BbMediaRelation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (follow ? 1 : 0));
        dest.writeInt(updown);
        dest.writeByte((byte) (isSubscribe ? 1 : 0));
        dest.writeByte((byte) (isFavMark ? 1 : 0));
    }

    /**
     * A null source leaves every flag false and updown at 0. All fields are primitives, so the
     * copy shares nothing with its source.
     */
    public BbMediaRelation(BbMediaRelation relation){
        if (relation != null){
            this.favorite = relation.favorite;
            this.follow = relation.follow;
            this.updown = relation.updown;
            this.isSubscribe = relation.isSubscribe;
            this.isFavMark= relation.isFavMark;
        }
    }
}

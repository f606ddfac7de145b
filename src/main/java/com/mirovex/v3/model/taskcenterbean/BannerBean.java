/*
 * Holds one task-centre banner entry, filled by Gson from entryId, imageUrl and jumpUrl, and moved
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor use the
 * same order, one long and then two strings. Changing one side without the other shifts every
 * value read.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of the task centre's banner: its image, the page a click opens and the entry id the
 * click is reported with.
 */
public class BannerBean implements Parcelable {

    /**
     * A long, so a banner without this key reads as 0.
     */
    @Expose
    @SerializedName(value = "entryId")
    public long entryId;

    @Expose
    @SerializedName(value = "imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName(value = "jumpUrl")
    public String jumpUrl;

    public BannerBean() {
    }

    public long getEntryId() {
        return entryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.entryId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.jumpUrl);
    }

    /**
     * Reads exactly what writeToParcel wrote, in that order. The Parcel must be positioned at this
     * bean's first field.
     */
    public BannerBean(Parcel in) {
        this.entryId = in.readLong();
        this.imageUrl = in.readString();
        this.jumpUrl = in.readString();
    }

    public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}

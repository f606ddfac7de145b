/*
 * Base node holding a jump url and an image url, read from JSON and written to a Parcel as those
 * two strings in that order. Subclasses call super(in) and super.writeToParcel first, then add
 * their own data after it.
 */
package com.kg.v1.model;

import android.os.Parcel;

import com.mirovex.v3.model.taskcenterbean.BbAdPidBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ICoinNode extends BbAdPidBean {
    public ICoinNode() {
    }

    public String getImageUrl() {
        return imageUrl;
    }
    @SerializedName("jumpUrl")
    @Expose
    public String jumpUrl;
    /**
     * The primary JSON key is img; imageUrl is also accepted.
     */
    @SerializedName(alternate = "imageUrl",value = "img")
    @Expose
    public String imageUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpUrl);
        dest.writeString(this.imageUrl);
    }

    public ICoinNode(Parcel in) {
        this.jumpUrl = in.readString();
        this.imageUrl = in.readString();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}

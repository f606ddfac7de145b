package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of a photo set: its covers by size and its text.
 */
public class BbPhotoPlayUrl implements Serializable {
    public static final long serialVersionUID = 6310398261520349870L;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("pictures")
    public com.mirovex.v3.model.media.BbMediaCoverType bbMediaPictures;

    public BbPhotoPlayUrl() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbPhotoPlayUrl(BbPhotoPlayUrl other) {
        if (other != null) {
            this.description = other.description;
            this.bbMediaPictures = other.bbMediaPictures;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public com.mirovex.v3.model.media.BbMediaCoverType getBbMediaPictures() {
        return bbMediaPictures;
    }

    public void setBbMediaPictures(com.mirovex.v3.model.media.BbMediaCoverType bbMediaPictures) {
        this.bbMediaPictures = bbMediaPictures;
    }


}

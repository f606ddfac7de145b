/*
 * Holds one cover image as Gson reads it: the image address in logo, an int type code, and pixel
 * width and height. A copy constructor duplicates all four fields, and a fixed serialVersionUID
 * keeps Java serialization stable.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cover picture: its address, kind and size.
 */
public class BbMediaCover implements Serializable {
    public static final long serialVersionUID = -4869245591547925658L;

    @Expose
    @SerializedName("logo")
    public String logo;

    @Expose
    @SerializedName("type")
    public int type;

    /**
     * Primitive ints, so a cover whose JSON has no size reads as 0 by 0. An aspect ratio computed
     * from these needs a zero check.
     */
    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    public BbMediaCover() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbMediaCover(BbMediaCover other) {
        // A null source gives a cover with a null logo and zero type, width and height.
        if (other != null) {
            this.logo = other.logo;
            this.type = other.type;
            this.width = other.width;
            this.height = other.height;
        }
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


}

package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "photo" / "boArticle" block of a media item: the pictures and the topics bound to them.
 */
public class BbPhotoWrapper implements Serializable {
    public static final long serialVersionUID = -5263839226541530571L;

    @Expose
    @SerializedName("playUrl")
    public List<BbPhotoPlayUrl> bbPhotoPlayUrl;

    @Expose
    @SerializedName("bindTopics")
    public List<BbFriendsVideoBindAudio> bindTopics;

    public BbPhotoWrapper() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbPhotoWrapper(BbPhotoWrapper other) {
        if (other != null) {
            this.bbPhotoPlayUrl = other.bbPhotoPlayUrl == null ? null : new java.util.ArrayList<>(other.bbPhotoPlayUrl);
            this.bindTopics = other.bindTopics == null ? null : new java.util.ArrayList<>(other.bindTopics);
        }
    }

    public List<BbPhotoPlayUrl> getBbPhotoPlayUrl() {
        return bbPhotoPlayUrl;
    }

    public void setBbPhotoPlayUrl(List<BbPhotoPlayUrl> bbPhotoPlayUrl) {
        this.bbPhotoPlayUrl = bbPhotoPlayUrl;
    }

    public List<BbFriendsVideoBindAudio> getBindTopics() {
        return bindTopics;
    }

    public void setBindTopics(List<BbFriendsVideoBindAudio> bindTopics) {
        this.bindTopics = bindTopics;
    }


}

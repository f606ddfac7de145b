/*
 * Holds an audio or topic that Gson reads into BbFriendsVideoPlayWrapper, once as bindAudio and
 * once for each entry of bindTopics, with fields for the basic data, the author and the covers.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An audio (or topic) bound to a friends video: its basic data and its author.
 */
public class BbFriendsVideoBindAudio implements Serializable {
    public static final long serialVersionUID = -3303557786418713958L;

    @Expose
    @SerializedName("basic")
    public com.mirovex.v3.model.media.BbMediaBasic basic;

    @Expose
    @SerializedName("user")
    public com.mirovex.v3.model.media.BbMediaUser user;

    @Expose
    @SerializedName("covers")
    public java.util.List<com.mirovex.v3.model.media.BbMediaCoverType> covers;

    public BbFriendsVideoBindAudio() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbFriendsVideoBindAudio(BbFriendsVideoBindAudio other) {
        // basic and user are shared with the source, so a change to either object shows in both
        // copies; only covers gets a new list, and its cover objects stay shared.
        if (other != null) {
            this.basic = other.basic;
            this.user = other.user;
            this.covers = other.covers == null ? null : new java.util.ArrayList<>(other.covers);
        }
    }

    public com.mirovex.v3.model.media.BbMediaBasic getBasic() {
        return basic;
    }

    public void setBasic(com.mirovex.v3.model.media.BbMediaBasic basic) {
        this.basic = basic;
    }

    public com.mirovex.v3.model.media.BbMediaUser getUser() {
        return user;
    }

    public void setUser(com.mirovex.v3.model.media.BbMediaUser user) {
        this.user = user;
    }


    public java.util.List<com.mirovex.v3.model.media.BbMediaCoverType> getCovers() {
        return covers;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setCovers(java.util.List<com.mirovex.v3.model.media.BbMediaCoverType> covers) {
        this.covers = covers;
    }
}

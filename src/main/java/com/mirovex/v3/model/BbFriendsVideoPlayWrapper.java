/*
 * Holds the video part of a friends item as Gson reads it: play addresses, one bound audio and a
 * list of bound topics. setValidTime fills each address's validTime from its timeout and a
 * caller's offset. The copy constructor gives new lists that still point at the same address and
 * topic objects.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "boVideo" block of a friends media item.
 */
public class BbFriendsVideoPlayWrapper implements Serializable {
    public static final long serialVersionUID = 5507216364893096787L;

    @Expose
    @SerializedName("playUrl")
    public List<BbVideoPlayUrl> bbVideoPlayUrl;

    @Expose
    @SerializedName("bindAudio")
    public BbFriendsVideoBindAudio bindAudio;

    @Expose
    @SerializedName("bindTopics")
    public List<BbFriendsVideoBindAudio> bindTopics;

    public BbFriendsVideoPlayWrapper() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbFriendsVideoPlayWrapper(BbFriendsVideoPlayWrapper other) {
        // The BbVideoPlayUrl entries are shared, so setValidTime on a copy also changes the
        // source's addresses; bindAudio is shared outright.
        if (other != null) {
            this.bbVideoPlayUrl = other.bbVideoPlayUrl == null ? null : new java.util.ArrayList<>(other.bbVideoPlayUrl);
            this.bindAudio = other.bindAudio;
            this.bindTopics = other.bindTopics == null ? null : new java.util.ArrayList<>(other.bindTopics);
        }
    }

    public List<BbVideoPlayUrl> getBbVideoPlayUrl() {
        return bbVideoPlayUrl;
    }

    public void setBbVideoPlayUrl(List<BbVideoPlayUrl> bbVideoPlayUrl) {
        this.bbVideoPlayUrl = bbVideoPlayUrl;
    }

    public BbFriendsVideoBindAudio getBindAudio() {
        return bindAudio;
    }

    public void setBindAudio(BbFriendsVideoBindAudio bindAudio) {
        this.bindAudio = bindAudio;
    }

    public List<BbFriendsVideoBindAudio> getBindTopics() {
        return bindTopics;
    }

    public void setBindTopics(List<BbFriendsVideoBindAudio> bindTopics) {
        this.bindTopics = bindTopics;
    }

    /** Same rule as BbVideoPlayWrapper.setValidTime. */
    public void setValidTime(long offSet) {
        // Example: timeout 30, validTime 0 and offSet 5000 give validTime 5030. An entry with
        // timeout 0, an entry with validTime 1000000000 or more, and any null entry are left
        // alone.
        if (bbVideoPlayUrl != null) {
            for (BbVideoPlayUrl url : bbVideoPlayUrl) {
                if (url != null && url.getTimeout() > 0 && url.getValidTime() < 1000000000L) {
                    url.setValidTime(url.getTimeout() + offSet);
                }
            }
        }
    }
}

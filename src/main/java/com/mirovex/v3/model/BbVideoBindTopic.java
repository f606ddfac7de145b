/*
 * Holds one media entry's basic data, user, stats and cover list as Gson-mapped public fields.
 * getCoverUrl picks a single URL from the first cover. The copy constructor rebuilds the three
 * nested objects through their own copy constructors and copies the cover list shallowly.
 */
package com.mirovex.v3.model;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbVideoBindTopic implements Serializable {
    /**
     * Fixed explicitly so Java serialization keeps reading stored instances after the class is
     * edited, as long as this number stays the same.
     */
    public static final long serialVersionUID = 9087943295065609268L;
    @Expose
    @SerializedName("basic")
    public BbMediaBasic basic;
    @Expose
    @SerializedName("user")
    public BbMediaUser user;
    @Expose
    @SerializedName("stat")
    public BbMediaStat stat;
    @Expose
    @SerializedName("covers")
    public List<BbMediaCoverType> covers;

    public BbVideoBindTopic() {
    }

    public BbMediaBasic getBasic() {
        return basic;
    }

    public String getCoverUrl() {
        // Only element 0 is read: with covers [A, B] the result is A's small-cover logo, or null
        // if A has no small cover, whatever B holds.
        if (covers != null && !covers.isEmpty()) {
            BbMediaCoverType bbMediaCoverType = covers.get(0);
            if (bbMediaCoverType.getSmallCover() != null) {
                return bbMediaCoverType.getSmallCover().getLogo();
            }
        }
        return null;
    }

    public List<BbMediaCoverType> getCovers() {
        return covers;
    }

    public BbMediaStat getStat() {
        return stat;
    }

    public BbMediaUser getUser() {
        return user;
    }

    public void setBasic(BbMediaBasic basic) {
        this.basic = basic;
    }

    public void setUser(BbMediaUser user) {
        this.user = user;
    }

    public BbVideoBindTopic(BbVideoBindTopic other) {
        if (other != null) {
            this.basic = new BbMediaBasic(other.basic);
            this.user = new BbMediaUser(other.user);
            this.stat = new BbMediaStat(other.stat);
            if (other.getCovers() != null && !other.getCovers().isEmpty()) {
                // The new list shares the same cover objects; an empty source list leaves covers
                // null rather than empty.
                this.covers = new ArrayList<>(other.getCovers());
            }
        }
    }
}

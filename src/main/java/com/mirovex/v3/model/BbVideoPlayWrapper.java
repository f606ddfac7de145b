/*
 * Groups a Gson-mapped list of play URLs with a list of bind topics. setValidTime sets each URL's
 * validTime to its timeout plus an offset given by the caller, and the copy constructor duplicates
 * both lists.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbVideoPlayWrapper implements Serializable {
    public static final long serialVersionUID = 713229782980798680L;

    @Expose
    @SerializedName("playUrl")
    public List<BbVideoPlayUrl> bbVideoPlayUrl = null;

    @Expose
    @SerializedName("bindTopics")
    public List<BbVideoBindTopic> bindTopics;

    public BbVideoPlayWrapper() {
    }

    public List<BbVideoPlayUrl> getBbVideoPlayUrl() {
        return bbVideoPlayUrl;
    }

    public List<BbVideoBindTopic> getBindTopics() {
        return bindTopics;
    }

    public void setBbVideoPlayUrl(List<BbVideoPlayUrl> bbVideoPlayUrl) {
        this.bbVideoPlayUrl = bbVideoPlayUrl;
    }

    public void setBindTopics(List<BbVideoBindTopic> bindTopics) {
        this.bindTopics = bindTopics;
    }

    public void setValidTime(long offSet) {
        if (bbVideoPlayUrl != null && !bbVideoPlayUrl.isEmpty()) {
            for (BbVideoPlayUrl bbVideoPlayUrl1 : bbVideoPlayUrl) {
                // Entries are skipped when null, when timeout is zero or below, or when validTime
                // is already 1000000000 or more. For example, timeout 600 with offSet 5000 and
                // validTime 0 gives 5600; a result that reaches 1000000000 is left alone on later
                // calls.
                if (bbVideoPlayUrl1 != null && bbVideoPlayUrl1.getTimeout() > 0 && bbVideoPlayUrl1.getValidTime() < 1000000000L) {
                    bbVideoPlayUrl1.setValidTime(bbVideoPlayUrl1.getTimeout() + offSet);
                }
            }
        }
    }

    public BbVideoPlayWrapper(BbVideoPlayWrapper other) {
        if (other != null) {
            if (other.getBbVideoPlayUrl() != null && !other.getBbVideoPlayUrl().isEmpty()) {
                // Both copies are new ArrayLists sharing the source elements, so a change to one
                // BbVideoPlayUrl shows in both wrappers; an empty source list leaves the field
                // null.
                this.bbVideoPlayUrl = new ArrayList<>(other.getBbVideoPlayUrl());
            }

            if (other.getBindTopics() != null && !other.getBindTopics().isEmpty()) {
                this.bindTopics = new ArrayList<>(other.getBindTopics());
            }
        }
    }
}

package com.mirovex.v1.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Why the recommender chose a video: one entry of a feed's "debug" list, matched to its media by
 * videoId. getJsonString() hands the entry on unchanged (statistics, share).
 */
public class RecommendVideoReasonBean implements Serializable {

    public static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("videoId")
    public String videoId;

    @Expose
    @SerializedName("recType")
    public String recType;

    @Expose
    @SerializedName("reason")
    public String reason;

    @Expose
    @SerializedName("score")
    public String score;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getReason() {
        return reason;
    }

    public String getScore() {
        return score;
    }

    public String getJsonString() {
        return new Gson().toJson(this);
    }
}

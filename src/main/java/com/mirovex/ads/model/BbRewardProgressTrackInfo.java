package com.mirovex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One progress report of a reward video ad: when the video reaches millisec, the urls are called.
 * An entry of BbAdMonitorInfo.v_progress_tracking_event.
 */
public class BbRewardProgressTrackInfo implements Serializable {

    public static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("millisec")
    public long millisec;

    @Expose
    @SerializedName("urls")
    public String[] urls;

    public long getMillisec() {
        return millisec;
    }

    public String[] getUrls() {
        return urls;
    }
}

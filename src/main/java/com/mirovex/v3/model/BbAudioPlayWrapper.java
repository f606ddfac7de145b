package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "audio" block of a media item.
 */
public class BbAudioPlayWrapper implements Serializable {
    public static final long serialVersionUID = -1802287734119722213L;

    @Expose
    @SerializedName("playUrl")
    public List<BbAudioPlayUrl> bbAudioPlayUrl;

    public BbAudioPlayWrapper() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbAudioPlayWrapper(BbAudioPlayWrapper other) {
        if (other != null) {
            this.bbAudioPlayUrl = other.bbAudioPlayUrl == null ? null : new java.util.ArrayList<>(other.bbAudioPlayUrl);
        }
    }

    public List<BbAudioPlayUrl> getBbAudioPlayUrl() {
        return bbAudioPlayUrl;
    }

    /** Same rule as BbVideoPlayWrapper.setValidTime: entries with a relative timeout get timeout + offSet. */
    public void setValidTime(long offSet) {
        if (bbAudioPlayUrl != null) {
            for (BbAudioPlayUrl url : bbAudioPlayUrl) {
                if (url != null && url.getTimeout() > 0 && url.getValidTime() < 1000000000L) {
                    url.setValidTime(url.getTimeout() + offSet);
                }
            }
        }
    }
}

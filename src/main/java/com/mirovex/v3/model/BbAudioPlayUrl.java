/*
 * Holds one audio play address as Gson reads it: the exposed fields map to the named JSON keys.
 * The copy constructor makes an entry whose backup list can change without touching the source.
 * BbAudioPlayWrapper.setValidTime rewrites validTime from timeout for entries whose validTime is
 * below 1000000000.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One play address of an audio item ("audio.playUrl").
 */
public class BbAudioPlayUrl implements Serializable {
    public static final long serialVersionUID = 2920516066563413121L;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("url2")
    public String url2;

    @Expose
    @SerializedName("backup")
    public List<String> backup;

    /**
     * A boxed Long, so it stays null when the key is absent, while timeout and validTime fall back
     * to 0.
     */
    @Expose
    @SerializedName("fileSize")
    public Long fileSize;

    @Expose
    @SerializedName("timeout")
    public long timeout;

    @Expose
    @SerializedName("validTime")
    public long validTime;

    public BbAudioPlayUrl() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbAudioPlayUrl(BbAudioPlayUrl other) {
        // A null source leaves every field at its default: null strings, null list, null size and
        // 0 for both times.
        if (other != null) {
            this.url = other.url;
            this.url2 = other.url2;
            this.backup = other.backup == null ? null : new java.util.ArrayList<>(other.backup);
            this.fileSize = other.fileSize;
            this.timeout = other.timeout;
            this.validTime = other.validTime;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public List<String> getBackup() {
        return backup;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }


}

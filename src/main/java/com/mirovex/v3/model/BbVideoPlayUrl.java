/*
 * Describes one playable address of a video as Gson reads it from JSON: several address strings,
 * authentication values, format and codec, pixel size, byte size and three long time values. Only
 * fields marked @Expose take part when Gson is set to require that annotation. The copy
 * constructor duplicates every field, so a caller can change the copy's addresses or times without
 * touching the source. Strings are immutable, so sharing them between the two objects is harmless.
 */
package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One play address of a video (a resolution/format), as the media JSON "video.playUrl" list holds it.
 * timeout is the lifetime the server gives; validTime the absolute time it runs out (see BbVideoPlayWrapper.setValidTime).
 */
public class BbVideoPlayUrl implements Serializable {
    /**
     * Fixed so that instances serialized earlier stay readable after fields are added. Changing it
     * makes Java serialization reject older data with an InvalidClassException.
     */
    public static final long serialVersionUID = -4279313212826463342L;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("url2")
    public String url2;

    @Expose
    @SerializedName("backupUrl")
    public String backupUrl;

    @Expose
    @SerializedName("defaultUrl")
    public String defaultUrl;

    @Expose
    @SerializedName("authUrl")
    public String authUrl;

    @Expose
    @SerializedName("authKey")
    public String authKey;

    @Expose
    @SerializedName("format")
    public String format;

    @Expose
    @SerializedName("videoCodeType")
    public String videoCodeType;

    @Expose
    @SerializedName("resolution")
    public String resolution;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("mediaId")
    public String mediaId;

    /**
     * Width and height are primitives, so a JSON item without them reads as 0 rather than null.
     * Callers cannot tell a missing size from a zero one, and a ratio computed from them needs a
     * zero check.
     */
    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    /**
     * A numeric byte count. The separate size field is a string, and nothing in this class derives
     * one from the other.
     */
    @Expose
    @SerializedName("fileSize")
    public long fileSize;

    @Expose
    @SerializedName("size")
    public String size;

    /**
     * timeout, validTime and expireTime are independent longs. No method here computes one from
     * another, so any link between them is made by whoever sets them.
     */
    @Expose
    @SerializedName("timeout")
    public long timeout;

    @Expose
    @SerializedName("validTime")
    public long validTime;

    @Expose
    @SerializedName("expireTime")
    public long expireTime;

    /**
     * Fields left unset by Gson keep Java defaults: null for strings and 0 for numbers.
     */
    public BbVideoPlayUrl() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbVideoPlayUrl(BbVideoPlayUrl other) {
        // A null source yields an instance with every field at its default instead of throwing.
        if (other != null) {
            this.url = other.url;
            this.url2 = other.url2;
            this.backupUrl = other.backupUrl;
            this.defaultUrl = other.defaultUrl;
            this.authUrl = other.authUrl;
            this.authKey = other.authKey;
            this.format = other.format;
            this.videoCodeType = other.videoCodeType;
            this.resolution = other.resolution;
            this.type = other.type;
            this.mediaId = other.mediaId;
            this.width = other.width;
            this.height = other.height;
            this.fileSize = other.fileSize;
            this.size = other.size;
            this.timeout = other.timeout;
            this.validTime = other.validTime;
            this.expireTime = other.expireTime;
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

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * There is a getter but no setter, so videoCodeType changes only through Gson or direct field
     * access.
     */
    public String getVideoCodeType() {
        return videoCodeType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }


}

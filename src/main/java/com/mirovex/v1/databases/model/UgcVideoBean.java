/*
 * Holds one row of a DBFlow table for a video the user uploads. The public fields are the columns,
 * and every field has a plain getter and setter that reads or writes it directly, with get_id and
 * set_id standing for rowId. No method checks or converts a value, so any rule about what a field
 * may hold lives in the code that fills it.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A video the user made and uploads (table UgcVideoBean): what it shows, where the compressed
 * file is, how far the upload is and the ids the server gave it.
 */
public class UgcVideoBean extends BaseModel {

    /**
     * The row id; it is reached through get_id and set_id, not through a getter named after the
     * field.
     */
    public int rowId;

    public String title;

    /**
     * Duration, width and height are kept as text, so a caller that needs numbers must parse them
     * itself.
     */
    public String duration;

    public String coverUrl;

    public String playUrl;

    public String width;

    public String height;

    public String afterCompressLocalFilePath;

    /**
     * Any int is kept as given; no range is checked here.
     */
    public int uploadStatus;

    public String videoId;

    public String contentId;

    public long timestamp;

    public int get_id() {
        return rowId;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAfterCompressLocalFilePath() {
        return afterCompressLocalFilePath;
    }

    public void setAfterCompressLocalFilePath(String afterCompressLocalFilePath) {
        this.afterCompressLocalFilePath = afterCompressLocalFilePath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}

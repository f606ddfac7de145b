package com.kg.v1.publish.model;

import java.io.Serializable;
import java.util.List;

/**
 * A video link the server has parsed for contributing (the "data" of the parse reply, read with
 * Gson, and the draft that is saved and published): the link, its kind (2: published as it is,
 * without a clip), the title, description and cover shown, and the clip range in seconds within
 * the video's duration.
 */
public class VideoParseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int type;
    private String title;
    private String description;
    private String coverUrl;
    private int startTime;
    private int endTime;
    private int duration;
    private String mediaId;
    private List<VideoParseChannelModel> channel;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The server's id of the parsed media, sent back when the same link is published. */
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /** The channel (user or playlist) the link belongs to, offered for subscribing with it. */
    public List<VideoParseChannelModel> getChannel() {
        return channel;
    }

    public void setChannel(List<VideoParseChannelModel> channel) {
        this.channel = channel;
    }
}

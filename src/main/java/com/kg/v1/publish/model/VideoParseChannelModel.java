package com.kg.v1.publish.model;

import java.io.Serializable;

/**
 * A channel link the server has parsed for subscribing (read with Gson): its kind (cateType 1 a
 * user, 2 a playlist), the link, the name and cover shown, and the source site's channel id.
 */
public class VideoParseChannelModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int cateType;
    private String name;
    private String cover;
    private String youtubeId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCateType() {
        return cateType;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}

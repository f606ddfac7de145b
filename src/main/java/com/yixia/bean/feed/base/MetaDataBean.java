/*
 * Serializable media metadata, holding cover pictures, play URLs, marks, a view count, upload info
 * and a type string, exposed through plain getters and setters.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;
import java.util.List;

public class MetaDataBean implements Serializable{

    private PicsBean pics;
    private PlayUrlsBean play_urls;
    /**
     * Null until setMarks is called; getMarks returns the stored list itself.
     */
    private List<MarksBean> marks;
    /**
     * Held as an int, so a count above Integer.MAX_VALUE cannot be stored.
     */
    private int views_count;
    private UploadBean upload;
    private String type;

    public PicsBean getPics() {
        return pics;
    }

    public void setPics(PicsBean pics) {
        this.pics = pics;
    }

    public PlayUrlsBean getPlay_urls() {
        return play_urls;
    }

    public void setPlay_urls(PlayUrlsBean play_urls) {
        this.play_urls = play_urls;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public UploadBean getUpload() {
        return upload;
    }

    public void setUpload(UploadBean upload) {
        this.upload = upload;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MarksBean> getMarks() {
        return marks;
    }

    public void setMarks(List<MarksBean> marks) {
        this.marks = marks;
    }

}

package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.user.POUser;

import java.util.List;

/**
 * One post of the feeds: a video or pictures (meta_data, one entry a picture or the video, several for
 * a multi-picture post) with its author, text and counts; impression_id and source/module say where it
 * was shown, for the statistics.
 */
public class FeedBean implements DontObs {

    private String smid;
    private String impression_id;
    private List<MetaDataBean> meta_data;
    private POUser user;
    private String description;
    private long created_at;
    private long likes_count;
    private long comments_count;
    private int liked;
    private int collected;
    private String flag;
    private String distance;
    private int source;
    private int module;

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getImpression_id() {
        return impression_id;
    }

    public void setImpression_id(String impression_id) {
        this.impression_id = impression_id;
    }

    public List<MetaDataBean> getMeta_data() {
        return meta_data;
    }

    public POUser getUser() {
        return user;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getLikes_count() {
        return likes_count;
    }

    public long getComments_count() {
        return comments_count;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public String getFlag() {
        return flag;
    }

    public String getDistance() {
        return distance;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setModule(int module) {
        this.module = module;
    }
}

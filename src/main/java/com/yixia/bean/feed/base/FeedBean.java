package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

import java.util.List;

/**
 * One post of the feeds: a video or pictures (meta_data, one entry a picture or the video, several for
 * a multi-picture post) with its author, text and counts; impression_id and source/module say where it
 * was shown, for the statistics. As a row of a list (a user's grid) it is the same post by its smid.
 */
public class FeedBean extends BaseItemData implements DontObs {

    private String smid;
    private String impression_id;
    private List<MetaDataBean> meta_data;
    private UserBean user;
    private String description;
    private long created_at;
    private int likes_count;
    private int comments_count;
    private int liked;
    private int collected;
    private String flag;
    private String distance;
    private int source;
    private int module;
    private LocationBean location;
    private List<TopicsBean> topics;
    private List<AtUserBean> at;
    private RecommendTopic recommend_topic;
    private AnnotationsBean annotations;
    private String reason;
    /** The quick comment typed on the row and whether its box is open: kept while the list lives, not sent by the server. */
    private transient String quickComment;
    private transient boolean quickCommentShow;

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

    public UserBean getUser() {
        return user;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public int getComments_count() {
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

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public LocationBean getLocation() {
        return location;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public List<AtUserBean> getAt() {
        return at;
    }

    public RecommendTopic getRecommend_topic() {
        return recommend_topic;
    }

    /** A post shown under a recommended topic (the row's header then names the topic). */
    public boolean isRecommendTopic() {
        return recommend_topic != null;
    }

    public AnnotationsBean getAnnotations() {
        return annotations;
    }

    public String getReason() {
        return reason;
    }

    public String getQuickComment() {
        return quickComment;
    }

    public void setQuickComment(String quickComment) {
        this.quickComment = quickComment;
    }

    public boolean isQuickCommentShow() {
        return quickCommentShow;
    }

    public void setQuickCommentShow(boolean quickCommentShow) {
        this.quickCommentShow = quickCommentShow;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{smid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{description, likes_count, comments_count, liked};
    }
}

package com.yixia.bean.feed.comment.statistics;

/**
 * The statistics of a comment sent from a feed card: the card's source, impression and video, and the
 * module it was sent from (DeliverManager.reportComment).
 */
public class FeedCommentStatisticsBean {

    private String source;
    private String impressionId;
    private String smid;
    private String module;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}

package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * The row under a comment's first replies that tells how many more there are ("共12条回复"); a tap opens the comment's replies.
 */
public class FeedChildCommentCountDescItemData extends BaseItemData {
    private String scmtid;
    private String desc;

    public FeedChildCommentCountDescItemData(String scmtid, String desc) {
        this.scmtid = scmtid;
        this.desc = desc;
    }

    /** The id of the comment whose replies open. */
    public String getScmtid() {
        return scmtid;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{FeedChildCommentCountDescItemData.class, scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{desc};
    }
}

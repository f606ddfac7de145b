package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * The row that leads from a reply to the whole comment it answers; a tap opens that comment's replies.
 */
public class FeedGoCommentDetailDescItemData extends BaseItemData {
    private String scmtid;
    private String desc;

    public FeedGoCommentDetailDescItemData(String scmtid, String desc) {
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
        return new Object[]{FeedGoCommentDetailDescItemData.class, scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{desc};
    }
}

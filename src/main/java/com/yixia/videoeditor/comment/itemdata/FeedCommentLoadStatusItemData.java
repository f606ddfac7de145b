/*
 * Holds one mutable status code for the list's status row. Its identity is only the class, so any
 * two instances count as the same row, and a status change redraws that row in place.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * The comment list's status row: 0 nothing to show, 1 loading, 2 no comments, 3 loading failed.
 */
public class FeedCommentLoadStatusItemData extends BaseItemData {
    private int status;

    public FeedCommentLoadStatusItemData(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{FeedCommentLoadStatusItemData.class};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{status};
    }
}

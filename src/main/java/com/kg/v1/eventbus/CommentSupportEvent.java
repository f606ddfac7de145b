/*
 * Mutable event that records whether a comment, given by id, is supported. It carries an int
 * source code for the origin of the change.
 */
package com.kg.v1.eventbus;

public class CommentSupportEvent {

    public boolean isSupport;
    public String cmtId;
    public int source;

    public CommentSupportEvent(String cmtId, boolean isSupport, int source) {
        this.cmtId = cmtId;
        this.isSupport = isSupport;
        this.source = source;
    }

    public String getCmtId() {
        return cmtId;
    }

    public int getSource() {
        return source;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }
}

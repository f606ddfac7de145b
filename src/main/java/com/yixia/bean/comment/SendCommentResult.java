package com.yixia.bean.comment;

import java.io.Serializable;

/**
 * The server's answer to a sent comment: the comment as it was stored (its id and text).
 */
public class SendCommentResult implements Serializable {

    private String scmt_id;
    private String content;

    public String getScmt_id() {
        return scmt_id;
    }

    public String getContent() {
        return content;
    }
}

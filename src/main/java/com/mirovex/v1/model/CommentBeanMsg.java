package com.mirovex.v1.model;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaUser;

import java.io.Serializable;

/**
 * A comment message (from the message list or a push) that opens the comment page: the comment the
 * message is about, who wrote it and, for a reply, the comment it answers.
 */
public class CommentBeanMsg implements Serializable {

    public static final long serialVersionUID = 1L;

    /** The message type (3010, 3011, ...; 9000 for a locally made one). */
    public int msgType;

    /** The comment of the video the message points at. */
    public AbsCommentBean videoComment;

    /** The comment to find and show first in the list. */
    public CommentBean comment;

    /** The reply the message carries. */
    public CommentBean replayComment;

    public BbMediaUser user;

    /** Id, text and author of the comment that was replied to. */
    public String replayToCmdId;

    public String replayToCmdIdContent;

    public String replayToCmdUserId;
}

package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mirovex.v3.model.comment.ReplyBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A reply shown under its comment in the comment list: name, content ("回复 @name: ..." when it
 * answers another reply), time and like; a tap answers the reply.
 */
public class KgCommentChildCardViewImpl extends KgCommentCardViewImpl {

    public KgCommentChildCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentChildCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentChildCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public com.mirovex.v3.model.comment.AbsCommentBean currentComment() {
        // a reply card carries its comment too; the reply is what it shows
        return cardDataItem == null ? null : cardDataItem.getReplyCommentBean();
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        super.bindData(card);
        ReplyBean reply = card.getReplyBean();
        if (reply != null && reply.getReplyUser() != null && !TextUtils.isEmpty(reply.getReplyUser().getNickName())) {
            contentText.setText(getResources().getString(R.string.comment_reply) + " @"
                    + reply.getReplyUser().getNickName() + ": " + reply.getComment());
        }
    }

    @Override
    public void onClick2(View v) {
        if (v == this) {
            if (currentComment() != null && !TextUtils.isEmpty(currentComment().getCmtId())) {
                dispatchEvent(CardEvent.COMMENT_REPLY_REPLY);
            }
            return;
        }
        super.onClick2(v);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_child;
    }
}

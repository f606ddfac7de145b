package com.kg.v1.card.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A featured ("god") comment shown under a video in the feed: the comment card with its
 * featured tag; a tap opens the comment's details.
 */
public class KgCommentGodCardViewImpl extends KgCommentCardViewImpl {

    public KgCommentGodCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentGodCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentGodCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        super.bindData(card);
        AbsCommentBean comment = currentComment();
        // the featured tag shows for a comment the backend marked featured
        findViewById(R.id.featured_comment_tag_view).setVisibility(comment != null && comment.isFeatured() ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_god;
    }
}

/*
 * Draws the footer under a comment's replies, showing either how many more replies can be loaded
 * or that all are loaded. The state lives in the comment bean's openMoreState: bindData reads it
 * and may set it to 4, and onClick2 sends COMMENT_DISPLAY_REPLY only while it is not 4.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

public class KgCommentMoreBlockViewImpl extends AbsCardItemViewForMain {

    public TextView moreText;

    public KgCommentMoreBlockViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KgCommentMoreBlockViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentMoreBlockViewImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        AbsCommentBean comment = cardDataItem.getCommentBean();

        // Taps do nothing when there is no comment, the comment has no id, or every reply is
        // already loaded.
        if (comment != null && !TextUtils.isEmpty(comment.getCmtId())) {
            // 4: all replies loaded
            if (getCardDataItem().getCommentBean().getOpenMoreState() != 4) {
                dispatchEvent(CardEvent.COMMENT_DISPLAY_REPLY);
            }
        }
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        // The block is hidden when there is no comment or the reply count is zero or negative.
        if (card.getCommentBean() == null || card.getCommentBean().getReplyNum() <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            // 2: more replies available, 4: all replies loaded
            if (getCardDataItem().getCommentBean().getOpenMoreState() == 2) {
                moreText.setText("查看更多回复");
                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.bb_ic_comment_expend, 0);
            } else if (getCardDataItem().getCommentBean().getOpenMoreState() == 4) {
                moreText.setText("所有回复加载完毕");
                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.bb_ic_comment_expend, 0);

                // Any reply already shown under the comment counts as one, so 5 replies with a
                // non-empty reply list reads "5 - 1 = 4 more".
                int replyTotalCount = card.getCommentBean().getReplyNum();

                int moreCommentCount = replyTotalCount - (card.getCommentBean().getReplyBeanList() == null
                    || card.getCommentBean().getReplyBeanList().isEmpty() ? 0 : 1);
                if (moreCommentCount > 0) {
                    moreText.setText(getContext().getString(R.string.kg_square_comment_reply_more
                        , String.valueOf(moreCommentCount)));
                } else {
                    // With nothing left to load, the state is stored as 4 in the bean itself, so
                    // later binds take the loaded branch directly and clicks stop sending events.
                    getCardDataItem().getCommentBean().setOpenMoreState(4);
                    moreText.setText("所有回复加载完毕");
                    moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void initViews() {
        moreText = ((TextView) findViewById(R.id.comment_reply_more_tx));
        moreText.setOnClickListener(this);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_more_block;
    }
}

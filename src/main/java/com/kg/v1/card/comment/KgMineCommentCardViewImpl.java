/*
 * Card for an entry in the user's notification list, showing avatar, name, time and, for comment
 * notifications, the comment text with a reply label. bindData switches the reply label between a
 * clickable reply action and plain text by card type. onClick2 sends a reply event for the reply
 * label and a details event for any other registered view.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardClickParam;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import dn.CommentInfo;

import lh.ImagePreCacheManager;

import org.solvetra.qskinloader.SkinManager;

public class KgMineCommentCardViewImpl extends AbsCardItemViewForMain {

    protected ImageView avatarView;
    protected TextView userNameView;
    protected TextView timeView;
    protected TextView replyView;
    protected TextView contentView;

    public KgMineCommentCardViewImpl(Context context) {
        super(context);
    }

    public KgMineCommentCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgMineCommentCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        // The whole card's background is skinned here, not just an inner container.
        SkinManager.with(this).setViewAttrs("background",
                R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);

        avatarView = findViewById(R.id.comment_user_img);
        userNameView = findViewById(R.id.comment_user_name_tx);
        timeView = findViewById(R.id.comment_time_tx);
        replyView = findViewById(R.id.comment_reply_tx);
        contentView = findViewById(R.id.comment_content_tx);
        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_mine_comment;
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        // commentInfo is dereferenced without a check, so the card item must hold one.
        final CommentInfo commentInfo = cardItem.getCommentInfo();
        // The avatar listener is set on every bind, so avatar taps reach onClick2 and fall to the
        // details event.
        avatarView.setOnClickListener(this);
        ImagePreCacheManager.getInstance().loadImage(getContext(), avatarView,
                commentInfo.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        userNameView.setText(commentInfo.getUserName());
        timeView.setText(commentInfo.getTime());
        // Comment notifications show the content and a clickable reply label. Other card types
        // reuse the label as plain text with no listener and no clickability, and hide the
        // content. The else branch must undo the listener because views are rebound across types.
        if (cardItem.getCardType() == CardType.MineNotification_comment) {
            contentView.setText(commentInfo.getContent());
            contentView.setVisibility(View.VISIBLE);
            replyView.setText(getContext().getString(R.string.comment_reply));
            replyView.setOnClickListener(this);
        } else {
            replyView.setText(getContext().getString(R.string.kg_mine_notification_commend_str));
            replyView.setOnClickListener(null);
            replyView.setClickable(false);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick2(View v) {
        // The reply id can only match when bindData registered the label, which happens only for
        // MineNotification_comment cards.
        if (v.getId() == R.id.comment_reply_tx) {
            dispatchEvent(new CardClickParam(CardEvent.COMMENT_REPLY_REPLY));
        } else {
            dispatchEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
        }
    }
}

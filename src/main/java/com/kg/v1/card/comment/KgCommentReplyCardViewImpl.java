/*
 * Shows one reply beneath a comment in a card list: nickname, text and an optional author tag.
 * bindData reads the card's reply bean. A tap on the row opens details only when the card also has
 * a main comment bean with an id.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prefs.AppConfig;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

@Deprecated
public class KgCommentReplyCardViewImpl extends AbsCardItemViewForMain {

    public RelativeLayout replyContentArea;

    public TextView nameText;

    public TextView contentText;

    public TextView authorTagView;

    public String authorTagContent;


    public KgCommentReplyCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KgCommentReplyCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentReplyCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void onClick2(View v) {
        // This reads the main comment bean, not the reply bean that bindData displays, so a card
        // without one ignores taps.
        AbsCommentBean comment = cardDataItem.getCommentBean();
        if (comment != null && !TextUtils.isEmpty(comment.getCmtId())) {
            dispatchEvent(CardEvent.COMMENT_DISPLAY_DETAILS);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        // Assumes the card carries a reply bean; the main comment bean is not used for display
        // here.
        AbsCommentBean commentBean = card.getReplyCommentBean();
        contentText.setText(commentBean.getComment());
        nameText.setText(commentBean.getNickName());
        String tagText = StringUtils.maskNull(this.authorTagContent);
        authorTagView.setText(tagText);
        // The tag is shown only when the configured tag text is non-empty and the reply's writer
        // is the author.
        authorTagView.setVisibility(!TextUtils.isEmpty(this.authorTagContent) && commentBean.isAuthor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews() {
        // The whole row is the click target, with a selector background for pressed feedback.
        setBackgroundResource(R.drawable.kg_v1_comment_details_header_bg_v2_selector_dmodel);

        replyContentArea = ((RelativeLayout) findViewById(R.id.reply_content_area));

        nameText = ((TextView) findViewById(R.id.comment_user_name_tx));
        authorTagView = ((TextView) findViewById(R.id.author_tag_view));
        contentText = ((TextView) findViewById(R.id.comment_content_tx));

        setOnClickListener(this);

        // The tag text is read once here, so bindData shows the value from when the view was
        // created.
        this.authorTagContent = AppConfig.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_reply_comment_v2;
    }
}

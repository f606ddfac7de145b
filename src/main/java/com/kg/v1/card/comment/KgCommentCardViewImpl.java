/*
 * Renders one comment bean on a card and turns taps into card events. currentComment picks the
 * bean, the top-level comment or else the reply. bindData, onClick2 and onExtraCommand read
 * through it and return early when the card holds neither. initViews must run before bindData,
 * because it finds the views, makes this card their click listener and reads the author tag text
 * from app config. Likes are toggled on the bean itself and only the count text is redrawn.
 */
package com.kg.v1.card.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;
import prefs.AppConfig;

import com.mirovex.v3.model.comment.AbsCommentBean;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Card for one comment or reply in a comment list (and the header of the comment details page):
 * avatar, name, time, content, like count, reply link, delete link and the author tag.
 */
public class KgCommentCardViewImpl extends AbsCardItemViewForMain {

    /** Message: the header's like was tapped; toggles the like and answers the like view. */
    public static final int MSG_TOGGLE_SUPPORT = 8;

    /** Message: the reply count of the comment changed; the reply text is shown again. */
    public static final int MSG_UPDATE_REPLY_NUM = 30;

    public ImageView userIcon;

    public TextView nameText;

    public TextView timeText;

    public TextView supportText;

    public TextView contentText;

    public TextView deleteText;

    public TextView replyText;

    public TextView authorTagView;

    /**
     * The author tag label, read once from config in initViews; when it is empty the tag never
     * shows.
     */
    public String authorTagContent;

    /** The comment details header shows no delete link; list cards do. */
    public boolean enableDelete = true;

    public KgCommentCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgCommentCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read only by bindData, so a change shows at the next bind.
     */
    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    /** Binds a card that no adapter hands over (the details page header). */
    public void bindCardData(CardDataItemForMain card) {
        updateCardData(card);
    }

    /**
     * Runs the MSG_ commands directly and returns the view it updated, or null.
     */
    public Object dispatchCardMessage(int what, Object... args) {
        return onExtraCommand(what, args);
    }

    @Override
    public Object onExtraCommand(int command, Object... args) {
        AbsCommentBean comment = currentComment();
        // With no bean every command returns null, even one the base class would have handled.
        if (comment == null) {
            return null;
        }
        if (command == MSG_TOGGLE_SUPPORT) {
            toggleSupport(comment);
            return supportText;
        } else if (command == MSG_UPDATE_REPLY_NUM) {
            setReplyTx(comment);
            return replyText;
        }
        return super.onExtraCommand(command, args);
    }

    /** The comment this card shows: a top-level comment, or else the reply. */
    public AbsCommentBean currentComment() {
        if (cardDataItem == null) {
            return null;
        }
        AbsCommentBean comment = cardDataItem.getCommentBean();
        if (comment == null) {
            comment = cardDataItem.getReplyCommentBean();
        }
        return comment;
    }

    public void toggleSupport(AbsCommentBean comment) {
        // The count moves before the flag flips, because the old flag decides the direction: a
        // liked comment at 5 goes to 4 and becomes unliked, and an unliked one at 0 goes to 1.
        comment.setUp(comment.isSupport() ? comment.getUp() - 1 : comment.getUp() + 1);
        comment.setSupport(!comment.isSupport());
        // A zero count shows as empty text rather than "0".
        supportText.setText(comment.getUp() == 0 ? "" : String.valueOf(comment.getUp()));
        supportText.setSelected(comment.isSupport());
    }

    public void setReplyTx(AbsCommentBean comment) {
        // The reply view may be absent from a layout, and initViews guards it too; in that case
        // this does nothing.
        if (replyText == null) {
            return;
        }
        String content = "";
        // With 3 replies the text is " · 3" followed by the reply-count string. With none, other
        // users' comments get a reply link and the user's own comment gets empty text.
        if (comment.getReplyNum() > 0) {
            content = " \u00b7 " + comment.getReplyNum() + getResources().getString(R.string.kg_comment_how_many_reply);
        } else if (!comment.isSendBySelf()) {
            content = " \u00b7 " + getResources().getString(R.string.comment_reply);
        }
        replyText.setText(content);
    }

    @Override
    public void onClick2(View v) {
        AbsCommentBean comment = currentComment();
        if (comment == null) {
            return;
        }
        int id = v.getId();
        // Avatar and name both dispatch the same event to show the author's info.
        if (id == R.id.comment_user_img || id == R.id.comment_user_name_tx) {
            dispatchEvent(CardEvent.ShowUserInfo);
        } else if (id == R.id.comment_support_tx) {
            toggleSupport(comment);
            // The event matches the state after toggling, so a tap that just liked the comment
            // sends COMMENT_SUPPORT.
            dispatchEvent(comment.isSupport() ? CardEvent.COMMENT_SUPPORT : CardEvent.COMMENT_CANCEL_SUPPORT);
        } else if (id == R.id.comment_delete_tx) {
            dispatchEvent(CardEvent.COMMENT_DELETE);
        } else if (id == R.id.comment_reply_tx) {
            CardViewData wrapper = new CardViewData(CardEvent.COMMENT_DISPLAY_DETAILS);
            // 1 when the comment has no replies yet, as the hot comment card sends it
            wrapper.setPosition(comment.getReplyNum() == 0 ? 1 : 0);
            wrapper.setCardView(this);
            dispatchEvent(wrapper);
        } else if (!TextUtils.isEmpty(comment.getCmtId())) {
            dispatchEvent(cardDataItem.getCommentBean() != null ? CardEvent.COMMENT_DISPLAY_DETAILS : CardEvent.COMMENT_REPLY_REPLY);
        }
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        AbsCommentBean comment = currentComment();
        if (comment == null) {
            return;
        }
        contentText.setText(comment.getComment());
        nameText.setText(comment.getNickName());
        timeText.setText(comment.getAddTime());
        ImageLoader2.getInstance().loadImage(getContext(), userIcon, comment.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        // The delete link shows only when deleting is enabled, the user sent the comment, and it
        // is not already deleted.
        deleteText.setVisibility(enableDelete && comment.isSendBySelf() && !comment.getIsDel() ? View.VISIBLE : View.GONE);
        // a comment without an id (just sent) can neither be liked nor replied to yet
        if (TextUtils.isEmpty(comment.getCmtId())) {
            supportText.setVisibility(View.GONE);
            replyText.setText("");
        } else {
            supportText.setVisibility(View.VISIBLE);
            supportText.setText(comment.getUp() == 0 ? "" : String.valueOf(comment.getUp()));
            supportText.setSelected(comment.isSupport());
            setReplyTx(comment);
        }
        // maskNull keeps a null config value off the view; the tag becomes visible only when the
        // config text is non-empty and the comment is marked as the author's.
        authorTagView.setText(StringUtils.maskNull(authorTagContent));
        authorTagView.setVisibility(!TextUtils.isEmpty(authorTagContent) && comment.isAuthor() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews() {
        userIcon = (ImageView) findViewById(R.id.comment_user_img);
        nameText = (TextView) findViewById(R.id.comment_user_name_tx);
        timeText = (TextView) findViewById(R.id.comment_time_tx);
        supportText = (TextView) findViewById(R.id.comment_support_tx);
        contentText = (TextView) findViewById(R.id.comment_content_tx);
        deleteText = (TextView) findViewById(R.id.comment_delete_tx);
        replyText = (TextView) findViewById(R.id.comment_reply_tx);
        authorTagView = (TextView) findViewById(R.id.author_tag_view);

        userIcon.setOnClickListener(this);
        nameText.setOnClickListener(this);
        supportText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // Only the reply view is null-checked; the other listeners assume their views exist in
        // every layout.
        if (replyText != null) {
            replyText.setOnClickListener(this);
        }
        // A tap outside the child views reaches onClick2 with the card itself and ends in its last
        // branch.
        setOnClickListener(this);
        // The tag text is read once per view, so a config change shows only in cards whose
        // initViews runs after it.
        this.authorTagContent = AppConfig.getInstance().getString("author_tag_content_config", "");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Drops the drawable and the loader's request for this view, so a reused card does not
        // show the previous avatar.
        userIcon.setImageDrawable(null);
        ImageLoader2.getInstance().clear(userIcon);
    }
}

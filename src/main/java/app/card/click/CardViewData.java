/*
 * Carries one event raised by a card view to the list's listener. It records which CardEvent
 * fired, the positions of the card and of its sub-item, and an action code. It can also carry a
 * comment, a media mark, a tag and a selection flag. The event's ordinal is passed to the base
 * message as its id, and getCardView finds the sending card view from the base message's fields.
 */
package app.card.click;

import android.support.annotation.NonNull;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.card.CardEvent;

import app.home.feed.CardItemView;
import message.EventMessage;

/**
 * Description: 点击卡片事件数据
 */

public class CardViewData extends EventMessage<CardItemView> {

    // 评论详情
    public static final String COMMENT_DETAIL_CMD = "cmd_commentDetail";

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;

    public static final int ERROR_CODE_1 = -2048;
    public static final int ERROR_CODE_2 = -2049;
    public static final int ERROR_CODE_3 = -2050;
    public static final int ERROR_CODE_4 = -2051;
    public static final int ERROR_CODE_5 = -2052;

    /**
     * Selection flag, set by select or by setSelected with a non-zero number.
     */
    public boolean selected = false;

    /**
     * Deletable flag; it is public and has no accessor here.
     */
    public boolean deletable = false;

    public int position;  //数据索引
    public int subPosition;  //子布局数据索引
    public int action;
    public CardEvent event;
    public CommentBean comment;
    public BbMediaMark mediaMark;
    public Object tag;

    public CardViewData(@NonNull CardEvent event) {
        // The enum ordinal becomes the base message's numeric id, so changing the order of the
        // CardEvent constants changes the ids. The event must not be null, because ordinal is
        // called on it.
        super(event.ordinal());
        this.event = event;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public int getPosition() {
        return position;
    }

    public int getSubPosition() {
        return subPosition;
    }

    public int getAction() {
        return action;
    }

    public BbMediaMark getMediaMark() {
        return mediaMark;
    }

    public CardEvent getEvent() {
        return event;
    }

    /**
     * Returns the cardView field when it is set. Otherwise, if view is a CardItemView it is cast
     * and returned, and in every other case the null cardView comes back.
     */
    @Override
    public CardItemView getCardView() {
        // a card that handed itself over with setView(this) is the card that sent the event
        return cardView != null || !(view instanceof CardItemView) ? cardView : (CardItemView) view;
    }

    public CommentBean getComment() {
        return comment;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    /** A non-zero number marks the event as selected (see isSelected). */
    public void setSelected(int selected) {
        // Any value other than zero selects, so 2 or -1 select and only 0 clears.
        this.selected = selected != 0;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setMediaMark(BbMediaMark mediaMark) {
        this.mediaMark = mediaMark;
    }
}

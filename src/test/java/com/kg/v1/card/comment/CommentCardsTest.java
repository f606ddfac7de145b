/*
 * Parses a one-comment JSON page with CommentParser into card items and binds the first two to a
 * comment card view and a reply card view. It clicks them and records, in order, each CardEvent
 * the views pass to the shared listener. The like button toggles both the count text and the
 * selected state.
 */
package com.kg.v1.card.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import app.AppContext;
import app.card.click.CardViewData;
import app.cards.CommentParser;

import cardbase.CardEventListener;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment cards of a comment page: a comment shows its text and reply count, a tap on its
 * like likes it (count up, the list told COMMENT_SUPPORT) and a second tap takes the like back;
 * a reply card shows whom it answers and a tap on it answers the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentCardsTest {

    private static final String PAGE = "{\"code\":\"A0000\",\"data\":{\"commentNum\":2,\"comments\":["
            + " {\"cmtId\":\"c1\",\"comment\":\"沙发\",\"nickName\":\"甲\",\"userId\":\"u2\",\"videoId\":\"v1\",\"up\":0,\"replyNum\":1,"
            + "  \"replyList\":[{\"cmtId\":\"r1\",\"comment\":\"同意\",\"nickName\":\"乙\",\"videoId\":\"v1\",\"userId\":\"u3\","
            + "                  \"replyUser\":{\"userId\":\"u2\",\"replyNickName\":\"甲\"}}]}]}}";

    /**
     * Both views report to this list, so indexes 0 and 1 come from the comment card and index 2
     * comes from the reply card.
     */
    private final List<CardEvent> events = new ArrayList<>();

    /**
     * getAttachFragment returns null, because the views under test need only onItemClick.
     */
    private final CardEventListener<CardDataItemForMain, CardViewData> listener = new CardEventListener<CardDataItemForMain, CardViewData>() {
        @Override
        public Fragment getAttachFragment() {
            return null;
        }

        @Override
        public void onItemClick(CardDataItemForMain dataItem, CardViewData eventData) {
            events.add(eventData.getEvent());
        }
    };

    @Test
    public void likeAndReplyOnCommentCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication());
        List<CardDataItemForMain> cards = CommentParser.parseComments(PAGE, null, 7).getCardList();
        assertEquals(CardType.Comment, cards.get(0).getCardType());
        assertEquals(CardType.CommentReply, cards.get(1).getCardType());

        KgCommentCardViewImpl comment = new KgCommentCardViewImpl(activity);
        comment.setCardEventListener(listener);
        comment.updateCardData(cards.get(0));
        assertEquals("沙发", comment.contentText.getText().toString());
        assertTrue(comment.replyText.getText().toString().contains("1条回复"));

        // up starts at 0. The first tap shows "1", and the second tap brings the count back to
        // zero, which is shown as an empty text rather than "0".
        comment.supportText.performClick();
        assertEquals("1", comment.supportText.getText().toString());
        assertTrue(comment.supportText.isSelected());
        comment.supportText.performClick();
        assertEquals("", comment.supportText.getText().toString());
        assertEquals(CardEvent.COMMENT_SUPPORT, events.get(0));
        assertEquals(CardEvent.COMMENT_CANCEL_SUPPORT, events.get(1));

        KgCommentChildCardViewImpl reply = new KgCommentChildCardViewImpl(activity);
        reply.setCardEventListener(listener);
        reply.updateCardData(cards.get(1));
        assertEquals("回复 @甲: 同意", reply.contentText.getText().toString());
        // The click goes to the reply card view as a whole, not to a child view.
        reply.performClick();
        assertEquals(CardEvent.COMMENT_REPLY_REPLY, events.get(2));
    }
}

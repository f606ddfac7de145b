package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.AppContext;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import commentlist.CommentListResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A comment page from the comment service turns into feed cards: hot comments first, then each
 * comment followed by its inline replies and a "more" block; entries missing a required key are
 * dropped. A failed code gives no result.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentParserTest {

    private static final String PAGE = "{\"code\":\"A0000\",\"data\":{\"commentNum\":42,"
            + "\"hotComments\":[{\"cmtId\":\"h1\",\"comment\":\"热评\",\"userId\":\"u1\",\"videoId\":\"v1\",\"up\":99,\"floor\":\"3\"}],"
            + "\"comments\":["
            + " {\"cmtId\":\"c1\",\"comment\":\"沙发\",\"userId\":\"u2\",\"videoId\":\"v1\",\"replyNum\":5,"
            + "  \"replyList\":[{\"cmtId\":\"r1\",\"comment\":\"回复\",\"videoId\":\"v1\",\"userId\":\"u3\"},"
            + "               {\"comment\":\"缺少cmtId\",\"videoId\":\"v1\",\"userId\":\"u4\"}]},"
            + " {\"comment\":\"缺少cmtId\",\"userId\":\"u5\",\"videoId\":\"v1\"}]}}";

    @Before
    public void appContext() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commentPageBecomesCards() {
        CommentListResult result = CommentParser.parseComments(PAGE, null, 7);

        List<CardDataItemForMain> cards = result.getCardList();
        assertEquals(4, cards.size());
        assertEquals(CardType.CommentHot, cards.get(0).getCardType());
        assertEquals("h1", cards.get(0).getCommentBean().getCmtId());
        assertEquals("3F", cards.get(0).getCommentBean().getFloor());
        assertEquals(CardType.Comment, cards.get(1).getCardType());
        assertEquals(CardType.CommentReply, cards.get(2).getCardType());
        assertEquals("1#", cards.get(2).getReplyBean().getFloor());
        // the reply entry without cmtId is dropped, and the comment's more block still closes it
        assertEquals(CardType.CommentMoreBlock, cards.get(3).getCardType());
        assertSame(cards.get(1).getCommentBean(), cards.get(3).getCommentBean());
        assertEquals(1, cards.get(1).getCommentBean().getReplyBeanList().size());
    }

    @Test
    public void failedCodeGivesNoResult() {
        assertNull(CommentParser.parseComments("{\"code\":\"E0001\",\"msg\":\"error\"}", null, 7));
        assertNull(CommentParser.parseComments("not json", null, 7));
    }
}

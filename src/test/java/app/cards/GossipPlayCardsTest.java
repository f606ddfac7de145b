/*
 * Checks that CardExpander.buildGossipPlayCards turns a gossip-for-video card into one
 * Friends_Play card per playable video in its content. A gossip-for-user card gives null instead
 * of a list.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.activity.BaguaItem;

import com.google.gson.Gson;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A gossip card about several videos opens as a play list: one Friends_Play card per video of its
 * content, articles and videos taken down (status "13") left out; other cards give no list.
 */
@RunWith(RobolectricTestRunner.class)
public class GossipPlayCardsTest {

    /**
     * Four entries: v1 ("video") and v2 ("boVideo") are kept. a1 is an article and v3 has status
     * "13", so both are left out. That leaves 2 cards, in order v1 then v2.
     */
    private static final String GOSSIP = "{\"baguaId\":\"g1\",\"baguaType\":3020,\"content\":{\"videoList\":["
            + "{\"video\":{\"videoId\":\"v1\",\"type\":\"video\",\"basic\":{\"videoId\":\"v1\",\"title\":\"一\"}}},"
            + "{\"video\":{\"videoId\":\"a1\",\"type\":\"article\",\"basic\":{\"videoId\":\"a1\",\"title\":\"文章\"}}},"
            + "{\"video\":{\"videoId\":\"v2\",\"type\":\"boVideo\",\"basic\":{\"videoId\":\"v2\",\"title\":\"二\"}}},"
            + "{\"video\":{\"videoId\":\"v3\",\"type\":\"video\",\"basic\":{\"videoId\":\"v3\",\"statusCode\":\"13\"}}}]}}";

    @Test
    public void gossipVideosBecomePlayCards() {
        CardDataItemForMain gossip = new CardDataItemForMain(CardType.CardType_Gossip_forVideo);
        // The card's gossip item is read with Gson straight from the JSON above, as the cards test
        // does with a reply.
        gossip.setBaguaItem(new Gson().fromJson(GOSSIP, BaguaItem.class));

        List<CardDataItemForMain> cards = CardExpander.buildGossipPlayCards(gossip);

        assertEquals(2, cards.size());
        assertEquals(CardType.Friends_Play, cards.get(0).getCardType());
        assertEquals("一", cards.get(0).getMediaItem().getBbMediaBasic().getTitle());
        assertEquals("二", cards.get(1).getMediaItem().getBbMediaBasic().getTitle());

        // This card has no gossip item set, and the expected result is null, not an empty list.
        assertNull(CardExpander.buildGossipPlayCards(new CardDataItemForMain(CardType.CardType_Gossip_forUser)));
    }
}

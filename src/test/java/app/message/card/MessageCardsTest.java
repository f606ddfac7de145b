/*
 * Builds a LikeMessageCard in a Robolectric activity, gives it a like message that Gson parses
 * from a JSON fixture, and checks the text it shows and the card events its clicks raise. The
 * listener set on the card only records each event in the order it arrives, so the three clicks
 * must happen in the asserted order for the list indices to match.
 */
package app.message.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.activity.Message2;
import app.card.click.CardViewData;
import app.home.feed.CardItemView;
import cardbase.CardEventListener;
import com.lanveto.player.R;

/**
 * The like message of the message list: from several users it names the first with the count, the
 * text and time show; the avatar opens the user, the name with several users the user list, and
 * the rest of the card the details.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCardsTest {

    /**
     * JSON fixture in the shape Gson maps onto Message2: one user inside content and a userCount
     * of 3, which the name line joins into the first user's nickname followed by the count.
     */
    private static final String LIKE = "{\"msgId\":\"m1\",\"subTitle\":\"赞了你的视频\",\"msgType\":2010,"
            + "\"msgTime\":\"3分钟前\",\"content\":{\"user\":{\"userId\":\"u1\",\"nickName\":\"小明\"},"
            + "\"userCount\":3}}";

    @Test
    public void likeMessageFromSeveralUsers() {
        // setup() takes the activity through create, start and resume, so it can serve as the
        // card's Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication());
        CardItemView card = new LikeMessageCard(activity);

        List<CardEvent> events = new ArrayList<>();
        // getAttachFragment returns null because no fragment hosts the card; only onItemClick
        // matters here, and it appends each event in the order it is raised.
        card.setCardEventListener(new CardEventListener<CardDataItemForMain, CardViewData>() {
            @Override
            public Fragment getAttachFragment() {
                return null;
            }

            @Override
            public void onItemClick(CardDataItemForMain dataItem, CardViewData eventData) {
                events.add(eventData.getEvent());
            }
        });
        // setMessage attaches the parsed message to an item of the favourite-message card type;
        // updateCardData then binds that item to the card's views.
        CardDataItemForMain item = new CardDataItemForMain(CardType.CardType_FavMsgItem);
        item.setMessage(new Gson().fromJson(LIKE, Message2.class));
        card.updateCardData(item);

        LikeMessageCard view = (LikeMessageCard) card;
        assertEquals("小明等3人", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("赞了你的视频", ((TextView) view.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("3分钟前", ((TextView) view.findViewById(R.id.tv_time)).getText().toString());
        // assertSame checks that the item's user is the very object held in the message's content,
        // not an equal copy.
        assertSame(item.getUser(), item.getMessageItem().getContent().getUser());

        // The clicks go avatar, then name, then the whole card, so events 0, 1 and 2 stand for
        // these three in that order.
        view.findViewById(R.id.iv_thumb).performClick();
        view.findViewById(R.id.tv_name).performClick();
        view.performClick();
        assertEquals(CardEvent.ShowUserInfo, events.get(0));
        assertEquals(CardEvent.cardEvent_To_Show_MSG_More_User, events.get(1));
        assertEquals(CardEvent.JumpDetails, events.get(2));
    }
}

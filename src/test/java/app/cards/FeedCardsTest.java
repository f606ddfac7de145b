/*
 * Checks that CardFeedParser turns backend replies and channel lists into cards. setUp starts a
 * fresh BackendServer and initialises the app context, context provider and network module only if
 * an earlier test has not already done so; it then points the app at that server. requestFeed
 * posts the channel feed request and waits for the reply. The first test parses that reply, and
 * the other two hand the parser a written-out reply or a built channel list.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.api2.WebUrls;
import app.media2.ChannelItem;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * A channel's feed reply from the backend becomes one card per video, each carrying its video,
 * the reply's impression id and page token and the page's source; an entry of a type the app does
 * not know is dropped, not shown as a broken card. A user in a list of followed channels becomes a channel card
 * holding that user.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown, so no test sees
     * another's backend state.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These singletons keep their state across the tests run in one JVM, so each is
        // initialised only when it is not set up yet.
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(RuntimeEnvironment.getApplication());
        }
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        // Runs on every test, unlike the guarded calls above, because the server and its address
        // are new each time.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the channel feed request as a channel page sends it */
    private String requestFeed(String cateId) throws Exception {
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.recommendIndex);
        request.addParams("cateId", cateId);
        request.addParams("type", "up");
        request.requestType(0);
        // The anonymous callback can only capture effectively final locals, so it writes through
        // one-element arrays.
        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        request.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                body[0] = response.getBody();
                done[0] = true;
            }

            @Override
            public void onFailure(NetException e) {
                // A failure ends the wait but leaves the body null, so the assertion below reports
                // "no reply" instead of the loop running on.
                done[0] = true;
            }
        });
        // Idling the main looper lets the callback run, and the sleep gives the network time
        // between rounds. At 200 rounds of 25 ms the wait gives up after about 5 seconds.
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done[0]) {
                Thread.sleep(25);
            }
        }
        assertTrue("no reply", body[0] != null);
        return body[0];
    }

    @Test
    public void aFeedReplyBecomesOneCardPerVideo() throws Exception {
        // The 3 passed here is the source that every card reports back through
        // getStatisticFromSource. The "106" matches the cateId that was sent with the request.
        List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardList(requestFeed("106"), 3, "106", null);

        // The count of 3 and the first video's id, title and card type come from the server's
        // stored feed for channel 106.
        assertEquals(3, cards.size());
        assertEquals("v010", cards.get(0).getMediaItem().getMediaId());
        assertEquals("爸爸带娃日常", cards.get(0).getMediaItem().getTitle());
        assertEquals(CardType.BbNewsSquareNoCover, cards.get(0).getCardType());
        assertEquals(3, cards.get(0).getStatisticFromSource());
        assertEquals("106", cards.get(2).getMediaItem().getCateId());
        // The impression id starts with the cateId and type that requestFeed sent, joined by
        // hyphens.
        assertTrue(cards.get(2).getMediaItem().getImpressionId().startsWith("106-up-"));
    }

    @Test
    public void anEntryOfUnknownTypeIsDropped() {
        // The reply has two medias, the same except for their type. Only the one typed "video" is
        // expected to give a card.
        String reply = "{\"code\":\"A0000\",\"data\":{\"impressionId\":\"i1\",\"pageToken\":\"2\",\"medias\":["
                + "{\"videoId\":\"v1\",\"type\":\"video\",\"basic\":{\"videoId\":\"v1\",\"title\":\"一\"}},"
                + "{\"videoId\":\"x1\",\"type\":\"hologram\",\"basic\":{\"videoId\":\"x1\",\"title\":\"未知\"}}]}}";

        List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardList(reply, 3, "106", null);

        assertEquals(1, cards.size());
        assertEquals("v1", cards.get(0).getMediaItem().getMediaId());
    }

    @Test
    public void aFollowedUserBecomesAChannelCard() {
        // BbMediaUserDetails goes into a List<ChannelItem>, so a followed user is passed in as a
        // channel item.
        BbMediaUserDetails user = new BbMediaUserDetails();
        user.setUserId("u201");
        List<ChannelItem> channels = new ArrayList<>();
        channels.add(user);

        List<CardDataItemForMain> cards = CardFeedParser.buildChannelCards(channels, 2);

        assertEquals(1, cards.size());
        assertEquals(CardType.KgFollowChannel, cards.get(0).getCardType());
        assertEquals("u201", cards.get(0).getUserDetails().getUserId());
    }
}

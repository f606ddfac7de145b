/*
 * Checks how BbDataRequestImpl pages a feed against a local BackendServer. ChannelPage acts as the
 * data source: it supplies the category id, the params and the path, and its dealWithData parses
 * each reply into cards, records the list and returns 1 when there were cards and 0 otherwise.
 * Each test calls fetch or refresh on the request, waits on the main looper until the page has
 * recorded the expected number of replies, and then reads the request's page index, request type
 * or error message. setUp initializes the app singletons only where they are not yet set up and
 * points the app at the server; tearDown stops it.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import cpu.CpuCardData;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * A card page's feed request pages as the user scrolls: each reply that gives cards moves it on a
 * page, a reply with none leaves it where it is, and a refresh starts over from the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRequestTest {

    private BackendServer server;

    /** a channel page as the request's source: it parses each reply into cards, as the card pages do */
    static class ChannelPage implements RequestDataSource {
        final String cateId;
        /**
         * One entry per reply, in the order the replies arrive; a null entry stands for null
         * server data. dealWithData and count lock the page, so the polling in awaitReplies sees
         * each entry that has been added.
         */
        final List<List<CardDataItemForMain>> replies = new ArrayList<>();

        ChannelPage(String cateId) {
            this.cateId = cateId;
        }

        @Override public String getRequestCid() { return cateId; }

        /**
         * type=down goes with every request, and the category id is sent both here and through
         * getRequestCid.
         */
        @Override public Map<String, Object> getRequestParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("cateId", cateId);
            params.put("type", "down");
            return params;
        }

        @Override public String getRequestUri() { return WebUrls.VideoApiPaths.recommendIndex; }

        /**
         * Returns 1 for a reply with at least one card and 0 for null data or an empty parse. For
         * example, the 3-card first reply returns 1, and the test sees the page index move from 1
         * to 2.
         */
        @Override public synchronized int dealWithData(String serverData) {
            List<CardDataItemForMain> cards = serverData == null ? null
                    : CardFeedParser.parseFeedCardList(serverData, 3, cateId, null);
            replies.add(cards);
            return cards != null && !cards.isEmpty() ? 1 : 0;
        }

        /**
         * Always 0, so CPU card data yields no cards here.
         */
        @Override public int dealWithDataForCpu(CpuCardData cpuCardData) { return 0; }

        synchronized int count() { return replies.size(); }
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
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
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 200 times at 25 ms each, about 5 seconds, draining the main looper every
     * round. It then asserts the exact count, so an extra reply fails as surely as a missing one.
     */
    private static void awaitReplies(ChannelPage page, int n) throws InterruptedException {
        for (int i = 0; i < 200 && page.count() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(n, page.count());
    }

    @Test
    public void theFeedPagesUntilTheChannelHasNoMore() throws Exception {
        ChannelPage page = new ChannelPage("106");
        // A new request for each test, so paging starts from page 1.
        DataRequest request = new BbDataRequestImpl(page);

        request.fetch();
        awaitReplies(page, 1);
        assertEquals(3, page.replies.get(0).size());
        // The reply gave 3 cards and dealWithData returned 1, so the request moved from page 1 to
        // page 2.
        assertEquals(2, request.getPageIndex());

        // the channel has given all its videos: an empty page, and the request stays on its page
        request.fetch();
        awaitReplies(page, 2);
        assertTrue(page.replies.get(1).isEmpty());
        assertEquals(2, request.getPageIndex());

        // refresh(1) sets the request type to 1 at once, so the type is checked before the reply
        // is awaited; the reply then puts the page back to 1.
        request.refresh(1);
        assertEquals(1, request.getRequestType());
        awaitReplies(page, 3);
        assertEquals(1, request.getPageIndex());
    }

    @Test
    public void anUnknownChannelGivesNoCardsAndTheBackendsMessage() throws Exception {
        ChannelPage page = new ChannelPage("999");
        DataRequest request = new BbDataRequestImpl(page);

        request.fetch();
        awaitReplies(page, 1);

        // The error reply may parse to null or to an empty list. Either way dealWithData returns
        // 0, so the page stays at 1.
        assertTrue(page.replies.get(0) == null || page.replies.get(0).isEmpty());
        assertEquals(1, request.getPageIndex());
        // The request keeps the backend's own error text, which the check below searches.
        assertNotNull(request.getErrorMessage());
        assertTrue(request.getErrorMessage().contains("unknown channel"));
    }
}

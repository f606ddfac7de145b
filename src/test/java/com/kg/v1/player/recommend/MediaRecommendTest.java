/*
 * Drives MediaRecommendPresenter against a local BackendServer that is started before each test
 * and stopped after it. setUp initialises the app context, the context provider and the network
 * module only when they are not yet set up, because they outlive a single test, and then points
 * the app at the new server. Each test builds a Page listener and calls requestRecommend. It then
 * polls the presenter's status through await until the status leaves STATUS_REQUESTING, and checks
 * both the status and what Page captured.
 */
package com.kg.v1.player.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kg.v1.card.CardDataItemForMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import recommend.RecommendListener;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The player page's related videos: asked of the backend for the playing video, the other videos
 * of its category come back as cards; an unknown video leaves the request failed, which is the
 * state the page asks again from.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecommendTest {

    /**
     * Started in setUp and stopped in tearDown, one server per test.
     */
    private BackendServer server;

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
        // Requests are aimed at this test's server only after the server has started and the
        // network module exists, so the presenter's calls reach it.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Captures the two callbacks. cards keeps the last success list and failed turns true on a
     * failure. Both stay null and false if neither callback fires.
     */
    private static final class Page implements RecommendListener {
        List<CardDataItemForMain> cards;
        boolean failed;

        @Override
        public void onLoadRecommendSuccess(List<CardDataItemForMain> bbMediaList) {
            cards = bbMediaList;
        }

        @Override
        public void onLoadRecommendFailure() {
            failed = true;
        }
    }

    /**
     * Polls at most 200 times, 25 ms apart, which is about 5 s. Each sleep lets the network work
     * proceed, and each idle runs callbacks posted to the main looper. It returns once the status
     * is no longer STATUS_REQUESTING and never fails by itself, so a timeout shows up only in the
     * caller's assertions.
     */
    private static void await(MediaRecommendPresenter presenter) throws InterruptedException {
        for (int i = 0; i < 200 && presenter.getRequestStatus() == MediaRecommendPresenter.STATUS_REQUESTING; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void relatedVideosOfThePlayingVideoComeAsCards() throws Exception {
        Page page = new Page();
        MediaRecommendPresenter presenter = new MediaRecommendPresenter(RuntimeEnvironment.getApplication(), page);
        presenter.requestRecommend("v001", 4, "261", "", null, null);
        await(presenter);

        assertEquals(MediaRecommendPresenter.STATUS_SUCCESS, presenter.getRequestStatus());
        assertNotNull(page.cards);
        // The backend returns eight cards for v001. The loop below checks that none of them is the
        // playing video itself.
        assertEquals(8, page.cards.size());
        for (CardDataItemForMain card : page.cards) {
            assertFalse("v001".equals(card.getMediaItem().getMediaId()));
        }
    }

    @Test
    public void anUnknownVideoLeavesTheRequestFailed() throws Exception {
        Page page = new Page();
        MediaRecommendPresenter presenter = new MediaRecommendPresenter(RuntimeEnvironment.getApplication(), page);
        // An id the backend does not know must end in STATUS_FAIL and in a call to
        // onLoadRecommendFailure.
        presenter.requestRecommend("nope", 4, "261", "", null, null);
        await(presenter);

        assertEquals(MediaRecommendPresenter.STATUS_FAIL, presenter.getRequestStatus());
        assertTrue(page.failed);
    }

    @Test
    public void aRequestCancelledUnderWayIsLeftFailed() throws Exception {
        Page page = new Page();
        MediaRecommendPresenter presenter = new MediaRecommendPresenter(RuntimeEnvironment.getApplication(), page);
        presenter.requestRecommend("v001", 4, "261", "", null, null);
        // The cancel sets STATUS_FAIL at once. No await runs before the assertion, so no response
        // could have arrived first.
        presenter.cancel();
        assertEquals(MediaRecommendPresenter.STATUS_FAIL, presenter.getRequestStatus());

        // The same presenter asks again after the cancel and reaches STATUS_SUCCESS with eight
        // cards, so a cancelled request does not block a new one.
        presenter.requestRecommend("v001", 4, "261", "", null, null);
        await(presenter);
        assertEquals(MediaRecommendPresenter.STATUS_SUCCESS, presenter.getRequestStatus());
        assertEquals(8, page.cards.size());
    }
}

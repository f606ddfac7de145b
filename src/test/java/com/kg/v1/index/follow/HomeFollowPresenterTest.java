/*
 * Tests HomeFollowPresenter against the local backend, using a recording View. The test instance
 * registers itself on the default EventBus in setUp and keeps the last ChannelSubscribeEvent it
 * receives; tearDown unregisters it. waitFor and waitForShown poll the main looper until View
 * records a subscribe result or a given number of channel displays. One test puts its own handler
 * on the /v3/collect/list.json route to log the page parameter of each request.
 */
package com.kg.v1.index.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.media2.ChannelItem;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.Replies;
import bb.net.EmptyNetExtraBusiness;
import event.ChannelSubscribeEvent;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import com.google.gson.JsonObject;
import com.kg.v1.card.CardDataItemForMain;

/**
 * Following a channel from the follow tab: the first follow is taken by the backend and announced to
 * the app (ChannelSubscribeEvent 1); following it again changes nothing, so the page gets a failed
 * result and a tip, and no event goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFollowPresenterTest {

    private BackendServer server;

    /**
     * Inside this file, View means this recorder, not android.view.View. success is a Boolean, so
     * null means no subscribe result has arrived yet.
     */
    static class View implements HomeFollowContract.HomeFollowView {
        Boolean success;
        String tip;
        int shown;
        boolean more;

        @Override
        public Context getCtx() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public boolean isRefreshData() {
            return true;
        }

        @Override
        public void onFetchedRecChannel(List<CardDataItemForMain> list) {
        }

        @Override
        public void onDisplayMineChannel(List<ChannelItem> list, boolean isFirstLoad, boolean isFollowChanged) {
            shown++;
            // more holds the isFirstLoad flag of the latest display. The paging test expects true
            // after the first request and false after the second.
            more = isFirstLoad;
        }

        @Override
        public void onSubscribeChannelResult(String channelId, boolean hasFollowed, boolean success, int pos) {
            this.success = success;
        }

        @Override
        public void showTip(String msg) {
            tip = msg;
        }
    }

    /**
     * Written by onEvent when the bus delivers. The duplicate-follow test resets it to null before
     * its second request.
     */
    ChannelSubscribeEvent event;

    @Subscribe
    public void onEvent(ChannelSubscribeEvent event) {
        this.event = event;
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
        // Registration lets the @Subscribe method onEvent receive ChannelSubscribeEvent posts
        // while the test runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Up to 100 rounds of a 50 ms sleep and then an idle, about five seconds at most, ending once
     * success is not null. The sleep comes first, so the looper is first drained after 50 ms.
     */
    private static void waitFor(View view) throws InterruptedException {
        for (int i = 0; i < 100 && view.success == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Same polling as waitFor, but ending once onDisplayMineChannel has been called count times.
     */
    private static void waitForShown(View view, int count) throws InterruptedException {
        for (int i = 0; i < 100 && view.shown < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void refreshAfterLoadMoreAsksForTheFirstPageAgain() throws Exception {
        final List<String> pages = new ArrayList<>();
        // The handler appends each page parameter while holding the list's lock, and answers every
        // request with an empty success body.
        server.register("/v3/collect/list.json", (request, state) -> {
            synchronized (pages) {
                pages.add(request.param("page"));
            }
            return Replies.success(new JsonObject());
        });
        View view = new View();
        HomeFollowPresenter presenter = new HomeFollowPresenter(RuntimeEnvironment.getApplication(), view);
        // The first call (false, true) is expected to ask for page 2 and to report isFirstLoad
        // true. The later call (false, false) asks for page 1 and reports false, which gives the
        // logged order "2", "1".
        presenter.requestMineChannelData(false, true);
        waitForShown(view, 1);
        assertTrue(view.more);

        presenter.requestMineChannelData(false, false);
        waitForShown(view, 2);
        assertEquals(Arrays.asList("2", "1"), pages);
        assertFalse(view.more);
    }

    @Test
    public void followingTwiceIsTakenOnceThenRefused() throws Exception {
        View view = new View();
        HomeFollowPresenter presenter = new HomeFollowPresenter(RuntimeEnvironment.getApplication(), view);
        presenter.subscribeThisChannel("ch501", true, 2);
        waitFor(view);
        assertTrue(view.success);
        assertNotNull(event);
        assertEquals("ch501", event.channelId);
        assertEquals(1, event.type);

        // A new presenter and a fresh View keep the first success from ending the second wait.
        // event is cleared, so a null after that wait shows the refused follow posted no new
        // event.
        View again = new View();
        event = null;
        HomeFollowPresenter second = new HomeFollowPresenter(RuntimeEnvironment.getApplication(), again);
        second.subscribeThisChannel("ch501", true, 2);
        waitFor(again);
        assertFalse(again.success);
        assertNotNull(again.tip);
        assertEquals(null, event);
    }
}

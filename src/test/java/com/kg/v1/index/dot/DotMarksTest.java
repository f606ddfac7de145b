/*
 * Exercises DotAudioPresentHelper, a process-wide instance reached through
 * Companion.getGetInstance(), against the local backend. A MarkView is bound, and load(mediaId,
 * first) starts a request. The tests then poll the main looper until MarkView has counted enough
 * deliveries. hasNextPage() and checkNeedRequestData() report the helper's paging and loaded
 * state, and tearDown releases the helper so that state does not carry into the next test.
 */
package com.kg.v1.index.dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kg.v1.index.dot.audio.DotAudioPresentHelper;
import com.mirovex.v3.model.media.BbMediaMark;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.AppContext;
import app.dot.MarkListListener;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.FeedEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * A video's voice marks, as the player's voice-mark layer asks for them: the backend's marks of the video
 * reach the bound view, and the helper then knows the video's marks are loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DotMarksTest {

    private BackendServer server;

    /**
     * Each delivery overwrites mediaId and marks and bumps replies. A test can therefore wait for
     * the nth delivery and then read only the latest page.
     */
    static class MarkView implements MarkListListener {
        String mediaId;
        List<BbMediaMark> marks;
        boolean done;
        int replies;

        @Override
        public void onMarksLoaded(String uid, List<BbMediaMark> list) {
            mediaId = uid;
            marks = list;
            done = true;
            replies++;
        }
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
        // Released before the server stops, because the same helper instance is handed to every
        // test.
        DotAudioPresentHelper.Companion.getGetInstance().release();
        server.stop();
    }

    @Test
    public void voiceMarksOfAVideoReachTheBoundView() throws Exception {
        DotAudioPresentHelper helper = DotAudioPresentHelper.Companion.getGetInstance();
        MarkView view = new MarkView();
        helper.bindIDotMarkContact(RuntimeEnvironment.getApplication(), view);
        // Before any load, v001 is reported as needing a request; after the load finishes, the
        // last assert expects the opposite.
        assertTrue(helper.checkNeedRequestData("v001"));

        helper.load("v001", true);
        // At most 200 rounds of idle plus a 25 ms sleep, ending once done turns true.
        for (int i = 0; i < 200 && !view.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("v001", view.mediaId);
        List<String> ids = new ArrayList<>();
        for (BbMediaMark mark : view.marks) {
            ids.add(mark.getMarkId());
        }
        // v001 is expected to have exactly one voice mark, m3, and no next page.
        assertEquals(java.util.Collections.singletonList("m3"), ids);
        assertFalse(helper.hasNextPage());
        assertFalse(helper.checkNeedRequestData("v001"));
    }

    @Test
    public void aRetryWhileTheFirstRequestIsPendingStillPagesThroughEveryMark() throws Exception {
        // v009 has 25 voice marks: a page of 20 and a page of 5
        server.state().update(root -> {
            // The marks array of the feed table gets p0 to p24 for v009, in that order, inside the
            // state's update call. The ids then let the last assert name the second page exactly.
            JsonArray marks = server.state().table(FeedEndpoints.TABLE).getAsJsonArray("marks");
            for (int i = 0; i < 25; i++) {
                JsonObject mark = new JsonObject();
                mark.addProperty("markId", "p" + i);
                mark.addProperty("mediaId", "v009");
                mark.addProperty("markType", 2);
                marks.add(mark);
            }
            return null;
        });
        DotAudioPresentHelper helper = DotAudioPresentHelper.Companion.getGetInstance();
        MarkView view = new MarkView();
        helper.bindIDotMarkContact(RuntimeEnvironment.getApplication(), view);

        // the voice marks are asked for, and asked for again (retry) before the first reply
        helper.load("v009", true);
        // The second first-page load is issued before the first reply arrives. The wait is for two
        // deliveries, and paging must still show a page after them.
        helper.load("v009", true);
        for (int i = 0; i < 200 && view.replies < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, view.replies);
        // With 25 marks and 20 per page, the first page leaves 5, so a next page is expected.
        assertTrue(helper.hasNextPage());

        // the list reaches its end: the next page brings the last 5 marks
        helper.load("v009", false);
        // load(..., false) asks for the following page, and the wait is for the third delivery.
        // view.marks then holds only that page: 25 − 20 = 5 marks, p20 to p24.
        for (int i = 0; i < 200 && view.replies < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> ids = new ArrayList<>();
        for (BbMediaMark mark : view.marks) {
            ids.add(mark.getMarkId());
        }
        assertEquals(java.util.Arrays.asList("p20", "p21", "p22", "p23", "p24"), ids);
    }
}

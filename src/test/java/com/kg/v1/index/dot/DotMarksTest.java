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

import app.AppContext;
import app.dot.MarkListListener;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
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

    static class MarkView implements MarkListListener {
        String mediaId;
        List<BbMediaMark> marks;
        boolean done;

        @Override
        public void onMarksLoaded(String uid, List<BbMediaMark> list) {
            mediaId = uid;
            marks = list;
            done = true;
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
        DotAudioPresentHelper.Companion.getGetInstance().release();
        server.stop();
    }

    @Test
    public void voiceMarksOfAVideoReachTheBoundView() throws Exception {
        DotAudioPresentHelper helper = DotAudioPresentHelper.Companion.getGetInstance();
        MarkView view = new MarkView();
        helper.bindIDotMarkContact(RuntimeEnvironment.getApplication(), view);
        assertTrue(helper.checkNeedRequestData("v001"));

        helper.load("v001", true);
        for (int i = 0; i < 200 && !view.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("v001", view.mediaId);
        List<String> ids = new ArrayList<>();
        for (BbMediaMark mark : view.marks) {
            ids.add(mark.getMarkId());
        }
        assertEquals(java.util.Collections.singletonList("m3"), ids);
        assertFalse(helper.hasNextPage());
        assertFalse(helper.checkNeedRequestData("v001"));
    }
}

/*
 * Runs PlayListController against a local BackendServer whose play-list handler always answers
 * with the two medias n1 and n2. The test seeds a one-item list, asks for the next page twice in a
 * row, and waits on real time while idling the main looper. It then checks that the server saw one
 * request, that the callback fired once and that the list grew from one item to three.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * A topic's play list paged from the backend: a next page asked for again while the first ask is still
 * on its way is added once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListControllerTest {

    /**
     * Path of the play-list request, used both to register the handler and to count the requests
     * the server received.
     */
    private static final String BODAN_PLAY = "/v3/video/bodanplay.json";

    private BackendServer server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        // Unlike the guarded inits around it, AppContextProvider is initialised on every setUp.
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
        // the topic's next page after any video: n1, n2
        server.register(BODAN_PLAY, (request, state) -> {
            JsonArray medias = new JsonArray();
            for (String id : new String[]{"n1", "n2"}) {
                JsonObject media = new JsonObject();
                media.addProperty("videoId", id);
                medias.add(media);
            }
            JsonObject data = new JsonObject();
            data.add("medias", medias);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "A0000");
            reply.add("data", data);
            return reply;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nextPageAskedTwiceWhileLoadingIsAddedOnce() throws InterruptedException {
        PlayListController controller = new PlayListController();
        BbMediaItem first = new BbMediaItem();
        first.setMediaId("a");
        controller.getPlayList().add(first);
        // Makes "a" the current video, with "t1" as the second argument, so the next page is asked
        // for after it.
        controller.setCurrentPlayVideo("a", "t1");
        final List<Integer> loaded = new ArrayList<>();
        // Records the list size on each load and -1 on each error, so the number of entries counts
        // the callbacks of either kind.
        controller.addCallback(new PlayListController.PlayListCallback() {
            @Override
            public void onPlayListLoaded(List<BbMediaItem> list, int fromSource) {
                loaded.add(list.size());
            }

            @Override
            public void onPlayListError(NetException exception, int fromSource) {
                loaded.add(-1);
            }
        });

        controller.requestPlayList(PlayListController.DIRECTION_NEXT, PlayListController.REQUEST_SOURCE_MORE);
        // This call comes while the first request is still in flight, which is the overlap under
        // test.
        controller.requestPlayList(PlayListController.DIRECTION_NEXT, PlayListController.REQUEST_SOURCE_MORE);
        // Up to 400 rounds of idling plus a 25 ms sleep, about 10 s, until a callback, delivered
        // on the main looper, records something.
        for (int i = 0; i < 400 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // time for a second answer, if one was asked for
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // One received request, one callback and three items: "a", then n1 and n2 appended after
        // it, so n2 sits at index 2.
        assertEquals(1, server.state().received(BODAN_PLAY).size());
        assertEquals(1, loaded.size());
        assertEquals(3, controller.getPlayList().size());
        assertEquals("n2", controller.getPlayList().get(2).getMediaId());
    }
}

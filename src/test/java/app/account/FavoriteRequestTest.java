/*
 * Drives FavoriteRequest.markFavorite against a BackendServer started for each test, with the app
 * context and network module set up once per process and the app pointed at that server. The mark
 * helper turns the asynchronous callback into a returned "ok" or "error" by idling the main looper
 * until a new answer appears. favourites counts the stored entries directly from the server's
 * state. The test marks one video twice and then unmarks it, checking the count after each call.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * Favourites through FavoriteRequest against the backend stand-in: adding a video succeeds and is kept,
 * adding it again changes nothing and is reported as an error, taking it off succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRequestTest {

    private BackendServer server;
    /**
     * Every callback answer, in arrival order; mark reads only the answer that follows the size it
     * saw before its call.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
            AppContext.init(context);
        }
        AppContextProvider.init(context);
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(context, new BbNetModuleImpl())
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
     * Returns the first answer to this call: with two answers already stored, it returns
     * answers.get(2). It waits at most 10 seconds, idling every 20 ms; an interrupt ends the wait,
     * and if nothing arrived the "answered" assertion fails.
     */
    private String mark(String mediaId, boolean favorite) {
        int before = answers.size();
        FavoriteRequest.markFavorite(mediaId, favorite, new FavoriteRequest.FavoriteCallback() {
            @Override
            public void onError() {
                answers.add("error");
            }

            @Override
            public void onSuccess() {
                answers.add("ok");
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (answers.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("answered", answers.size() > before);
        return answers.get(before);
    }

    /**
     * Adds up the favourite arrays of every uid under "favorites", so the result does not depend
     * on which uid the request used; the state must already hold a favorites object.
     */
    private int favourites() {
        return server.state().update(root -> {
            int count = 0;
            for (String uid : root.getAsJsonObject("favorites").keySet()) {
                count += root.getAsJsonObject("favorites").getAsJsonArray(uid).size();
            }
            return count;
        });
    }

    @Test
    public void addingAVideoToFavouritesKeepsItOnceAndTakingItOffRemovesIt() {
        assertEquals("ok", mark("v42", true));
        assertEquals(1, favourites());
        assertEquals("error", mark("v42", true));
        assertEquals(1, favourites());
        assertEquals("ok", mark("v42", false));
        assertEquals(0, favourites());
    }
}

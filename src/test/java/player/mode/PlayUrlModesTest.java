/*
 * Runs the app's play handler in each play mode against a local backend and records what reaches
 * its listener. Each test builds a PerVideoData through play(), starts a handler from
 * PlayHandlerFactory, then runs the main looper until the listener holds a success or a failure
 * result, or the wait runs out. setUp starts a fresh server, initialises the process-wide app
 * contexts and network module only when they are not yet set, and points the app at the server.
 * Because of this, each test's assertions read a request log that holds only that test's requests.
 */
package player.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldevik.player.PerVideoData;
import com.google.gson.JsonObject;
import com.daldevik.player.PlayModeEnum;
import com.mirovex.commponent.zalrezo.VideoType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.playback.PlayHandlerFactory;
import app.playback.PlayResult;
import app.playback.PlayerListener;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.CommonAdEndpoints;
import backend.endpoints.PlayerEndpoints;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * A feed card's video gets its play address by its play mode: a friend video without one asks the
 * backend for it (address and backup), an ad plays the address it carries; an unknown video ends
 * in the error result that the player shows as its tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlModesTest {

    /**
     * Started anew before each test and stopped after it; its state() keeps the requests received
     * per endpoint, which the tests count and inspect.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // These contexts and the network module live for the whole process, so a later test in the
        // same run reuses what an earlier one set up instead of initialising them twice.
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
        // Sends the app's backend calls to this test's server, so requests land in this test's own
        // request log.
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps the success result from onPostExecute in done and the failure result from
     * onStartResult in failed. The wait loop in play stops as soon as either one is set, and the
     * other two callbacks are ignored.
     */
    private static final class Outcome implements PlayerListener {
        PlayResult done;
        PlayResult failed;

        public void onStart(PerVideoData data) { }

        public void onStartResult(PerVideoData data, PlayResult result) {
            failed = result;
        }

        public void onPreExecute(PerVideoData data) { }

        public void onPostExecute(PerVideoData data, PlayResult result) {
            done = result;
        }
    }

    /**
     * Plays without ads and with the default page value of -1.
     */
    private static Outcome play(PlayModeEnum mode, String videoId, String url) throws InterruptedException {
        return play(mode, videoId, url, false);
    }

    private static Outcome play(PlayModeEnum mode, String videoId, String url, boolean ads) throws InterruptedException {
        return play(mode, videoId, url, ads, -1);
    }

    /**
     * In AD mode the video is typed as an ad video and in every other mode as a friend video. A
     * null url leaves the handler to fetch the address itself.
     */
    private static Outcome play(PlayModeEnum mode, String videoId, String url, boolean ads, int pageDef) throws InterruptedException {
        PerVideoData data = new PerVideoData();
        data.setAllowRequestAd(ads);
        data.setPageDef(pageDef);
        data.setVideoId(videoId);
        data.setVideoType(mode == PlayModeEnum.AD ? VideoType.ADVideo : VideoType.FriendVideo);
        data.setVideo_url(url);
        Outcome outcome = new Outcome();
        PlayHandlerFactory.createPlayHandler(RuntimeEnvironment.getApplication(), mode, outcome, false).execute(data);
        // Waits at most 200 rounds of 25 ms, which is about 5 seconds, and runs the main looper
        // each round so results posted to the main thread get delivered. If neither result comes,
        // both fields stay null and the caller's assertions fail.
        for (int i = 0; i < 200 && outcome.done == null && outcome.failed == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void aFriendVideoGetsItsAddressFromTheBackend() throws Exception {
        // With no url given, the address must come from the backend, and exactly one VIDEO_INFOS
        // request is expected.
        Outcome outcome = play(PlayModeEnum.Friends, "v002", null);
        assertNotNull(outcome.done);
        assertTrue(outcome.done.getUri().endsWith("/video/v002.mp4"));
        assertTrue(outcome.done.getBackupUri().endsWith("/video/v002_backup.mp4"));
        assertEquals(1, server.state().received(PlayerEndpoints.VIDEO_INFOS).size());

        // An ad already carries its url, and the result must hand it back unchanged.
        Outcome ad = play(PlayModeEnum.AD, "ad1", "http://127.0.0.1/ad1.mp4");
        assertEquals("http://127.0.0.1/ad1.mp4", ad.done.getUri());
    }

    /** a play whose params allow ads asks the app's ad system for the paster (position 106) beside the address */
    @Test
    public void aPlayWithAdsAllowedCarriesTheBackendsPasterAd() throws Exception {
        // Registers a creative under ad position "106". The test then finds its title in the play
        // result's statistics.
        JsonObject ad = new JsonObject();
        ad.addProperty("creative_id", "p1");
        ad.addProperty("creative_title", "贴片广告");
        ad.addProperty("creative_type", 1);
        ad.addProperty("duration", 5);
        ad.addProperty("landing_url", "/ad/landing");
        ad.addProperty("days", 1);
        ad.addProperty("colour", "#3366CC");
        CommonAdEndpoints.addAd(server.state(), "106", ad);
        Outcome outcome = play(PlayModeEnum.Friends, "v002", null, true);
        assertTrue(outcome.done.getUri().endsWith("/video/v002.mp4"));
        assertEquals("贴片广告", outcome.done.getStatistics().getCreative_title());
    }

    /** the paster ask names the video it goes with */
    @Test
    public void thePasterAskNamesTheVideo() throws Exception {
        play(PlayModeEnum.Friends, "v002", null, true);
        // Reads the videoId parameter of the first COMMON_ADS request the server received.
        assertEquals("v002", server.state().received(CommonAdEndpoints.COMMON_ADS).get(0).param("videoId"));
    }

    /** page 4 asks for no paster, so a play there with ads allowed starts once the address comes, not after the ad's wait */
    @Test
    public void aPlayOnAPageWithoutPasterDoesNotWaitForTheAd() throws Exception {
        // Passes page value 4. The result still has to come within play's five-second wait, with
        // the backend's address.
        Outcome outcome = play(PlayModeEnum.Friends, "v002", null, true, 4);
        assertNotNull(outcome.done);
        assertTrue(outcome.done.getUri().endsWith("/video/v002.mp4"));
    }

    @Test
    public void anUnknownVideoEndsInTheErrorTip() throws Exception {
        // The backend has no video with this id. The handler reports error code -1 with the app's
        // fail-to-get-address tip string.
        Outcome outcome = play(PlayModeEnum.Friends, "nope", null);
        assertNotNull(outcome.failed);
        assertEquals(-1, outcome.failed.getErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(tv.yixia.bobo.R.string.play_tip_error_because_fail_get_uri),
                outcome.failed.getError());
    }
}

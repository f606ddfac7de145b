/*
 * Tests that the statistics reporters turn app actions (a game session, an activity's start and
 * stop, topic uploads, video up/down votes and banner clicks) into JSON events handed to
 * Analytics' sender. Before each test a capturing sender copies every event of each batch into a
 * list and MapEventSender's switch is turned on; after each test the switch is turned on again and
 * the sender is cleared. The last test clears the sender itself, so the event goes through
 * LoggerDeliver and StatsUploader to a BackendServer. It idles the main looper until the server
 * has the request, then tears down the static log pipeline.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import analytics.Analytics;
import analytics.MapEventSender;

import api.Banner2;

import app.AppContext;
import app.business.CommonBusinessHook;
import app.game.GameSessionTracker;
import app.layout.util.TopicStats;
import app.login.StatisticsHelper;
import app.log.deliver.LogAssistant;
import app.log.deliver.LoggerConfig;
import app.log.deliver.LoggerDeliver;
import app.prefs3.AppContextProvider;
import app.statistics.FollowerSelectListener;
import app.statistics.StatisticsReporter;
import backend.AppBackendSetting;
import backend.BackendRequest;
import backend.BackendServer;
import backend.endpoints.StartEndpoints;
import bb.net.EmptyNetExtraBusiness;
import stats.StatsDelegate;
import stats.StatsFacade;
import stats.StatsUploader;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

import com.google.gson.JsonObject;
import com.mirovex.v3.model.media.BbMediaItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.model.GameExtraData;

/**
 * The in-tree reporters' statistics are built into events and handed to the statistics sender, which
 * by default is the app's log pipeline (LoggerDeliver, StatsUploader) posting to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsEventTest {

    /**
     * Events caught by the sender that captureSender installs, one JSONObject per array element,
     * in the order sent; JUnit creates a new test instance for each test, so every test starts
     * with this list empty.
     */
    private final List<JSONObject> sent = new ArrayList<>();

    @Before
    public void captureSender() {
        // setSender is static, so this replaces the sender for all of Analytics until restore sets
        // it to null again.
        Analytics.setSender(new Analytics.Sender() {
            @Override
            public void send(JSONArray events) {
                // A batch may hold several events; each one is added to sent on its own, so the
                // assertions count events, not batches.
                for (int i = 0; i < events.length(); i++) {
                    sent.add(events.optJSONObject(i));
                }
            }
        });
        // Turned on before every test so that a test which switched statistics off cannot silence
        // the next one.
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void restore() {
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), true);
        Analytics.setSender(null);
    }

    @Test
    public void playedGameIsReportedWithItsDuration() {
        GameExtraData game = new GameExtraData();
        game.name = "消消乐";
        game.version = 7;
        // start and stop go to the same singleton tracker; the second stop must send nothing,
        // which the size check of 1 below proves.
        GameSessionTracker.getInstance().start(game);
        GameSessionTracker.getInstance().stop();
        // A second stop has nothing to report.
        GameSessionTracker.getInstance().stop();

        assertEquals(1, sent.size());
        JSONObject event = sent.get(0);
        assertEquals("game_play_duration", event.optString("eventId"));
        assertEquals("消消乐", event.optString("game_name"));
        assertEquals("7", event.optString("game_version"));
        // parseLong fails if duration is missing or not numeric; start and stop run back to back,
        // so only a non-negative value can be expected.
        assertTrue(Long.parseLong(event.optString("duration")) >= 0);
        assertTrue(event.has("_t"));
    }

    @Test
    public void activityShownThenLeftIsReportedWithItsDuration() {
        // The delegate is a static field: it is saved here and put back in the finally block even
        // if tracking throws, so CommonBusinessHook does not leak into other tests.
        StatsDelegate previous = StatsFacade.delegate;
        StatsFacade.setDelegate(new CommonBusinessHook());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            StatisticsHelper.trackActivityStart(activity);
            StatisticsHelper.trackActivityStop(activity);
        } finally {
            StatsFacade.setDelegate(previous);
        }

        // Order matters: page_show from the start call comes first, then page_duration from the
        // stop call, and both name the same page.
        assertEquals(2, sent.size());
        assertEquals("page_show", sent.get(0).optString("eventId"));
        assertEquals("Activity", sent.get(0).optString("page"));
        assertEquals("page_duration", sent.get(1).optString("eventId"));
        assertEquals("Activity", sent.get(1).optString("page"));
        assertTrue(Long.parseLong(sent.get(1).optString("duration")) >= 0);
    }

    @Test
    public void topicEventCarriesOnlyTheSetKeys() {
        // With source 0 the event has a topicId but no source key; in
        // reportedEventIsPostedToTheLogServer, source 2 arrives as "2".
        TopicStats.reportTopicUploadSuccess(0, "t1");

        assertEquals(1, sent.size());
        assertEquals("topic_upload_success", sent.get(0).optString("eventId"));
        assertEquals("t1", sent.get(0).optString("topicId"));
        assertTrue(!sent.get(0).has("source"));
    }

    @Test
    public void nothingIsSentWhileStatisticsAreOff() {
        MapEventSender.setStatisticsEnabled(RuntimeEnvironment.getApplication(), false);
        TopicStats.reportTopicUploadSuccess(3, "t2");

        assertTrue(sent.isEmpty());
    }

    @Test
    public void upDownEventCarriesTheRecordedPlayAndVideoDurations() {
        // Records play 5000 and video 30000 under media id v1; reportVideoUpDown must find them
        // through the item's media id.
        FollowerSelectListener.getInstance().record("v1", 5000, 30000);
        BbMediaItem item = new BbMediaItem();
        item.setMediaId("v1");
        StatisticsReporter.getInstance().reportVideoUpDown(item, true, "3", "-1");
        // a video with no record reads 0 for both
        item.setMediaId("v2");
        StatisticsReporter.getInstance().reportVideoUpDown(item, false, "3", "1");

        assertEquals(2, sent.size());
        assertEquals("video_up", sent.get(0).optString("eventId"));
        assertEquals("v1", sent.get(0).optString("videoId"));
        assertEquals("5000", sent.get(0).optString("playDuration"));
        assertEquals("30000", sent.get(0).optString("videoDuration"));
        assertEquals("video_down", sent.get(1).optString("eventId"));
        assertEquals("0", sent.get(1).optString("playDuration"));
        assertEquals("0", sent.get(1).optString("videoDuration"));
    }

    @Test
    public void bannerClickCarriesTheBannersIdImageAndType() {
        Banner2 banner = new Banner2();
        banner.setBannerId("b7");
        banner.setImageUrl("http://img/b7.png");
        banner.setBannerType(2);
        // Of the two ints, only the first is asserted, as position "1"; bannerType 2 comes back as
        // type "2".
        StatisticsReporter.getInstance().reportTopicTabBannerClick(banner, 1, 5);

        assertEquals(1, sent.size());
        JSONObject event = sent.get(0);
        assertEquals("topic_tab_banner_click", event.optString("eventId"));
        assertEquals("b7", event.optString("id"));
        assertEquals("http://img/b7.png", event.optString("imgUrl"));
        assertEquals("2", event.optString("type"));
        assertEquals("1", event.optString("position"));
    }

    @Test
    public void reportedEventIsPostedToTheLogServer() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // the network module and the log pipeline, as the app's start sets them up
            if (!AppContext.isInitialized()) {
                // Each of these process-wide inits is guarded, because an earlier test in the same
                // run may already have done it.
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
            LoggerDeliver.init(new LoggerConfig.LoggerConfigBuilder(RuntimeEnvironment.getApplication())
                    .setDeliver(new StatsUploader()).setDebugMode(true).build());
            // Clearing the capturing sender sends the event down the log pipeline set up just
            // above, so sent stays empty in this test.
            Analytics.setSender(null);

            TopicStats.reportTopicUploadSuccess(2, "t9");

            // Delivery is asynchronous. The loop below polls up to 200 times, about 5 seconds of
            // 25 ms sleeps, until the request is recorded and the events table holds
            // topic_upload_success.
            List<BackendRequest> received = server.state().received(StartEndpoints.COLLECT_EVENT);
            // the stand-in records a request before it handles it: wait for the count too
            for (int i = 0; i < 200 && (received.isEmpty() || !server.state().table("events").has("topic_upload_success")); i++) {
                // Robolectric's main looper runs posted work only when idled, so each round drains
                // it and then sleeps to give the background delivery time.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                received = server.state().received(StartEndpoints.COLLECT_EVENT);
            }
            assertEquals(1, received.size());
            JsonObject body = received.get(0).json();
            JsonObject event = body.getAsJsonObject("params").getAsJsonArray("event").get(0).getAsJsonObject();
            assertEquals("topic_upload_success", event.get("eventId").getAsString());
            assertEquals("t9", event.get("topicId").getAsString());
            assertEquals("2", event.get("source").getAsString());
            // the statistics' public parameters go with it
            assertEquals("android", body.getAsJsonObject("common").get("plat").getAsString());
            assertEquals(1, server.state().table("events").get("topic_upload_success").getAsInt());
        } finally {
            // the pipeline is static: stop its thread so that later tests start without it
            LogAssistant assistant = LogAssistant.instance;
            // quitSafely lets messages already due run before the pipeline's looper stops, so its
            // thread ends instead of outliving this test.
            if (assistant != null && assistant.handler != null) {
                assistant.handler.getLooper().quitSafely();
            }
            // Clearing the static instance and config leaves later tests no pipeline that still
            // points at the server stopped below.
            LogAssistant.instance = null;
            LoggerDeliver.config = null;
            server.stop();
        }
    }
}

/*
 * Drives AdMonitorTracker against a local BackendServer and checks two outcomes. An impression
 * whose ad asks for two monitoring hits reaches the server's ad-tracking table twice. A click sent
 * after the server is stopped ends up as stored statistics rows. setUp brings up the server, the
 * app context singletons, the DBFlow database and the network module, then points the app at the
 * server, and tearDown stops it. Both waits poll real state while draining the main looper,
 * because the tracker's requests finish on other threads.
 */
package app.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirovex.ads.model.BbAdBean;
import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.AppContext;
import app.db2.StatisticsDeliverModel;
import app.db2.StatisticsDeliverModelAdapter;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.AdEndpoints;
import bb.net.EmptyNetExtraBusiness;
import sh.FlowConfig;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * An ad's show is logged to its monitoring URL as many times as the ad asks; a click whose tracker cannot
 * be reached is kept in the statistics store (type 9, with its index) for a later resend.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMonitorTrackingTest {

    /**
     * Fresh for each test: started in setUp, stopped in tearDown, and also stopped inside the test
     * to make the click tracker unreachable.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // The context singletons and the network module are set up only once per JVM, each behind
        // its own check, while the database is initialised on every setUp.
        if (!AppContext.isInitialized()) {
            AppContext.init(app);
        }
        if (AppContextProvider.getContext() == null) {
            AppContextProvider.init(app);
        }
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class).build());
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(app, new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness())
                    .build().executeInit();
        }
        AppBackendSetting.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BbAdBean ad(String event) {
        // The endpoint's first character is dropped before it is appended to the base URL; ad=7 is
        // the key that shows() reads back, and ev carries the event name.
        String tracker = server.baseUrl() + AdEndpoints.TRACK.substring(1) + "?ad=7&ev=" + event;
        // monitoring_times 2 is why the test waits for two show hits and two kept rows; the
        // impression and click trackers share one URL.
        String json = "{\"monitoring_times\":2,\"monitor_info\":{\"impression_tracking_url\":[\"" + tracker
                + "\"],\"click_tracking_url\":[\"" + tracker + "\"]}}";
        return new Gson().fromJson(json, BbAdBean.class);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about six seconds; on timeout it returns quietly and the
        // assertion that follows reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private int shows() {
        JsonObject tracks = server.state().table("adTracks");
        // Zero when the ad has no entry yet or no show count, so the wait can poll before the
        // first hit lands.
        return tracks.has("7") && tracks.getAsJsonObject("7").has("show")
                ? tracks.getAsJsonObject("7").get("show").getAsInt() : 0;
    }

    /** the stored monitoring URLs (type 9); the failure reports stored beside them have other types */
    private static List<StatisticsDeliverModel> trackerRows() {
        return SQLite.delete().c(StatisticsDeliverModel.class).b(StatisticsDeliverModelAdapter.TYPE.e(9)).m();
    }

    @Test
    public void showIsLoggedAsOftenAsAskedAndAnUnreachedClickIsKeptForResend() throws Exception {
        AdMonitorTracker.trackImpression(ad("show"));
        waitFor(() -> shows() == 2);
        assertEquals(2, shows());

        BbAdBean clicked = ad("click");
        // With the server down, the click's tracker request cannot succeed, so the click has to be
        // kept instead.
        server.stop();
        AdMonitorTracker.trackClick(clicked);
        waitFor(() -> trackerRows().size() == 2);
        List<StatisticsDeliverModel> kept = trackerRows();
        assertEquals(2, kept.size());
        assertEquals(-100, kept.get(0).getExtra());
        assertEquals(clicked.getMonitor_info().getClick_tracking_url()[0], kept.get(0).getContent());
    }
}

/*
 * Exercises the second app's start-up against a local BackendServer: the splash with and without
 * granted permissions, the home feed's paging, its fallback to a cached page when the server is
 * gone, and the upload of delivery records. setUp starts a fresh server per test and tearDown
 * stops it. The server state's received log lets tests check which requests arrived and with which
 * parameters. waitFor polls in real time while idling the main looper, because replies come back
 * on other threads.
 */
package secondapp;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.yixia.insdb.cachedata.CacheDao;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.mp_home.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second app's start: the splash caches the feed's first page and opens the home screen, whose feed pages on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppStartTest {

    /**
     * The four permissions the splash asks for. Granting them up front lets it go on to load the
     * feed instead of stopping at the request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private BackendServer server;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Package-visible polling helper: up to 100 rounds of 50 ms, then one assert so that a timeout
     * fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void splashCachesFirstPageAndOpensHome() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash fetches both feed endpoints, so one request at each means both loads have
        // been served.
        waitFor(() -> server.state().received("/feed/primary.json").size() == 1
                && server.state().received("/feed/secondary.json").size() == 1);
        // A short real pause gives work off the main thread time to finish after the requests are
        // served, before the looper is drained.
        Thread.sleep(200);
        // idleFor advances the paused looper's clock by 1.1 s, so callbacks posted with a delay up
        // to that span run now, including the move to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The cached first page is stored under type PRIMARY with an empty token, the same key the
        // offline test inserts by hand.
        List<CacheData> cached = new CacheDao(CacheData.class).getQueryBuilder()
                .where().eq("type", CacheType.PRIMARY).and().eq("token", "").query();
        assertEquals(1, cached.size());
        assertTrue(cached.get(0).data.contains("海边的日落"));
        // getNextStartedActivity dequeues the splash's start request, which here must target
        // HomeActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRefreshRecordsGoToTheServerWhenHomeStarts() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> server.state().received("/feed/primary.json").size() == 1
                && server.state().received("/feed/secondary.json").size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Home starts after the splash has left its refresh records in the local delivery table,
        // and uploads them.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> server.state().received("/deliver/report.json").size() == 1);
        String events = server.state().received("/deliver/report.json").get(0).param("events");
        // The records arrive as JSON in the events parameter, and both a refresh type and a status
        // of 0 must be present.
        assertTrue(events.contains("\"type\":\"refresh\",") && events.contains("\"status\":0"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the upload is answered the local PODeliverCache table is empty, so sent records are
        // not sent again.
        assertEquals(0, com.j256.ormlite.dao.DaoManager.createDao(
                com.yixia.base.db.CallbackDispatcher.getInstance().getConnectionSource(),
                com.yixia.deliver.PODeliverCache.class).countOf());
    }

    @Test
    public void homeFeedLoadsNextPageAtTheEnd() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_feed_list);
        // The first page fills 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // Scrolling to the last row, index 19, triggers the next page; 25 rows means five more
        // arrived.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // get(1) is the second feed request, the one for the next page.
        assertEquals("2", server.state().received("/feed/primary.json").get(1).param("page"));
    }

    @Test
    public void homeShowsCachedPageWhenTheServerIsDown() throws Exception {
        CacheData cache = new CacheData();
        cache.type = CacheType.PRIMARY;
        cache.token = "";
        cache.data = "{\"list\":[{\"smid\":\"c1\",\"description\":\"缓存的视频\",\"user\":{\"nick\":\"小鹿\"}}],\"hasMore\":false}";
        // A cached first page is written under the key the splash uses, then the server stops, so
        // the home screen's own request fails.
        new CacheDao(CacheData.class).insert(cache);
        server.stop();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_feed_list);
        waitFor(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast shows, yet the list still holds the one cached video.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deniedPermissionEndsSplashWithoutHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the permission dialog answers "denied"
        android.support.v4.app.Fragment request = splash.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // No permissions were granted, so the RxPermissions fragment is still waiting for an
        // answer. A -1 in each slot is PackageManager.PERMISSION_DENIED, so all four are denied.
        request.onRequestPermissionsResult(42, PERMISSIONS, new int[]{-1, -1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();

        // The first queued start is the system permission request itself.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // The queue is now empty: after the denial nothing else was started, home included.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}

package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.download.v1.DownloadCenterService;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import start.Start;

/**
 * A home card's download button (on Wi-Fi, storage allowed) hands the video to the download list's controller,
 * which (no download centre bound yet) starts and binds the download centre service. The centre has no
 * downloader for long videos in this build, so the task is not kept (the download part's gap).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardDownloadTest {

    @Test
    public void downloadButtonHandsTheVideoToTheDownloadCentre() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);
        while (shadowApp.getNextStartedService() != null) {
            // the services the launch started
        }

        card.downloadText.performClick();
        HomeFeed.run(500);
        Intent started = shadowApp.getNextStartedService();
        assertNotNull("the download centre is started", started);
        assertEquals(DownloadCenterService.class.getName(), started.getComponent().getClassName());
    }
}

/*
 * Two Robolectric tests on the home feed's first play card, both on a faked Wi-Fi connection with
 * storage write permission granted. The download test also gives the save folder free space and
 * wires a locally built DownloadCenterService as the bind target. It then taps download twice,
 * with bounded looper waits between the taps: the first tap must start the service, and the second
 * must end with one finished task whose id, file and card state match the video. The album test
 * checks the fragment that the save button adds under its tag.
 */
package cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.download.v1.DownloadCenterService;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.AppContext;
import app.download2.DownloadStorage;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import service.ServiceLocator;
import start.Start;
import tv.yixia.bobo.R;

/**
 * A home card's download button (on Wi-Fi, storage allowed) hands the video to the download list's controller.
 * The first tap starts and binds the download centre service (no centre bound yet); once bound, the next tap
 * queues the video, its file is fetched from the backend stand-in's play address and the finished download is
 * in the download list. Its save-to-album button (on Wi-Fi) opens the saving dialog, floating in the dialog theme with no title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CardDownloadTest {

    @Test
    public void downloadButtonKeepsTheVideoInTheDownloadList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The active network is a connected Wi-Fi one, and both download buttons are pressed under
        // it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // the storage the videos are saved to has room
        File dcim = new File(DownloadStorage.getDcimDownloadDir(app));
        // The folder must exist before its stats are registered and before any file lands there.
        dcim.mkdirs();
        // ShadowStatFs reports 100000 total, free and available blocks for this path, so a
        // free-space check on it passes.
        ShadowStatFs.registerStats(dcim, 100000, 100000, 100000);
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        // Binding to this component now hands back the built service's binder, so the app's bind
        // connects inside the test process.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);
        // Drains every service start made up to now, so the next getNextStartedService returns the
        // one the first tap makes.
        while (shadowApp.getNextStartedService() != null) {
            // the services the launch started
        }

        card.downloadText.performClick();
        HomeFeed.run(500);
        Intent started = shadowApp.getNextStartedService();
        assertNotNull("the download centre is started", started);
        assertEquals(DownloadCenterService.class.getName(), started.getComponent().getClassName());
        // Polls for at most 30 steps of 100 ms looper time until the binding has set the manager's
        // remote service.
        for (int i = 0; i < 30 && AppContext.getManager().remoteService == null; i++) {
            HomeFeed.run(100);
        }

        card.downloadText.performClick();
        // The download list's controller, fetched from the service locator under its key.
        DownloadManager2 downloads = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // Waits up to 80 steps, 8 s of looper time, for the download to finish; a list still empty
        // after that fails the size check.
        for (int i = 0; i < 80 && downloads.getFinishedTasks().isEmpty(); i++) {
            HomeFeed.run(100);
        }
        List<DownloadTask> finished = downloads.getFinishedTasks();
        assertEquals("the video is in the download list", 1, finished.size());
        String videoId = card.cardDataItem.getMediaItem().getMediaId();
        assertEquals(videoId, finished.get(0).taskId);
        // The button's selected state is what marks the video as downloaded.
        assertTrue("the card shows it downloaded", card.downloadText.isSelected());
        File saved = new File(finished.get(0).saveDir, finished.get(0).fileName);
        // The saved file, read as UTF-8, must be exactly "video " followed by the card's media id.
        assertEquals("video " + videoId, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void saveToAlbumOpensTheSavingDialogOverThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertNotNull("the home feed shows a play card", card);

        card.findViewById(R.id.player_video_save_album).performClick();
        HomeFeed.run(100);
        // The save button adds a DialogFragment tagged "_download" to the main screen's support
        // fragment manager.
        DialogFragment saving = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("_download");
        assertNotNull("the saving dialog is shown", saving);
        assertTrue("it floats over the page, in the dialog theme", saving.getDialog().getWindow().isFloating());
        assertTrue(saving.getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }
}

/*
 * Launches the app to the main screen and downloads a file from the test backend through the
 * download component. It then sends the main screen a download intent with download=20 and checks
 * that two pages are started: the download manager and the downloaded-apps page. The apps page
 * must list the one task, show a running task's speed, and, on a confirmed delete, empty both its
 * list and the download manager. The download service binding is wired up by hand, and waitFor
 * advances the main looper with real sleeps so the download thread can finish.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.download.v1.DownloadCenterService;
import com.mirovex.commponent.download.DownloadStatus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import backend.endpoints.FileEndpoints;
import service.ServiceLocator;

import app.download.DownApkFragment;
import app.download.DownloadManagerFragment;

/**
 * The download notice's tap reaches the running main screen, which opens the download manager page;
 * the app-download notice (download=20) opens the downloaded-apps page on top of it, which lists an app
 * downloaded through the download component and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DownloadsFromMainTest {

    @Test
    public void downloadNoticeOpensTheDownloadManager() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        // The intent the welcome screen started within FOLLOW_MS is what builds the main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        Start.waitForNextStart(500);
        // an app is downloaded through the download component (as the ad pages queue one), from the backend stand-in
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly and its binder registered with the shadow application,
        // so the bindService call made by AppContext's manager gets this binder.
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        AppContext.getManager().bindService(app);
        File dir = Files.createTempDirectory("apks").toFile();
        // Gives the temp download directory free-space figures of 100000 blocks.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        // Stores the apk content under the name game.apk on the backend, and the task's url
        // fetches it through files/get by that name.
        FileEndpoints.putFile(Start.App.server.state(), "game.apk", "PK game apk");
        DownloadTask task = new DownloadTask();
        task.fileName = task.source = "com.example.game";
        task.appName = "\u6e38\u620f";
        task.url = Start.App.server.baseUrl() + "files/get?name=game.apk";
        task.channelId = dir.getPath();
        DownloadManager2 downloads = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // resumeTask needs the bound remote service, so this waits for the binding before queueing
        // the task.
        waitFor(() -> AppContext.getManager().remoteService != null);
        downloads.resumeTask(app, task, null);
        // Waits until exactly one task exists and it has reached FINISHED.
        waitFor(() -> downloads.getAllTasks() != null && downloads.getAllTasks().size() == 1
                && downloads.getAllTasks().get(0).status == DownloadStatus.FINISHED);
        main.newIntent(new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".download").putExtra("download", 20));
        Intent apkPage = shadowOf(main.get()).getNextStartedActivity(); // the most recent one first
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        // The earlier of the two starts must be a SimpleFragmentActivity, and it must host a
        // DownloadManagerFragment.
        assertEquals(SimpleFragmentActivity.class.getName(), page.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, page).setup().get();
        boolean found = false;
        for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
            found |= f instanceof DownloadManagerFragment;
        }
        assertTrue("the download manager page is shown", found);
        FragmentActivity apks = Robolectric.buildActivity(SimpleFragmentActivity.class, apkPage).setup().get();
        DownApkFragment apkList = null;
        for (Fragment f : apks.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownApkFragment) apkList = (DownApkFragment) f;
        }
        assertTrue("the downloaded-apps page is shown", apkList != null);
        // the page lists the downloaded app; chosen and deleted there, it is gone from the list and the manager
        assertEquals(1, apkList.adapter.getCount());
        // A positive height means layout actually gave the list room on the screen.
        assertTrue("the list has room on the screen", apkList.listView.getHeight() > 0);
        final DownApkFragment shownList = apkList;
        // a running download's row shows its transfer speed
        AppContext.getManager().getApkController().getTasks().get(0).speed = 2048;
        java.util.List<DownloadTask> running = downloads.getAllTasks();
        running.get(0).status = DownloadStatus.DOWNLOADING;
        shownList.adapter.setItems(running);
        View row = shownList.adapter.getView(0, null, shownList.listView);
        assertEquals("2.0KB/s", ((DownApkFragment.DownloadAdapter.ItemViewHolder) row.getTag()).stateView.getText().toString());
        // Puts the manager's current tasks back into the list before entering edit mode and
        // deleting.
        shownList.adapter.setItems(downloads.getAllTasks());
        shownList.setEditMode(true, true);
        // confirmDelete must accept the delete; the list then empties asynchronously, the empty
        // view shows, and the manager holds no tasks.
        assertTrue(shownList.confirmDelete());
        waitFor(() -> shownList.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, shownList.emptyView.getVisibility());
        assertEquals(0, downloads.getAllTasks().size());
    }

    /**
     * Up to 500 rounds, each advancing the looper 20 ms and sleeping 20 ms of real time. The final
     * assertTrue fails the test when the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}

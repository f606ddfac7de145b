/*
 * Sets up storage, network, backend handlers and the download service binding, then queues two
 * video tasks through the download component looked up in ServiceLocator. The backend holds each
 * file's reply behind its own CountDownLatch, so the test decides when each download can finish.
 * It follows the download notification's intent through MainActivity to the download page. There
 * it pauses and resumes one row by tapping it, releases that row's latch and checks the saved
 * bytes, then deletes the remaining task in edit mode. waitFor advances the main looper and real
 * time together, because downloads and replies run on other threads.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.download.v1.DownloadCenterService;
import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.mirovex.commponent.download.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.download.DownloadManagerFragment;
import app.download.notification.DownloadNotifier;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.download2.DownloadStorage;
import service.ServiceLocator;

/**
 * Two videos queued for download (the download component's video queue, LongVideoDownloader) are listed on
 * the download manager page that the download notice opens through the main screen; a tap pauses a running
 * one and the next tap resumes it, it is fetched from the backend stand-in and leaves the list as finished;
 * the other is chosen and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class VideoDownloadManagerTest {

    /** the stand-in holds each video's file until the test lets it go */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Held by the second video's handler and released only at the end, so that task stays pending
     * until it is deleted.
     */
    private final CountDownLatch gate2 = new CountDownLatch(1);

    @Test
    public void videoDownloadIsPausedResumedAndDeletedOnTheDownloadPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Write permission and a connected Wi-Fi network are set before anything is queued, so the
        // download code finds both in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        File dcim = new File(DownloadStorage.getDcimDownloadDir(app));
        dcim.mkdirs();
        // registerStats gives the directory 100000 blocks, all free and available, so free-space
        // checks on it pass.
        ShadowStatFs.registerStats(dcim, 100000, 100000, 100000);
        String volume = video.yixia.tv.lab.cache.StorageCheckors.getDefaultDownDirectory(app);
        // An empty default directory falls back to the app's external files dir, so the stats land
        // on a path that exists.
        ShadowStatFs.registerStats(volume.isEmpty() ? app.getExternalFilesDir(null) : new File(volume), 100000, 100000, 100000);
        // Each handler blocks its server thread for up to 20 seconds until its latch opens, then
        // answers with a short text body.
        Start.App.server.register("/video/held1.mp4", (request, state) -> {
            hold(() -> gate.await(20, TimeUnit.SECONDS));
            return "video held1";
        });
        Start.App.server.register("/video/held2.mp4", (request, state) -> {
            hold(() -> gate2.await(20, TimeUnit.SECONDS));
            return "video held2";
        });

        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, WelcomeActivity.class)).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Start.waitForNextStart(Start.FOLLOW_MS)).setup();
        Start.waitForNextStart(500);
        // The service is created by hand and its binder registered on the application's shadow, so
        // bindService below connects to this instance.
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        AppContext.getManager().bindService(app);
        // remoteService is set after the bind call rather than during it, hence the wait.
        waitFor(() -> AppContext.getManager().remoteService != null);

        // two videos queued as a card's download button queues them (ShareHelper.toDownloadInfo's fields)
        DownloadManager2 downloads = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        downloads.startDownload(app, video("held1"), null);
        downloads.startDownload(app, video("held2"), null);
        // Both tasks must be pending before the notification is looked for.
        waitFor(() -> downloads.getPendingTasks().size() == 2);

        // the download notice's tap: its intent resolves to the main screen, which opens the download manager page
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(DownloadNotifier.DOWNLOADING_ID) != null);
        // getSavedIntent returns the intent inside the notification's PendingIntent, which is what
        // a tap would send.
        Intent tap = shadowOf(shadowOf(notices).getNotification(DownloadNotifier.DOWNLOADING_ID).contentIntent).getSavedIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // Delivered as a new intent to the running MainActivity, as a tap would deliver it while
        // the screen is open.
        main.newIntent(tap);
        Intent page = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity may start other screens first; those intents are skipped until one asks for
        // the download page.
        while (page.getIntExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, -1) != SimpleFragmentActivity.PAGE_DOWNLOAD) {
            page = shadowOf(main.get()).getNextStartedActivity();
        }
        assertEquals(SimpleFragmentActivity.class.getName(), page.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SimpleFragmentActivity.class, page).setup().get();
        DownloadManagerFragment fragment = (DownloadManagerFragment) shown.getSupportFragmentManager()
                .findFragmentByTag(SimpleFragmentActivity.FRAGMENT_TAG);
        waitFor(() -> fragment.adapter.getCount() == 2);

        // running -> a tap pauses it -> a tap resumes it, and it is fetched once the stand-in answers
        waitFor(() -> status("held1") == DownloadStatus.DOWNLOADING || status("held1") == DownloadStatus.STARTING);
        row(fragment, "held1").root.performClick();
        // Paused means both the task status and the row's size text, so the row has been redrawn
        // as well.
        waitFor(() -> status("held1") == DownloadStatus.PAUSING
                && "已暂停".equals(row(fragment, "held1").sizeView.getText().toString()));
        row(fragment, "held1").root.performClick();
        waitFor(() -> status("held1") != DownloadStatus.PAUSING);
        // Releasing the latch lets held1's reply complete; until then the resumed task cannot
        // finish.
        gate.countDown();
        // Finishing moves the task out of the pending list, leaving one finished task and one row
        // on the page.
        waitFor(() -> downloads.getFinishedTasks().size() == 1 && fragment.adapter.getCount() == 1);
        DownloadTask done = (DownloadTask) downloads.getFinishedTasks().get(0);
        // The saved file must hold exactly the handler's body, "video held1".
        assertEquals("video held1", new String(Files.readAllBytes(new File(done.saveDir, done.fileName).toPath())));

        // the other one chosen and deleted on the page
        fragment.setEditMode(true, true);
        assertTrue(fragment.confirmDelete());
        waitFor(() -> fragment.adapter.getCount() == 0 && downloads.getPendingTasks().isEmpty());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        // Opens the second latch so its handler thread stops waiting instead of running out its 20
        // seconds.
        gate2.countDown();
    }

    /**
     * Lets the handlers call CountDownLatch.await, which throws InterruptedException, where a
     * Runnable could not.
     */
    interface Wait {
        void run() throws InterruptedException;
    }

    /**
     * On interruption the flag is set again so the calling thread can still see it; the handler
     * then answers anyway.
     */
    private static void hold(Wait wait) {
        try {
            wait.run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * url and md5 both hold the backend path for that id, which routes to the matching handler
     * registered above; fileName is the bare id.
     */
    private static DownloadTask video(String id) {
        DownloadTask task = new DownloadTask();
        task.fileName = id;
        task.appName = "视频 " + id;
        task.url = task.md5 = Start.App.server.baseUrl() + "video/" + id + ".mp4";
        return task;
    }

    /**
     * Looks the task up among the pending tasks by taskId; the result is null once the task has
     * finished or been removed.
     */
    private static DownloadStatus status(String id) {
        for (Object t : ((DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download")).getPendingTasks()) {
            if (id.equals(((DownloadTask) t).taskId)) return ((DownloadTask) t).status;
        }
        return null;
    }

    /** the shown row of that video */
    private static DownloadManagerFragment.DownloadAdapter.ItemViewHolder row(DownloadManagerFragment fragment, String id) {
        ListView list = fragment.listView;
        // With at most one child the list may not have built its rows yet, so it is measured and
        // laid out at 1080 by 1920 first; rows are then matched by the ItemViewHolder stored as
        // each child's tag.
        if (list.getChildCount() <= 1) list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        if (list.getChildCount() <= 1) list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof DownloadManagerFragment.DownloadAdapter.ItemViewHolder
                    && id.equals(((DownloadManagerFragment.DownloadAdapter.ItemViewHolder) tag).task.taskId)) {
                return (DownloadManagerFragment.DownloadAdapter.ItemViewHolder) tag;
            }
        }
        // A missing row for that id fails the test at once instead of returning null.
        throw new AssertionError("no row for " + id);
    }

    /**
     * Up to 500 rounds, about 10 seconds, each advancing the looper clock by 20 ms and sleeping 20
     * ms so other threads can progress; the final assert fails the test when the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Checks the apk download path in two ways. The first test binds a Robolectric-built download
 * center service, queues a task through DownloadFacade, and polls the manager's apk controller
 * until the stored object is finished; it then reads the renamed file. The other two tests run
 * ApkHttpDownloadTask directly with a listener: one resumes from saved bytes and expects a Range
 * header, and the other requests a missing file and expects an error. Each test gets a fresh
 * backend server and temp folder, and the static DownloadManager2 instance is cleared before and
 * after it.
 */
package download.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.download.v1.DownloadCenterService;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.mirovex.commponent.download.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.AppContext;
import app.download.component.DownloadTask;
import app.download.http.ApkHttpDownloadTask;
import app.download.store.TaskScheduler;
import backend.BackendServer;
import backend.endpoints.FileEndpoints;
import download.DownloadTaskListener;
import downloadclient.DownloadManager2;

/**
 * An app download as the ad pages add it: through the download facade to the apk controller of
 * AppContext.getManager(), whose queue lives in the bound download center service; the runner
 * fetches the apk from the backend stand-in over the app's OkHttp client.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {

    private BackendServer server;
    private File dir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Clearing it here and again in tearDown keeps a manager created by an earlier test, along
        // with its state, from being reused.
        DownloadManager2.instance = null;
        server = BackendServer.start();
        dir = Files.createTempDirectory("apks").toFile();
        // Makes StatFs queries on this folder report 100000 blocks, all of them free and
        // available, instead of the shadow's defaults.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
        DownloadManager2.instance = null;
    }

    /**
     * Polls for up to 20 s. Each round advances the main looper by 20 ms of fake time and sleeps
     * 20 ms of real time, so both posted main-thread work and background download threads can run.
     * On timeout it returns without failing, and the assertions that follow catch the unmet
     * condition.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private ApkDownloadObject stored(String id) {
        // Returns null until the controller knows the id. The cast assumes the apk controller
        // holds ApkDownloadObject instances.
        return (ApkDownloadObject) AppContext.getManager().getApkController().findTaskById(id);
    }

    @Test
    public void apkDownloadLandsTheFileAndShowsFinished() throws Exception {
        // the system binds the download center service for the app (it runs in the app's process)
        DownloadCenterService service = Robolectric.buildService(DownloadCenterService.class).create().get();
        // Routes bindService for this component to the service's own binder, so the manager's bind
        // connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        AppContext.getManager().bindService(app);
        // Waits until the connection is set, so the task below is queued through the bound
        // service.
        await(() -> AppContext.getManager().remoteService != null);

        String content = "PK game apk \u6e38\u620f " + System.nanoTime();
        FileEndpoints.putFile(server.state(), "game.apk", content);
        DownloadTask task = new DownloadTask();
        task.fileName = "com.example.game";
        task.source = "com.example.game";
        task.appName = "\u6e38\u620f";
        task.url = server.baseUrl() + "files/get?name=game.apk";
        // The save folder travels in channelId, and the file check below expects the apk to land
        // in dir.
        task.channelId = dir.getPath();
        new DownloadFacade().resumeTask(app, task, null);

        // The null check comes first because stored returns null until the task has been added.
        await(() -> stored("com.example.game") != null && stored("com.example.game").isFinished());

        ApkDownloadObject object = stored("com.example.game");
        assertEquals(DownloadStatus.FINISHED, object.status);
        // the finished apk gets its suffix
        File apk = new File(dir, "com.example.game.apk");
        assertEquals(content, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        List<DownloadTask> listed = new DownloadFacade().getAllTasks();
        assertEquals(1, listed.size());
        assertEquals(DownloadStatus.FINISHED, listed.get(0).status);
        // The listed task reports the finished name with its .apk suffix, not the bare file name.
        assertEquals("com.example.game.apk", listed.get(0).tempFileName);
    }

    /** what a runner told its queue */
    static class Heard implements DownloadTaskListener<DownloadObject> {
        /**
         * Either onComplete or onError counts this down once, so the await returns on whichever
         * ending comes first.
         */
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * These fields are volatile because the runner's thread writes them and the test thread
         * reads them after the latch releases.
         */
        volatile boolean completed;
        volatile String error;

        @Override public void onStart(DownloadObject task) { }
        @Override public void onPause(DownloadObject task) { }
        @Override public void onAbnormal(DownloadObject task) { }
        @Override public void onProgress(DownloadObject task, long speed) { }

        @Override
        public void onComplete(DownloadObject task) {
            completed = true;
            ended.countDown();
        }

        @Override
        public void onError(DownloadObject task, String err, boolean autoNextTask) {
            error = err;
            ended.countDown();
        }
    }

    private ApkDownloadObject object(String name, String served) {
        // fileName carries no suffix: the partial file is written under this name, and the
        // finished file gains .apk, as the resume test reads it.
        ApkDownloadObject object = new ApkDownloadObject(name, "01");
        object.fileName = name;
        object.saveDir = dir.getPath();
        object.packageName = name;
        object.downloadUrl = server.baseUrl() + "files/get?name=" + served;
        return object;
    }

    @Test
    public void aPausedDownloadResumesFromTheSavedBytes() throws Exception {
        String content = "0123456789abcdefghij" + System.nanoTime();
        FileEndpoints.putFile(server.state(), "part.apk", content);
        ApkDownloadObject object = object("part", "part.apk");
        // what an earlier run saved before it was paused
        Files.write(new File(dir, "part").toPath(), content.substring(0, 10).getBytes(StandardCharsets.UTF_8));
        object.setCompleteSize(10);

        ApkHttpDownloadTask runner = new ApkHttpDownloadTask(app, object, new TaskScheduler());
        Heard heard = new Heard();
        runner.setListener(heard);
        // For this freshly built runner, start() returns 1.
        assertEquals(1, runner.start());
        assertTrue(heard.ended.await(20, TimeUnit.SECONDS));

        assertTrue(heard.completed);
        assertEquals(DownloadStatus.FINISHED, object.status);
        assertEquals(content, new String(Files.readAllBytes(new File(dir, "part.apk").toPath()), StandardCharsets.UTF_8));
        // the server was asked for the rest only
        List<backend.BackendRequest> asked = server.state().received(FileEndpoints.FILE);
        // Only the last request to the file endpoint is checked. "bytes=10-" asks for everything
        // from offset 10 to the end.
        assertEquals("bytes=10-", asked.get(asked.size() - 1).header("Range"));
    }

    @Test
    public void aMissingFileFailsWithTheHttpErrorCode() throws Exception {
        ApkDownloadObject object = object("gone", "gone.apk");
        ApkHttpDownloadTask runner = new ApkHttpDownloadTask(app, object, new TaskScheduler());
        Heard heard = new Heard();
        runner.setListener(heard);
        runner.start();
        assertTrue(heard.ended.await(20, TimeUnit.SECONDS));

        // The listener receives the failure code as a string, and the object is left FAILED with
        // its errorCode set.
        assertEquals("-1006", heard.error);
        assertEquals(DownloadStatus.FAILED, object.status);
        assertNotNull(object.errorCode);
    }
}

package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.AppContext;
import backend.BackendServer;
import backend.endpoints.FileEndpoints;
import listener.SoLoadListener;
import paths.PathHelper;
import request.DownloadRequest;

/**
 * A library's download as the app's use case request.DownloadRequest hands it to
 * plugin/module/ResourceManagerImpl: the task is looked up in the TaskStore by its id, made with the
 * url, the module's save path and the caller's TaskListener, started and kept; a failed download tells
 * the library's listener. The downloader's service runs in the test's process (as the app's own service
 * would) and fetches from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {

    private BackendServer server;

    /** what a listener added to the caller's listener heard, and what the library's listener heard */
    static class Heard extends TaskListener implements SoLoadListener {
        volatile BaseDownloadTask started;
        volatile BaseDownloadTask completed;
        volatile Throwable error;
        volatile boolean failed;

        @Override
        public void onLoaded(boolean hasDownload) {
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        @Override
        public void onStarted(BaseDownloadTask task) {
            started = task;
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            completed = task;
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = BackendServer.start();
        // as the app's start sets up the downloader (a fresh database for each test's application);
        // its service runs in the app's process (assets/filedownloader.properties) and connects when
        // started
        FileDownloader.setupOnApplicationOnCreate(app);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
                new Intent(app, FileDownloadService.SharedMainProcessService.class)).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    /** the library "name" (version 1) from url, as SoLoader runs the use case */
    private static void download(String name, String url, Heard heard) {
        TaskListener listener = new TaskListener();
        listener.addListener(heard);
        new DownloadRequest().run(new DownloadRequest.Params(RuntimeEnvironment.getApplication(), name, 1, url, "",
                "module", false, listener, heard));
    }

    private static void await(Heard heard) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (heard.completed == null && heard.error == null && System.currentTimeMillis() < end) {
            // the downloader hands its callbacks to the main thread with a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadLandsTheFileAndReportsCompletion() throws Exception {
        String content = "PK module bytes \u6a21\u5757 " + System.nanoTime();
        FileEndpoints.putFile(server.state(), "module.apk", content);
        String url = server.baseUrl() + "files/get?name=module.apk";
        File saveFile = new File(PathHelper.getPath("module", 1));
        Heard heard = new Heard();

        download("module", url, heard);
        await(heard);

        assertTrue(heard.started != null);
        assertEquals(content, new String(Files.readAllBytes(saveFile.toPath()), StandardCharsets.UTF_8));
        assertSame(heard.completed, TaskStore.getInstance().getTask(FileDownloadUtils.generateId(url, saveFile.getPath())));
        assertEquals("module", TaskStore.getInstance().tags.get(heard.completed.getId()));
        assertEquals(saveFile.getPath(), TaskStore.getInstance().targets.get(url));
    }

    @Test
    public void httpErrorReachesTheErrorCallback() throws Exception {
        String url = server.baseUrl() + "files/get?name=missing.apk";
        Heard heard = new Heard();

        download("missing", url, heard);
        await(heard);

        assertNotNull(heard.error);
        assertTrue(heard.completed == null);
        assertTrue(!new File(PathHelper.getPath("missing", 1)).exists());
        for (int i = 0; i < 50 && !heard.failed; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("the library's listener heard the failure", heard.failed);
    }
}

package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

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
import lf.a_2;
import lf.v_2;
import tf.g_2;

/**
 * A module download as plugin/module/ResourceManagerImpl starts it: the task is looked up in the
 * TaskStore by its id, made with the url, save path and the caller's TaskListener, started and
 * kept; the downloader's service runs in the test's process (as the app's own service would) and
 * fetches from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {

    private BackendServer server;
    private File dir;

    /** what a listener added to the caller's listener heard */
    static class Heard extends TaskListener {
        volatile a_2 started;
        volatile a_2 completed;
        volatile Throwable error;

        @Override
        public void onStarted(a_2 task) {
            started = task;
        }

        @Override
        public void onCompleted(a_2 task) {
            completed = task;
        }

        @Override
        public void onError(a_2 task, Throwable e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = BackendServer.start();
        dir = Files.createTempDirectory("modules").toFile();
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

    /** as ResourceManagerImpl.downloadResource: find or make the task, start it, keep it */
    private a_2 download(String url, File saveFile, TaskListener listener) {
        int id = g_2.b(url, saveFile.getPath());
        a_2 download = TaskStore.getInstance().getTask(id);
        if (download == null) {
            download = v_2.m().a(url).c(saveFile.getPath()).e(100).a(listener);
            download.start();
        }
        TaskStore.getInstance().add(download);
        TaskStore.getInstance().setTag(download.getId(), "module");
        TaskStore.getInstance().putTarget(download.getUrl(), download.j());
        return download;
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
        File saveFile = new File(dir, "module.apk");
        TaskListener listener = new TaskListener();
        Heard heard = new Heard();
        listener.addListener(heard);

        a_2 download = download(url, saveFile, listener);
        await(heard);

        assertSame(download, heard.completed);
        assertTrue(heard.started != null);
        assertEquals(content, new String(Files.readAllBytes(saveFile.toPath()), StandardCharsets.UTF_8));
        assertSame(download, TaskStore.getInstance().getTask(g_2.b(url, saveFile.getPath())));
        assertEquals(saveFile.getPath(), TaskStore.getInstance().targets.get(url));
    }

    @Test
    public void httpErrorReachesTheErrorCallback() throws Exception {
        String url = server.baseUrl() + "files/get?name=missing.apk";
        File saveFile = new File(dir, "missing.apk");
        TaskListener listener = new TaskListener();
        Heard heard = new Heard();
        listener.addListener(heard);

        download(url, saveFile, listener);
        await(heard);

        assertNotNull(heard.error);
        assertTrue(heard.completed == null);
        assertTrue(!saveFile.exists());
    }
}

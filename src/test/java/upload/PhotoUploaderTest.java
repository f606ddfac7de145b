/*
 * Uploads a file through PhotoUploader.upload to a local BackendServer and checks the callback,
 * the server's "photos" table and the bytes served back at the returned address. Setup initializes
 * the process-wide context holders and network module only if needed, then points the app at the
 * server. Outcome records the upload callback from whichever thread calls it, and await drains the
 * main looper until done. The missing-file case expects the failure during the upload call itself,
 * with no request sent.
 */
package upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.AppContext;
import app.prefs3.AppContextProvider;
import backend.AppBackendSetting;
import backend.BackendServer;
import backend.endpoints.PhotoEndpoints;
import bb.net.EmptyNetExtraBusiness;
import callback.UploadCallback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/** A photo goes through NetGo to the backend, which keeps it and answers with its address, where it is served. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploaderTest {

    private BackendServer server;

    /** what the upload callback received */
    static class Outcome implements UploadCallback {
        /**
         * Volatile because the callback may run on a network thread; done is written last in both
         * callbacks.
         */
        volatile String response;
        volatile String url;
        /**
         * -1 means no callback yet; each callback hands back the step passed to upload.
         */
        volatile int step = -1;
        volatile Exception error;
        volatile boolean done;

        @Override
        public void onSuccess(String response, String url, int step) {
            this.response = response;
            this.url = url;
            this.step = step;
            done = true;
        }

        @Override
        public void onFailure(Call call, Exception e, int step) {
            this.error = e;
            this.step = step;
            done = true;
        }
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
        if (!AppContext.isInitialized()) {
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same wait as the network tests: at most 200 rounds of looper idle and 25 ms sleep.
     */
    private static void await(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 200 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!outcome.done) {
                Thread.sleep(25);
            }
        }
        assertTrue("callback not called", outcome.done);
    }

    @Test
    public void photoIsKeptByTheBackendAndItsAddressComesBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) {
            // i * 7 wraps once it passes 127, e.g. i = 19 gives 133, stored as -123, so the
            // content varies and a corrupted round trip shows.
            bytes[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }

        Outcome outcome = new Outcome();
        // The 1 passed here comes back as the callback's step and is stored as the photo's type
        // "1".
        PhotoUploader.upload(1, photo.getPath(), outcome);
        await(outcome);

        assertNull(outcome.error);
        assertEquals(1, outcome.step);
        JsonObject photos = server.state().table("photos");
        assertEquals(1, photos.size());
        // The key of the single row is not known ahead, so the first key is taken.
        JsonObject kept = photos.getAsJsonObject(photos.keySet().iterator().next());
        assertEquals(300, kept.get("size").getAsInt());
        assertEquals("1", kept.get("type").getAsString());
        assertEquals(kept.get("url").getAsString(), outcome.url);
        // The returned address keeps the file's .png extension.
        assertTrue(outcome.url.endsWith(".png"));
        assertEquals(1, server.state().received(PhotoEndpoints.UPLOAD_PHOTO).size());
        // A plain OkHttpClient fetches the address; the served bytes must equal the uploaded ones.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(outcome.url).build()).execute().body().bytes());
    }

    @Test
    public void missingFileFailsWithoutARequest() throws Exception {
        Outcome outcome = new Outcome();
        // No await: the failure is expected before any network work starts.
        PhotoUploader.upload(4, "/no/such/photo.jpg", outcome);

        // done is already true when upload returns, so the missing file was reported
        // synchronously, with the step 4 that was passed in.
        assertTrue(outcome.done);
        assertTrue(outcome.error instanceof FileNotFoundException);
        assertEquals(4, outcome.step);
        // The server recorded no upload request.
        assertTrue(server.state().received(PhotoEndpoints.UPLOAD_PHOTO).isEmpty());
    }
}

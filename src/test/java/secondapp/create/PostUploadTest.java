/*
 * Runs ShareHelper's photo upload against a local backend server and collects the broadcasts sent
 * under UPLOAD_ACTION. setUp starts the server and points the app at it. It also registers a
 * receiver that appends every heard intent to heard, and writes an eight-byte file to upload.
 * tearDown stops the server. waitForEnd drives the main looper until a complete or failed
 * broadcast shows up. One test checks the published post, its place at the head of the feed table
 * and the bytes its picture URL serves; the other uses an unknown token and checks that nothing is
 * published.
 */
package secondapp.create;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.upload.util.ShareHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publish: a post's upload (what the compile service starts after encoding) sends the file, publishes the
 * post, and tells the compile service by broadcast; the post then heads the home feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class PostUploadTest {

    private BackendServer server;
    private Application app;
    /**
     * Filled by the receiver on the main thread as the looper is idled, and read only by
     * waitForEnd and the tests, so it needs no locking.
     */
    private final List<Intent> heard = new ArrayList<>();
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(ShareHelper.UPLOAD_ACTION));
        // Eight known bytes, so the download at the end of the first test can be compared byte for
        // byte with the file.
        photo = new File(app.getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round first idles the main looper so pending broadcasts reach the receiver, then scans
     * everything heard so far, since progress broadcasts may come first. 100 rounds of 50 ms allow
     * about 5 s before the AssertionError.
     */
    private Intent waitForEnd() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : heard) {
                // An intent without a type extra reads as 0 here.
                int type = intent.getIntExtra("type", 0);
                if (type == ShareHelper.TYPE_COMPLETE || type == ShareHelper.TYPE_FAILED) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no end of the upload was broadcast");
    }

    @Test
    public void uploadedPhotoIsPublishedAndHeadsTheFeed() throws Exception {
        new ShareHelper().uploadPhoto(app, "post.jpg", photo.getPath(), "t1", "31.24|121.49", "外滩",
                480, 640, false, "晚霞", "");

        Intent end = waitForEnd();
        assertEquals(ShareHelper.TYPE_COMPLETE, end.getIntExtra("type", 0));
        assertEquals(photo.getPath(), end.getStringExtra("path"));
        // The result extra holds the published post as JSON text, parsed here to read its fields.
        JsonObject post = new JsonParser().parse(end.getStringExtra("result")).getAsJsonObject();
        assertEquals("晚霞", post.get("description").getAsString());
        assertEquals("外滩", post.getAsJsonObject("location").get("text").getAsString());
        // The first entry of the server's feed table carries the same smid the broadcast reported,
        // so the new post sits at index 0.
        JsonObject first = server.state().table("secondApp").getAsJsonArray("feed").get(0).getAsJsonObject();
        assertEquals(post.get("smid").getAsString(), first.get("smid").getAsString());
        // the post's picture is the uploaded file, at the address it was given
        String pic = post.getAsJsonArray("meta_data").get(0).getAsJsonObject().getAsJsonObject("pics").get("pic").getAsString();
        // The picture is fetched with a plain OkHttp client, outside the app's own networking, and
        // its body must match the file's eight bytes exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                new OkHttpClient().newCall(new Request.Builder().url(pic).build()).execute().body().bytes());
    }

    @Test
    public void uploadWithoutLoginFailsAndLeavesTheFeed() throws Exception {
        // The feed size is read before the upload, so the later check does not depend on how many
        // posts the server was seeded with.
        int before = server.state().table("secondApp").getAsJsonArray("feed").size();

        new ShareHelper().uploadPhoto(app, "post.jpg", photo.getPath(), "no-such-token", "0|0", "",
                480, 640, false, "晚霞", "");

        assertEquals(ShareHelper.TYPE_FAILED, waitForEnd().getIntExtra("type", 0));
        assertEquals(before, server.state().table("secondApp").getAsJsonArray("feed").size());
        // received lists the requests the server saw on a path; an empty list shows the upload
        // stopped before the publish call was made.
        assertTrue(server.state().received("/media/publish.json").isEmpty());
    }
}

/*
 * Runs LocalServer.LocalHttpServer on a port chosen at runtime and sends it plain HTTP GETs. A
 * request to /bb carrying the scheme query parameter answers ok and starts an activity for that
 * scheme within the app's package. Any other path, or a web-address scheme, answers err and starts
 * nothing.
 */
package app.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's local HTTP server: a page on this device asks http://127.0.0.1:<port>/bb?s=<scheme>
 * and the app opens that scheme; any other path is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    /**
     * Reads the whole response body as UTF-8 and disconnects in finally, even when reading fails.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream; each chunk is copied up to its length n.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void schemeRequestOpensTheAppAndOtherPathsAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's server on a free port (LocalServer.start binds the fixed PORT, which another
        // process on this machine may hold)
        LocalServer.LocalHttpServer server = new LocalServer.LocalHttpServer(app, LocalServer.HOST, 0);
        server.a(10000, true);
        String scheme = "bobo://video?id=v1";
        // Base address for the requests below, built from the host and the port this server
        // instance reports.
        String base = "http://" + LocalServer.HOST + ":" + server.c();
        try {
            // The scheme is URL-encoded so its own ? and = stay inside one parameter value.
            assertEquals("ok", get(base + "/bb?" + LocalServer.QUERY_KEY_SCHEME + "=" + Uri.encode(scheme)));
            // Idles the main looper so anything the server posted there runs before the started
            // intent is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(scheme, started.getDataString());
            // The intent must be limited to the app's own package.
            assertEquals(app.getPackageName(), started.getPackage());

            assertEquals("err", get(base + "/other"));
        } finally {
            server.a();
        }
    }

    /** A link of another scheme (a web address here) is refused and opens nothing. */
    @Test
    public void otherSchemeIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.LocalHttpServer server = new LocalServer.LocalHttpServer(app, LocalServer.HOST, 0);
        server.a(10000, true);
        String base = "http://" + LocalServer.HOST + ":" + server.c();
        try {
            assertEquals("err", get(base + "/bb?" + LocalServer.QUERY_KEY_SCHEME + "="
                    + Uri.encode("https://www.example.com/page")));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.a();
        }
    }
}

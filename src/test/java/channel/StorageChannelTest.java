/*
 * Runs the pre-cache component against a fresh BackendServer in each test, with a Host that
 * answers the channel's flag lookups and keeps its events. Videos go through StorageChannel: they
 * are queued, fetched into its cache folder and then read back through the loopback url from
 * resolveRedirect, including after the source server has stopped. The component from the service
 * locator handles article and audio items. A failing source is followed through its error code up
 * to the error limit. tearDown releases PreCacheManager and then stops the server.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.precache2.PreCacheManager;
import service.ServiceLocator;
import app.precache3.NetworkType;
import app.precache3.PreCacheModel;
import backend.BackendServer;
import backend.endpoints.FileEndpoints;

/**
 * The video pre-cache as the player reaches it: the component (StorageChannel) gets the host's
 * channel, queues a feed video (type 0), the local proxy reads it from the backend stand-in into
 * its cache folder, and the proxied url the player is given answers from that cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageChannelTest {

    /**
     * Started anew in setUp; its baseUrl prefixes every file url.
     */
    private BackendServer server;
    private StorageChannel channel;

    /** the host side of the channel: answers the flags the component asks for */
    static class Host implements NetworkType {
        /**
         * Keyed by type number; simpleGeneralChannel(type) returns the entry or null, so an unset
         * flag reads as null.
         */
        final Map<Integer, String> flags = new HashMap<>();
        /**
         * Holds the last map sent under each event key; a later event with the same key replaces
         * it.
         */
        final Map<String, Map<String, String>> events = new HashMap<>();

        @Override public boolean isAvailable() { return true; }
        @Override public Bundle contextGeneralChannel(Context context, int type, Bundle bundle) { return null; }
        @Override public Bundle generalChannel(int type, Bundle bundle) { return null; }
        @Override public String simpleGeneralChannel(int type) { return flags.get(type); }
        @Override public String simpleGeneralChannel(int subType, int type, String val) { return null; }
        @Override public void onEvent(String key, Map<String, String> map) { events.put(key, map); }
        @Override public Map<String, String> getExtraParams(Context context) { return null; }
        @Override public void handleAction(Activity activity, Bundle bundle) { }
        @Override public void handleCommandWithExtras(Activity activity, String command, Bundle bundle) { }
        @Override public void requestLogin(Activity activity, int type) { }
        @Override public void handleCommand(Activity activity, String json) { }
    }

    private Host host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // ChannelManager is given the application context before the channel is built.
        ChannelManager.getInstance().setContext(app);
        host = new Host();
        host.flags.put(2, "true"); // pre-cache switched on by the host
        channel = new StorageChannel();
        // From here on, the component asks host for its flags and sends it its events.
        channel.setCallback(host);
    }

    @After
    public void tearDown() {
        PreCacheManager.release();
        server.stop();
    }

    private static PreCacheModel video(String id, String url) {
        // Builds a type-0 model with an id and a source url; the tests either queue it or poll its
        // status.
        PreCacheModel model = new PreCacheModel(0);
        model.setVideoId(id);
        model.setVideoUri(url);
        return model;
    }

    /**
     * Reads the whole body into memory in 8 KB chunks and decodes it as UTF-8; an error answer or
     * a dropped connection makes getInputStream or read throw IOException, and the connection is
     * disconnected in every case.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void queuedVideoIsCachedOnDiskAndTheProxiedUrlAnswersFromCache() throws Exception {
        StringBuilder content = new StringBuilder();
        // Each line carries its own starting offset, so the text never repeats and a misplaced
        // byte range would change the content; the loop stops at or just past 200 KiB.
        while (content.length() < 200 * 1024) {
            content.append("mp4 frame ").append(content.length()).append('\n');
        }
        FileEndpoints.putFile(server.state(), "clip.mp4", content.toString());
        String url = server.baseUrl() + "files/get?name=clip.mp4";

        channel.addToQueue(Collections.singletonList(video("v1", url)));

        String cachedPath = null;
        // Polls every 20 ms for up to 15 s of real time, because the download runs on other
        // threads and not on the looper.
        long end = System.currentTimeMillis() + 15000;
        while ((cachedPath = PreCacheManager.getCachedPath(url)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(cachedPath);
        File cached = new File(cachedPath);
        // The finished file lies directly in the channel's cache folder.
        assertEquals(channel.getCacheDir(RuntimeEnvironment.getApplication()), cached.getParentFile());
        assertEquals(content.toString(), new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

        String proxied = channel.resolveRedirect(url);
        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
        server.stop(); // the source is gone: what the player gets comes from the cache
        assertEquals(content.toString(), get(proxied));
        assertEquals(0, channel.getErrorCode(url));

        // The statistics map for this url and id records one request and a notHint of "0".
        Map<String, String> statistics = channel.fetchHeaders(RuntimeEnvironment.getApplication(), url, "v1");
        assertEquals(url, statistics.get("videoUrl"));
        assertEquals("1", statistics.get("requestCount"));
        assertEquals("0", statistics.get("notHint"));
    }

    /** pre-caching reads only the first chunk of a long video; playing it reads the rest through the cache */
    @Test
    public void longVideoIsPreCachedInPartAndCompletedByPlaying() throws Exception {
        StringBuilder content = new StringBuilder();
        // The content is at least 1.5 times the minimum chunk, so one chunk read cannot hold all
        // of it.
        while (content.length() < player.precache.PreCacheConfig.getMinChunkSize() * 3 / 2) {
            content.append("mp4 frame ").append(content.length()).append('\n');
        }
        FileEndpoints.putFile(server.state(), "long.mp4", content.toString());
        String url = server.baseUrl() + "files/get?name=long.mp4";
        PreCacheModel model = video("v2", url);

        channel.addToQueue(Collections.singletonList(model));
        long end = System.currentTimeMillis() + 15000;
        // Waits on the model's own status, which the component updates, with the same 15 s
        // real-time limit.
        while (model.getStatus() != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(3, model.getStatus()); // pre-cache finished, the video not whole
        // There is no cached path while the file is incomplete.
        assertNull(PreCacheManager.getCachedPath(url));
        // The partial data sits in one .download file whose length is at least one chunk and less
        // than the whole.
        File[] partial = channel.getCacheDir(RuntimeEnvironment.getApplication()).listFiles((dir, name) -> name.endsWith(".download"));
        assertEquals(1, partial.length);
        assertTrue(partial[0].length() >= player.precache.PreCacheConfig.getMinChunkSize());
        assertTrue(partial[0].length() < content.length());

        // Reading the proxied url to its end must give the full text; after that the cache holds a
        // complete file of the same length.
        assertEquals(content.toString(), get(channel.resolveRedirect(url)));
        assertNotNull(PreCacheManager.getCachedPath(url));
        assertEquals(content.length(), new File(PreCacheManager.getCachedPath(url)).length());
    }

    /**
     * Calls lookup every 20 ms until it returns a file or 15 s of real time pass; returns null on
     * timeout.
     */
    private static File await(java.util.concurrent.Callable<File> lookup) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        File file;
        while ((file = lookup.call()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return file;
    }

    /** articles (type 1) and short audio (type 2), as PreCacheController queues them on the component */
    @Test
    public void articlesAndAudioAreCachedWholeUnderTheirIds() throws Exception {
        // The pre-cache component registered in the service locator must be this StorageChannel
        // class.
        final app.precache3.PreCacheManager component = (app.precache3.PreCacheManager)
                ServiceLocator.getInstance().getService("component.bobo.preCache");
        assertTrue(component instanceof StorageChannel);
        FileEndpoints.putFile(server.state(), "article.html", "<html>\u6587\u7ae0 body</html>");
        // The nanoTime suffix makes the audio body differ on each run, so the saved copy can only
        // match this run's file.
        String voice = "audio bytes " + System.nanoTime();
        FileEndpoints.putFile(server.state(), "voice.m4a", voice);
        PreCacheModel article = new PreCacheModel(1);
        article.setVideoId("a1");
        article.setVideoUri(server.baseUrl() + "files/get?name=article.html");
        PreCacheModel audio = new PreCacheModel(2);
        audio.setVideoId("m1");
        audio.setVideoUri(server.baseUrl() + "files/get?name=voice.m4a");

        // Both kinds are queued in one call, and each is later found by its id.
        component.addToQueue(java.util.Arrays.asList(article, audio));

        // Articles are read back through getTempFile, audio through getVideoFile.
        File page = await(() -> component.getTempFile("a1"));
        assertNotNull(page);
        assertEquals("<html>\u6587\u7ae0 body</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertNotNull(await(() -> component.getVideoFile("m1")));
        File saved = new File(Files.createTempDirectory("saved").toFile(), "voice.m4a");
        // saveToFile copies the cached audio to the given path inside a fresh temp folder.
        component.saveToFile("m1", saved);
        assertEquals(voice, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertNull(component.getTempFile("not-cached"));
    }

    @Test
    public void failedAnswerGivesItsErrorCodeAndTheErrorLimitTurnsTheProxyOff() throws Exception {
        String url = server.baseUrl() + "files/get?name=missing.mp4";
        // A proxy url is given even though no such file was put on the server; get then throws
        // once the proxy drops the connection.
        String proxied = channel.resolveRedirect(url);
        try {
            get(proxied);
        } catch (IOException expected) {
            // the proxy closes the connection without an answer
        }
        assertEquals(200, channel.getErrorCode(url)); // could not open the source
        assertNull(PreCacheManager.getCachedPath(url));

        // Each reset counts one failed play, and MAX_ERROR_COUNT of them reach the limit.
        for (int i = 0; i < PreCacheManager.MAX_ERROR_COUNT; i++) {
            channel.reset(); // the player reports a failed play
        }
        // Reaching the limit sends the host an "mp4PreCacheErr" event whose from value is "1".
        assertEquals("1", host.events.get("mp4PreCacheErr").get("from"));
        assertEquals(url, channel.resolveRedirect(url)); // no proxy any more: played straight
        assertTrue(!channel.isPreCaching());
    }
}

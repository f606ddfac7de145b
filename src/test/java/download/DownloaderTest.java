package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.precache2.DownloadClients;
import backend.BackendServer;
import backend.endpoints.FileEndpoints;

/**
 * A video file fetched by the downloader over the pre-cache's OkHttp client from the backend
 * stand-in: the file is written whole and the cache header is stamped "eTag;expiry" with the
 * ten-minute default; a missing file is an error at full progress.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsTheFileAndStampsTheCacheExpiry() throws Exception {
        String content = "video bytes \u89c6\u9891 " + System.nanoTime();
        FileEndpoints.putFile(server.state(), "v1.mp4", content);
        File target = File.createTempFile("video", ".mp4");
        Downloader downloader = new Downloader(DownloadClients.httpClient);

        long before = time.TimeUtils.now();
        DownloadResult result = downloader.download(server.baseUrl() + "files/get?name=v1.mp4", target, null);

        assertEquals(DownloadResult.CODE_SUCCESS, result.getCode());
        assertEquals(content, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        String[] header = result.getHttpHeaderContent().split(";");
        long expiry = Long.parseLong(header[1]);
        assertTrue(expiry >= before + 600 && expiry <= time.TimeUtils.now() + 600);

        DownloadResult missing = downloader.download(server.baseUrl() + "files/get?name=none.mp4", target, null);
        assertEquals(DownloadResult.CODE_ERROR, missing.getCode());
        assertEquals(ProgressConstants.PROGRESS_MAX, missing.getProgress());
    }
}

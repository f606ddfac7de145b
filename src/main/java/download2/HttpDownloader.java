/*
 * Streams an HTTP GET response into savePath plus ".tmp", checking the callback's cancel flag
 * before writing each chunk and reporting cumulative bytes after it. Only when the stream ends is
 * the old target deleted and the temp file renamed onto savePath. A cancelled or failed read
 * therefore leaves no partial file at savePath. IOExceptions become ERROR_NETWORK, and the finally
 * block closes the response on every return path.
 */
package download2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads over HTTP into a temporary file beside the target, which replaces the target only when
 * the whole body arrived. A cancel (asked after every chunk) removes the temporary file.
 */
public class HttpDownloader implements Downloader {

    public static final int BUFFER_SIZE = 8 * 1024;

    public final OkHttpClient client;

    public HttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DownloadResult download(String uri, String savePath, ProgressCallback callback) {
        // A null argument fails before any request is made.
        if (uri == null || savePath == null) {
            return new DownloadResult(DownloadResult.STATUS_ERROR, DownloadCodes.ERROR_UNKNOWN);
        }
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        // A failure to create directories here shows up later as an IOException when the temp file
        // is opened.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(uri).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status counts as a network error, and no file is written.
            if (!response.isSuccessful() || body == null) {
                return new DownloadResult(DownloadResult.STATUS_ERROR, DownloadCodes.ERROR_NETWORK);
            }
            // This is -1 when the server sends no length, and it is passed to onProgress
            // unchanged.
            long total = body.contentLength();
            long done = 0;
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The check runs after a chunk is read but before it is written, so a cancel
                    // discards that chunk along with the temp file.
                    if (callback != null && callback.isCanceled()) {
                        out.close();
                        temp.delete();
                        return new DownloadResult(DownloadResult.STATUS_CANCELED, DownloadCodes.ERROR_CANCELED);
                    }
                    out.write(buffer, 0, read);
                    // Cumulative count: chunks of 8192 and 3000 bytes report done = 8192, then
                    // 11192.
                    done += read;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            } finally {
                out.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                return new DownloadResult(DownloadResult.STATUS_ERROR, DownloadCodes.ERROR_IO);
            }
            return new DownloadResult(DownloadResult.STATUS_SUCCESS, DownloadCodes.ERROR_NONE);
        } catch (IOException e) {
            // Deletes the partial temp file; a mid-stream read error reaches here after the inner
            // finally has closed the output stream.
            temp.delete();
            return new DownloadResult(DownloadResult.STATUS_ERROR, DownloadCodes.ERROR_NETWORK);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}

/*
 * Performs one blocking OkHttp GET and streams the body to a file, returning a DownloadResult. An
 * optional ProgressListener is polled for cancellation before and during the read loop and gets
 * throttled progress reports. An eTag-plus-expiry string is built from the response headers.
 * Request, stream and close failures all end as CODE_ERROR with progress at PROGRESS_MAX.
 */
package download;

import annotation.NonNull;

import app.util6.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 提供下载功能的下载器，被下载器调用的下载器
 */
public class Downloader {

    public static final String TAG = "DownloadImpl";

    public final static String USER_AGENT_HEADER = "User-Agent";

    public final OkHttpClient httpClient;

    public Downloader(@NonNull OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

   /**
    * 获取网页文件内容
     * @param downloadFileUrl 请求Http的连接
    */
    public DownloadResult download(String downloadFileUrl, File path, ProgressListener listeners) {
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, "downloadFileUrl " + downloadFileUrl);
            Logger2.log(TAG, "path " + path);
        }
        // Starts pending; after the loop, pending means no cancel occurred, and it is promoted to
        // success.
        DownloadResult downloadResult = new DownloadResult();
        ResponseBody body = null;
        FileOutputStream fos = null;
        try {
            Request request = new Request.Builder().url(downloadFileUrl).build();
            Call call = httpClient.newCall(request);
            Response response = call.execute();
            body = response.body();
            if (response.isSuccessful() && body != null) {
                // Cancellation seen before any byte is read returns early; the finally block still
                // closes the body.
                if (listeners != null && listeners.isCanceled()) {
                    downloadResult.setCode(DownloadResult.CODE_CANCELED);
                    //取消HttpConnection任务;
                    call.cancel();
                    return downloadResult;
                }
                //连接成功
                String eTagHead = response.header("eTag", "");
                long maxAgeSecond = 10 * 60;
                // if duration of cache was not set, then 600 seconds will be used as default.
                final String cache_Control = response.header("Cache-Control", maxAgeSecond + "");
                try {
                    maxAgeSecond = Long.parseLong(cache_Control);
                } catch (NumberFormatException ine) {
                }
                // 应该1分钟以上
                maxAgeSecond = Math.max(maxAgeSecond, 60);
                // After the floor of 60, the text is the eTag, a semicolon, then now() plus that
                // age. For example, no eTag and Cache-Control 30 give a semicolon followed by
                // now()+60.
                downloadResult.setHttpHeaderContent(
                        eTagHead + ";" + (time.TimeUtils.now() + maxAgeSecond));
                //连接成功进入下载
                final long totalLength = body.contentLength();
                // contentLength is -1 when the size is unknown, so max is clamped to keep
                // listeners from ever receiving a max below 1.
                final long max = Math.max(totalLength, 1);
                fos = new FileOutputStream(path);

                //下载
                byte[] buffer = new byte[1024 * 32];
                InputStream inputStream = body.byteStream();
                int readLength;
                long currentLength = 0;
                long lastPublishTime = 0;
                while ((readLength = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, readLength);
                    currentLength += readLength;
                    // lastPublishTime starts at 0, so the first chunk always reports; after that
                    // there is at most one report per 500 ms.
                    if (System.currentTimeMillis() - lastPublishTime > 500) {
                        //通知进度条
                        lastPublishTime = System.currentTimeMillis();
                        if (listeners != null) {
                            listeners.onProgress(currentLength, max);
                        }
                    }
                    if (listeners != null && listeners.isCanceled()) {
                        downloadResult.setCode(DownloadResult.CODE_CANCELED);
                        //取消HttpConnection任务
                        call.cancel();
                        break;
                    }
                } // end while

                fos.flush();
                if (downloadResult.getCode() == DownloadResult.CODE_PENDING) {
                    downloadResult.setCode(DownloadResult.CODE_SUCCESS);
                }
                //最终成功下载完成时，通知100%
                if (downloadResult.getCode() == DownloadResult.CODE_SUCCESS && listeners != null) {
                    // A final report with the full count, since the throttle may have skipped the
                    // last chunks; cancelled downloads get none.
                    listeners.onProgress(currentLength, max);
                }
            } else {
                downloadResult.setCode(DownloadResult.CODE_ERROR);
                downloadResult.setProgress(ProgressConstants.PROGRESS_MAX);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            downloadResult.setCode(DownloadResult.CODE_ERROR);
            downloadResult.setProgress(ProgressConstants.PROGRESS_MAX);
        } finally {
            if (body != null) {
                body.close();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failing close overrides even a success code set above, so the result is
                    // reported as an error.
                    downloadResult.setCode(DownloadResult.CODE_ERROR);
                    downloadResult.setProgress(ProgressConstants.PROGRESS_MAX);
                }
            }
        }
        return downloadResult;
    }

}

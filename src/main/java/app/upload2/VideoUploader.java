package app.upload2;

import android.content.Context;

import com.alibaba.sdk.android.oss.AliUploadManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.yixia.upload.entities.VSUploadDataEntity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The client of an upload task: the upload API (config, add, modify requests, each a signed form
 * post to the API host) and the storage the files go to (the OSS uploader).
 */
public abstract class VideoUploader {

    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public String apiHost;
    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /** The client of the upload API at that host, with files going to OSS. */
    public static VideoUploader create(String apiHost) {
        VideoUploader uploader = new AliUploadManager(null);
        uploader.apiHost = apiHost;
        return uploader;
    }

    /** Uploads one file of a task; blocks until it is done, failed or cancelled. */
    public abstract ResponseInfo uploadVideo(Context ctx, VSUploadDataEntity entity, UpProgressHandler upProgressHandler,
                                             UpCancellationSignal cancellationSignal);

    /** Posts the signed params to the API's path and returns the reply body. */
    public String request(String path, String query, String sign) throws IOException {
        String base = apiHost == null ? "" : (apiHost.endsWith("/") ? apiHost : apiHost + "/");
        Request request = new Request.Builder()
                .url(base + path)
                .post(RequestBody.create(FORM, query + "&sign=" + sign))
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}

/*
 * Reads a local photo fully into memory, base64-encodes it and posts it with its type, file name
 * and byte size. The reply's JSON is then checked for the success code and a non-empty url. A
 * missing, empty or unreadable file is reported to the callback directly, and no request is sent.
 * Any later failure comes through the request's StringCallback.
 */
package upload;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.api2.WebUrls;
import callback.UploadCallback;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.lab.io.IoUtil;

/**
 * Uploads one photo (a user icon, a comment picture, a publish cover) to the app's backend through
 * NetGo: the file goes as base64 in the JSON body with its kind, and the backend answers with the
 * photo's address in data.url. The callback gets onSuccess(reply, url, type) or
 * onFailure(null, cause, type), on the main thread.
 */
public class PhotoUploader {

    /**
     * the backend's photo upload (API domain)
     */
    public static final String UPLOAD_URL = WebUrls.apiRoot + "v1/upload/photo.json";

    public static final String TAG = "PhotoUploader";

    /**
     * type: what the photo is for (1 user icon, 4 comment picture, 5 publish cover).
     */
    public static void upload(final int type, String path, final UploadCallback callback) {
        // A null or empty path gives a null file. The check below turns that into a
        // FileNotFoundException, so it takes the same failure path as a read error.
        final File file = TextUtils.isEmpty(path) ? null : new File(path);
        byte[] bytes;
        try {
            // A missing path, a directory or a zero-length file is rejected before any reading, so
            // an empty photo is never posted.
            if (file == null || !file.isFile() || file.length() == 0) {
                throw new FileNotFoundException("no photo at " + path);
            }
            bytes = readAll(file);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(null, e, type);
            }
            return;
        }
        // The body carries the raw byte count in size and the base64 text in image. NO_WRAP keeps
        // the text free of line breaks. Base64 grows the data by a third: a 3,000,000-byte photo
        // is sent as 4,000,000 characters.
        NetGo.post(UPLOAD_URL)
                .requestType(0)
                .tag(TAG)
                .addParams("type", type)
                .addParams("fileName", file.getName())
                .addParams("size", bytes.length)
                .addParams("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // With no callback nobody can receive the result, so the reply is not
                        // parsed.
                        if (callback == null) {
                            return;
                        }
                        String body = response.getBody();
                        String url = null;
                        String code = null;
                        String msg = null;
                        try {
                            JSONObject json = new JSONObject(body);
                            code = json.optString("code");
                            msg = json.optString("msg");
                            JSONObject data = json.optJSONObject("data");
                            // A missing data object, or a data object without a url key, leaves
                            // url null, and the check below then reports a failure.
                            url = data == null ? null : data.optString("url", null);
                        } catch (Exception e) {
                            // A body that is not a JSON object is reported as a parse error, with
                            // the JSON exception as its cause.
                            callback.onFailure(null, new NetException.Builder(HttpConstants.ERROR_PARSE)
                                    .setCause(e).build(), type);
                            return;
                        }
                        // Success needs both the backend's success code and a url. A success code
                        // with an empty url is still a failure, reported with the code and message
                        // joined by a space.
                        if (!WebUrls.successCode.equals(code) || TextUtils.isEmpty(url)) {
                            callback.onFailure(null, new NetException.Builder(HttpConstants.ERROR_UPLOAD)
                                    .setMessage(code + " " + msg).build(), type);
                            return;
                        }
                        callback.onSuccess(body, url, type);
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // Failures from NetGo are passed on unchanged, with the same type.
                        if (callback != null) {
                            callback.onFailure(null, exception, type);
                        }
                    }
                });
    }

    private static byte[] readAll(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // Sizes the buffer to the file's length up front, so the copy seldom has to grow it.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            IoUtil.copy(in, out);
            return out.toByteArray();
        } finally {
            // The stream is closed even when the copy throws; the IOException still reaches the
            // catch in upload.
            IoUtil.closeQuietly(in);
        }
    }
}

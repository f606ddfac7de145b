/*
 * Finds a fresh download address for a DownloadObject and reports the outcome through
 * UrlUpdateListener. A short video switches synchronously to its webUrl backup. A VideoDownObject
 * starts a UrlUpdateRequest, which posts the object's aId to the video info API. That request then
 * writes the first master URL and first backup from the reply into downloadUrl and webUrl. The
 * returned task can be cancelled, which silences its later callbacks.
 */
package app.download2;

import android.text.TextUtils;

import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;
import com.download.v1.utils.FileTypeUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.WebUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 下载地址的更新工具
 */
public class DownloadUrlUpdateHelper {

    public static final String TAG = "DownloadUrlUpdateHelper";
    /**
     * 校验原地址是否可用
     */
    public static boolean isDownloadableUrl(DownloadObject downloadObject, int ethnicity, String url, long videoSize) {
        boolean success = true;
        // Returns false for an empty URL, or for one that FileTypeUtils classes as a video or file
        // content type, and true otherwise.
        if (TextUtils.isEmpty(url) || FileTypeUtils.isVideoContentType(url) || FileTypeUtils.isFileContentType(url)) {
            success = false;
        }
        return success;
    }

    public interface UrlUpdateListener {
        /**
         * url更新开始
         */
        void onUpdateStarted(DownloadObject obj);

        /**
         * url更新失败
         */
        void onUpdateFailed(DownloadObject obj);

        /**
         * 已更新成功的新url
         */
        void onUpdateSucceeded(DownloadObject obj);
    }

    public interface UrlUpdateTask extends Runnable {

        void start(DownloadObject download, UrlUpdateListener listener);

        void cancel();
    }

    /**
     * Only the VideoDownObject path returns a non-null task, whose callbacks arrive later from the
     * network. The other paths report to the listener before returning.
     */
    public static UrlUpdateTask updateUrl(DownloadObject downloadObject, UrlUpdateListener listener) {
        boolean success = true;
        if (downloadObject == null) {
            if (listener != null) {
                listener.onUpdateFailed(downloadObject);
            }
            return null;
        } else if (downloadObject instanceof ShortVideoObject) {
            DebugLog.d(TAG, " getNewUrlAsyn : ShortVideoObject");
            // Fails when there is no backup or the backup is already the current URL. For example,
            // downloadUrl "a" with webUrl "b" switches to "b" and succeeds. A second call then
            // finds both equal and fails, so the backup is tried once.
            if (TextUtils.isEmpty(downloadObject.webUrl)
                    || TextUtils.equals(downloadObject.downloadUrl, downloadObject.webUrl)) {
                success = false;
            } else {//选用短视频备用地址
                downloadObject.downloadUrl = downloadObject.webUrl;
                listener.onUpdateSucceeded(downloadObject);
                return null;
            }
        } else if (downloadObject instanceof VideoDownObject == false) {
            // Any type other than ShortVideoObject and VideoDownObject fails at once.
            success = false;
        } else {
            DebugLog.d(TAG, " getNewUrlAsyn : VideoObject");
            UrlUpdateTask downloadTask = createUpdateTask(downloadObject);
            downloadTask.start(downloadObject, listener);
            return downloadTask;
        }

        if (!success) {
            listener.onUpdateFailed(downloadObject);
        }
        return null;
    }

    public static UrlUpdateTask createUpdateTask(DownloadObject downloadObject) {
        // A new request per call gives each update its own listener, object and cancel flag.
        return new UrlUpdateRequest();
    }

    public static class UrlUpdateRequest extends StringCallback implements UrlUpdateTask {
        public UrlUpdateListener listener;
        public DownloadObject downloadObject;
        /**
         * Volatile because cancel is called by the owner, while the network callbacks may read the
         * flag on another thread.
         */
        public volatile boolean cancelled = false;


        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void start(DownloadObject download, UrlUpdateListener listener) {
            this.downloadObject = download;
            this.listener = listener;
            // Clearing the flag lets a cancelled task be started again. Cancelling after enqueue
            // only silences the callbacks; the enqueued request is not withdrawn.
            this.cancelled = false;
            HashMap<String, Object> params = new HashMap<>();
            // The server is asked for the object's aId under the videoIds key.
            params.put("videoIds", download.aId);
            PostRequest request = NetGo.post(WebUrls.VideoApiPaths.videoInfos);
            request.addObjectParams(params);
            request.tag("OnDownLoadListener");
            request.requestType(2);
            request.enqueue(this);
        }

        @Override
        public void run() {
        }

        @Override
        public void onFailure(NetException e) {
            // A cancelled task makes no listener call at all, neither failure nor success.
            if (cancelled) {
                return;
            }
            listener.onUpdateFailed(downloadObject);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (cancelled) {
                return;
            }
            if (response != null) {
                try {
                    String result = response.getBody();
                    DebugLog.d(TAG, " onResponse : " + result);
                    JSONObject jsonObject = new JSONObject(response.getBody());
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // Only a body whose code is "A0000" and whose msg is "ok" is parsed further.
                    // Anything else falls through to the failure call.
                    if ("A0000".equals(code) && "ok".equals(msg)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optJSONObject and optJSONArray return null for a missing key, and the
                        // next dereference then throws into the catch below. A media entry without
                        // video is one such case.
                        JSONArray medias = data.optJSONArray("medias");
                        if (medias != null && medias.length() > 0) {
                            JSONObject mediasJSONObject = medias.optJSONObject(0);
                            JSONObject video = mediasJSONObject.optJSONObject("video");
                            JSONArray playUrl = video.optJSONArray("playUrl");
                            JSONObject playJSONObject = playUrl.optJSONObject(0);
                            // Both fields are overwritten before the check, and optString gives ""
                            // for a missing key, so a rejected reply can leave the object holding
                            // empty URLs.
                            downloadObject.downloadUrl = playJSONObject.optString("master");
                            JSONArray backups = playJSONObject.optJSONArray("backup");
                            downloadObject.webUrl = backups.optString(0);

                            // Success needs only one of the two. For example, a master URL with an
                            // empty backup array still counts.
                            if ((!TextUtils.isEmpty(downloadObject.downloadUrl)) || (!TextUtils.isEmpty(downloadObject.webUrl))) {
                                listener.onUpdateSucceeded(downloadObject);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every path that did not report success ends here, including a null response and
            // parse errors. So each response that is not cancelled gives the listener exactly one call.
            listener.onUpdateFailed(downloadObject);


        }

    }

}

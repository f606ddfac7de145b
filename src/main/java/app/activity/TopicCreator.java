/*
 * Runs a three-step cover upload for a topic and reports each step to one listener.
 * requestUploadConfig stores the cover path and asks the server for upload settings, and its
 * callback keeps the returned config in uploadConfig. requestUpload then uploads the file on a
 * pool thread, passes progress through progress, and on success reports the id from uploadConfig.
 * saveUploadResult2 posts the outcome, and topicAddCallback reports the reply. All steps share
 * listener, coverPath, uploadConfig and callback, so starting a second upload before the first
 * ends overwrites them.
 */
package app.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.TopicService;
import com.yixia.plugin.tools.api.topic.UploadConfigResult;
import com.yixia.upload.entities.VSUploadDataEntity;

import network.ApiClient2;
import app.topic.callback.CommonCallback;
import app.topic.callback.ResultCallback2;
import app.topic.callback.TopicAddListener;
import app.upload2.VideoUploader;
import app.util6.Logger2;
import util.MediaUtils;
import retrofit2.Call;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public abstract class TopicCreator {

    public static final String TAG = "TopicCreator";

    public static TopicCreator create() {
        return new DefaultTopicCreator();
    }

    public abstract void reset();

    public abstract void setListener(TopicAddListener listener);

    public abstract void requestUploadConfig(String path);

    /**
     * savePathKey is the local file path given to the uploader. The same value is reported back to
     * the listener.
     */
    public abstract void requestUpload(final String savePathKey, UploadConfigResult.ResultBean.DataBean uploadData);

    public abstract void saveUploadResult2(final String savePathKey, String oriFileId, String result);

    public static class DefaultTopicCreator extends TopicCreator implements UpProgressHandler {

        public TopicAddListener listener;
        /**
         * Set from every config reply, even a failed one. requestUpload reads it to get the id it
         * reports on success.
         */
        public UploadConfigResult.ResultBean uploadConfig;

        /**
         * Only the latest request's wrapper is kept; each new request replaces it.
         */
        public CommonCallback callback;
        /**
         * Path passed to the last requestUploadConfig, echoed back in the config callbacks.
         */
        public String coverPath;

        /**
         * Created once per instance with a null argument and reused for every upload.
         */
        public final VideoUploader uploader = VideoUploader.create(null);

        /**
         * Shared by every saveUploadResult2 call. Code 200 reports onTopicAddSuccess, any other
         * code reports onTopicFailed with the server msg, and a transport error also goes to
         * onTopicFailed.
         */
        public ResultCallback2 topicAddCallback = new ResultCallback2<TopicAddResult>() {

            @Override
            public void onSuccess(TopicAddResult result) {
                if (result.getCode() == 200) {
                    // 创建话题成功
                    if (listener != null) {
                        listener.onTopicAddSuccess(result);
                    }
                } else {
                    if (listener != null) {
                        listener.onTopicFailed(new Exception(result.getMsg()));
                    }

                }
            }

            @Override
            public void onError(Throwable exception) {
                if (listener != null) {
                    listener.onTopicFailed(exception);
                }
            }
        };
        /**
         * A non-200 code goes to onUploadFailed with the cover path, while a transport error goes
         * to onTopicError without it.
         */
        public ResultCallback2 uploadConfigCallback = new ResultCallback2<UploadConfigResult>() {

            @Override
            public void onSuccess(UploadConfigResult result) {
                DebugLog.d(TAG, "requestUploadConfig onSuccess " + (listener == null));
                // Stored before the code is checked, so a later upload reads whatever the last
                // reply held.
                uploadConfig = result.getResult();
                if (result.getCode() == 200) {
                    // get upload config ok
                    if (listener != null) {
                        listener.onUploadConfig(coverPath, result);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed(coverPath, new Exception(result.getMsg()));
                    }
                }
            }

            @Override
            public void onError(Throwable exception) {
                DebugLog.d(TAG, "requestUploadConfig onFailed");
                if (listener != null) {
                    listener.onTopicError(exception);
                }
            }
        };

        @Override
        public void reset() {
            // Later responses then report to nobody. The stored config and cover path are kept.
            callback = null;
            listener = null;
        }

        @Override
        public void setListener(TopicAddListener listener) {
            this.listener = listener;
        }

        @Override
        public void requestUploadConfig(String path) {
            this.coverPath = path;

            DebugLog.d(TAG, "requestUploadConfig " + path);

            TopicService topicService = ApiClient2.getInstance().getTopicService();
            // The file's extension is sent as the only allowed picture extension.
            String mimeType = MediaUtils.getExtension(path);

            JsonObject jo = new JsonObject();
            jo.addProperty("userId", KgUserInfo.getInstance().getUserId());
            jo.addProperty("storage", 2);
            JsonArray pictureExts = new JsonArray();
            pictureExts.add(mimeType);
            jo.add("pictureExts", pictureExts);

            Call<UploadConfigResult> call = topicService.getCoverUploadConfig(jo);

            callback = new CommonCallback();
            callback.setResultCallback(uploadConfigCallback);

            call.enqueue(callback);
        }

        @Override
        public void requestUpload(final String savePathKey, final UploadConfigResult.ResultBean.DataBean uploadData) {

            DebugLog.d(TAG, "requestUpload");
            // Listener calls made inside this runnable happen on the pool thread, not on the
            // caller's thread.
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    DebugLog.d(TAG, "requestUpload " + (listener == null));
                    if (listener != null) {
                        // Fired before the upload starts, and passes the local path rather than a
                        // server id.
                        listener.onTopicIdReceived(savePathKey);
                    }

                    try {
                        DebugLog.d(TAG, "requestUpload before syncPut");

                        VSUploadDataEntity data = new VSUploadDataEntity();

                        data.setFilePath(savePathKey);
                        data.setFileKey(uploadData.getFile_key());
                        data.setToken(uploadData.getToken());
                        // The file key and token always come from uploadData. When fileKey,
                        // securityToken, accessKeyId and accessKeySecret are all present, the file
                        // key is replaced, and the callback, callback variable and expiration are
                        // copied too.
                        if (uploadData.getFileKey() != null && uploadData.getSecurityToken() != null &&
                                uploadData.getAccessKeyId() != null && uploadData.getAccessKeySecret() != null) {
                            data.setFileKey(uploadData.getFileKey());
                            data.setSecurityToken(uploadData.getSecurityToken());
                            data.setAccessKeyId(uploadData.getAccessKeyId());
                            data.setCallbackVar(uploadData.getCallback_var());
                            data.setAccessKeySecret(uploadData.getAccessKeySecret());
                            data.setCallback(uploadData.getCallback());
                            data.setExpiration(uploadData.getExpiration());
                            data.setFileKey(uploadData.getFileKey());
                        }

                        // Blocks until the upload ends, and passes this instance to receive
                        // progress.
                        ResponseInfo info = uploader.uploadVideo(null, data, DefaultTopicCreator.this, null);

                        DebugLog.d(TAG, "requestUpload after");
                        // A null result is reported as an upload failure and ends the run.
                        if (info == null) {
                            Logger2.log("upload 2 qiniu cloud info is null");
                            if (listener != null) {
                                listener.onUploadFailed(savePathKey, new Exception("upload 2 qiniu cloud info is null"));
                            }
                            return;
                        }
                        if (info.isOK()) {
                            Logger2.log("upload 2 qiniu cloud ok");
                            if (listener != null) {
                                // Reports the id from the stored config, not from the upload
                                // result, so requestUploadConfig must have succeeded first.
                                listener.onUploadSuccess(savePathKey, uploadConfig.getId() + "");
                            }
                        } else if (info.isCancelled()) {
                            if (listener != null) {
                                listener.onUploadFailed(savePathKey, new Exception("upload 2 qiniu cloud cancel"));
                            }
                        } else {
                            // Starts from the uploader's error text. Six status codes replace it
                            // with fixed messages, and any other code keeps it. Example:
                            // statusCode 401 reports its fixed text, while 500 reports info.error.
                            String message = info.error;
                            switch (info.statusCode) {
                                case -3:
                                    message = "文件被删除";
                                    break;
                                case 401:
                                    message = "token 失效";
                                    break;
                                case 403:
                                    message = "上传格式限制被触发/上传的 token 中的 key 和客户端指定的 key 不一致";
                                    break;
                                case 612:
                                    message = "指定资源不存在或已被删除。";
                                    break;
                                case 614:
                                    message = "目标资源已存在";
                                    break;
                                case 701:
                                    message = "在断点续上传过程中，后续上传接收地址不正确或ctx信息已过期。";
                                    break;
                            }
                            if (listener != null) {
                                listener.onUploadFailed(savePathKey, new Exception(message));
                            }

                        }

                    } catch (Exception e) {
                        // Any exception thrown while building or running the upload is reported as
                        // an upload failure, including one thrown by a listener call inside the
                        // try.
                        if (listener != null) {
                            listener.onUploadFailed(savePathKey, e);
                        }
                    }
                }
            });

        }

        /**
         * Called by the uploader during uploadVideo; passes the key and percent to the listener
         * unchanged.
         */
        @Override
        public void progress(String key, double percent) {
            DebugLog.e("requestUpload", "percent=" + percent);
            if (listener != null) {
                listener.onUploadProgress(key, percent);
            }
        }

        /**
         * Posts the saved path, original file id and result for the current user. The reply goes
         * to topicAddCallback.
         */
        @Override
        public void saveUploadResult2(final String savePathKey, String oriFileId, String result) {

            TopicService topicService = ApiClient2.getInstance().getTopicService();

            Call<TopicAddResult> call = topicService.saveUploadResult(KgUserInfo.getInstance().getUserId(), savePathKey, oriFileId, result);

            // Replaces the wrapper kept from the config request.
            callback = new CommonCallback();
            callback.setResultCallback(topicAddCallback);

            call.enqueue(callback);
        }
    }
}

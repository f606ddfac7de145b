package app.upload2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.upload5.UploadConfig;
import app.util6.Logger2;
import app.util6.Md5Utils2;
import yixia.lib.core.exception.CodeException;

/**
 * One upload task on the upload pool: runs execute (the steps of its kind) and tells the listener
 * how it went. The steps share the API requests (params signed with the api key), the file
 * uploads with their progress, and what is kept on the entity (config, storage, remote id).
 * stop and cancel end it at the next step; a cancelled or stopped task reports cancelled.
 */
public abstract class BaseUploadTask implements Runnable {

    public final VideoUploader client;
    public final VSUploadEntityImpl entity;
    public final HashMap<String, String> params;
    public final String userId;
    public final String appId;
    public final String apiKey;
    public final int concurrency;
    public final long[] partSizes;
    public final UploadCallback listener;

    private volatile boolean cancelled;
    private volatile boolean stopped;

    public BaseUploadTask(VideoUploader client, VSUploadEntityImpl entity, HashMap<String, String> params,
                          String userId, String appId, String apiKey, int concurrency, long[] partSizes,
                          UploadCallback listener) {
        this.client = client;
        this.entity = entity;
        this.params = params == null ? new HashMap<String, String>() : params;
        this.userId = userId;
        this.appId = appId;
        this.apiKey = apiKey;
        this.concurrency = concurrency;
        this.partSizes = partSizes;
        this.listener = listener;
    }

    /** The task's steps; a CodeException ends it as failed (1099: cancelled). */
    public abstract void execute() throws CodeException;

    @Override
    public void run() {
        String taskId = entity.getId();
        if (listener != null) {
            listener.onTaskStarted(taskId);
        }
        try {
            execute();
        } catch (CodeException e) {
            if (listener != null) {
                if (e.getCode() == 1099 || isStopped()) {
                    listener.onCanceled(taskId);
                } else {
                    listener.onFailed(taskId, e);
                }
            }
        } catch (Throwable t) {
            Logger2.error("upload task", t);
            if (listener != null) {
                listener.onFailed(taskId, new CodeException(1000, t));
            }
        }
    }

    /** The task is to end and be dropped. */
    public void cancel() {
        cancelled = true;
    }

    /** The task is to end and may be started again later. */
    public void stop() {
        stopped = true;
    }

    public boolean isCancelled() {
        return cancelled || Thread.currentThread().isInterrupted();
    }

    public boolean isStopped() {
        return stopped || isCancelled();
    }

    /** The server's id of the uploaded video: the task is done. */
    public void saveVideoId(String videoId) {
        entity.setRemoteId(videoId);
        entity.setVideoId(videoId);
        entity.setCompleted(true);
        if (listener != null) {
            listener.onSuccess(entity.getId(), videoId);
        }
    }

    /** Where the server keeps the task's files (its scid and storage platform). */
    public void saveStorage(String scid, String storage) {
        entity.setScid(scid);
        entity.setStorage(storage);
        if (listener != null) {
            listener.updateTaskInfo(entity.getId(), scid, storage);
        }
    }

    /** The upload config of one file (its key, credentials, callback). */
    public void applyUploadInfo(VSUploadDataEntity data, VSConfigDataEntity config) {
        if (data == null || config == null) {
            return;
        }
        data.applyConfig(config);
        if (listener != null) {
            listener.onConfigUpdated(entity.getId(), data, config);
        }
    }

    /**
     * Uploads one file of the task; its progress is told from startProgress to 100. A failed
     * upload ends the task with 1221, a cancelled one with 1099.
     */
    public void updateProgress(final VSUploadDataEntity data, final int startProgress) throws CodeException {
        if (data == null || data.isFinished()) {
            return;
        }
        Context context = UploadConfig.getInstance().getContext();
        ResponseInfo info = client.uploadVideo(context, data, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) {
                    float progress = (float) (startProgress + percent * (100 - startProgress) / 100.0);
                    listener.onProgress(entity.getId(), data, progress);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isStopped();
            }
        });
        if (info == null || !info.isOK()) {
            if (isStopped() || (info != null && info.isCancelled())) {
                throw new CodeException(1099);
            }
            throw new CodeException(1221, info == null ? "no upload result" : info.error);
        }
        data.setFinished(true);
        if (listener != null) {
            listener.onTaskFinished(entity.getId(), data);
        }
    }

    /** A request to the upload API; a failed connection ends the task with 1201. */
    public String sendRequest(String path, String query, String sign) throws CodeException {
        try {
            return client.request(path, query, sign);
        } catch (Exception e) {
            throw new CodeException(1201, e);
        }
    }

    /**
     * The task's public params with these, as a query string in key order, and its signature
     * (md5 of the query string and the api key).
     */
    public Pair<String, String> signParams(HashMap<String, Object> extra) {
        TreeMap<String, String> all = new TreeMap<>(params);
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (!TextUtils.isEmpty(userId)) {
            all.put("_uid", userId);
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String sign = Md5Utils2.md5(query + (apiKey == null ? "" : apiKey));
        return new Pair<>(query.toString(), sign);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The server's error code when it names one (positive), else the step's own code. */
    public int resolveErrorCode(int code, int fallback) {
        return code > 0 && code != 200 ? code : fallback;
    }

    public void checkNotEmpty(String value, int code) throws CodeException {
        if (TextUtils.isEmpty(value)) {
            throw new CodeException(code, "empty value");
        }
    }

    /**
     * One file's upload config from the config reply; required: the file key must be there
     * (else 1214).
     */
    public VSConfigDataEntity parseFileInfo(String storage, JSONObject json, boolean required) throws CodeException {
        VSConfigDataEntity config = new VSConfigDataEntity();
        if (json == null) {
            if (required) {
                throw new CodeException(1214, storage + " file info is null");
            }
            return config;
        }
        config.setCoverUrl(json.optString("url"));
        config.setFileKey(json.optString("fileKey"));
        config.setToken(json.optString("token"));
        config.setUploadId(json.optString("uploadId"));
        config.setBase64Key(json.optString("base64Key"));
        config.setSecurityToken(json.optString("securityToken"));
        config.setAccessKeyId(json.optString("accessKeyId"));
        config.setAccessKeySecret(json.optString("accessKeySecret"));
        config.setExpiration(json.optString("expiration"));
        JSONObject callback = json.optJSONObject("callback");
        config.setCallback(callback != null ? callback.toString() : json.optString("callback"));
        JSONObject callbackVar = json.optJSONObject("callbackVar");
        config.setCallbackVar(callbackVar != null ? callbackVar.toString() : json.optString("callbackVar"));
        if (required) {
            checkNotEmpty(config.getFileKey(), 1214);
        }
        return config;
    }
}

/*
 * Tracks one file of an upload task from creation to completion. A new entity gets a random id and
 * a creation time, applyConfig copies in the server's upload settings and moves lastModified, and
 * progress and completion are recorded on it. It is passed between components as a Parcelable,
 * with a leading type marker that lets the shared CREATOR rebuild the video subclass as well.
 * Several accessor pairs share one field: getCoverUrl and getUrl, isFinished and isCompleted,
 * setFilePath and setPath.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 一个上传任务里的一个文件：本地路径、上传后的地址，以及上传所需的凭证（token、OSS 临时凭证、回调）和进度。
 */
public class VSUploadDataEntity implements Parcelable {

    private String id;
    private String path;
    private String url;
    private String fileKey;
    private String token;
    private String uploadId;
    private String base64Key;
    private String securityToken;
    private String accessKeyId;
    private String accessKeySecret;
    private String expiration;
    private String callback;
    private String callbackVar;
    private boolean completed;
    private float progress;
    private long createTime;
    private long lastModified;
    /**
     * content stands in for path on entries that carry text instead of a file, and isValid accepts
     * either one.
     */
    private String content;

    /**
     * Each new entity gets a fresh UUID and both timestamps set to the same current time; the
     * parcel constructor restores these values instead of making new ones.
     */
    public VSUploadDataEntity() {
        id = UUID.randomUUID().toString();
        createTime = System.currentTimeMillis();
        lastModified = createTime;
    }

    /**
     * Expects CREATOR to have consumed the type marker already; the fields follow in
     * writeToParcel's order, with completed stored as an int where 1 means true.
     */
    protected VSUploadDataEntity(Parcel in) {
        id = in.readString();
        path = in.readString();
        url = in.readString();
        fileKey = in.readString();
        token = in.readString();
        uploadId = in.readString();
        base64Key = in.readString();
        securityToken = in.readString();
        accessKeyId = in.readString();
        accessKeySecret = in.readString();
        expiration = in.readString();
        callback = in.readString();
        callbackVar = in.readString();
        completed = in.readInt() == 1;
        progress = in.readFloat();
        createTime = in.readLong();
        lastModified = in.readLong();
        content = in.readString();
    }

    /** 有 id 和本地文件路径（或文字内容）才算有效 */
    public boolean isValid() {
        // Needs a non-empty id plus a path or content: id "a1" with an empty path and content
        // "tag" is valid, while id "a1" with both empty is not.
        return !TextUtils.isEmpty(id) && (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(content));
    }

    /** 标签一类的文字数据 */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the same field as getUrl, the file's address after upload, whatever the file is.
     */
    public String getCoverUrl() {
        return url;
    }

    public void setCoverUrl(String coverUrl) {
        this.url = coverUrl;
    }

    /**
     * Reads the same flag as isCompleted.
     */
    public boolean isFinished() {
        return completed;
    }

    public void setFinished(boolean finished) {
        this.completed = finished;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    /** OSS 直传用：上传回调参数（callback 字段的 JSON 对象） */
    public Map<String, String> getCallbackParam() {
        return jsonToMap(callback);
    }

    /** OSS 直传用：上传回调自定义变量（callbackVar 字段的 JSON 对象） */
    public Map<String, String> getCallbackVars() {
        return jsonToMap(callbackVar);
    }

    /**
     * Returns null for an empty string or for text that is not a JSON object. Otherwise each
     * top-level key maps to optString of its value, so {"a":"x","b":2} gives a to "x" and b to
     * "2", and a nested object becomes its JSON text.
     */
    private static Map<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public long lastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** 把服务端下发的上传配置记到本文件上 */
    public void applyConfig(VSConfigDataEntity config) {
        // A null config leaves every field as it was.
        if (null == config) {
            return;
        }
        // Every config field is overwritten, with null where the config has none, so values from
        // an earlier config are not kept alongside new ones; path, content, progress and completed
        // stay untouched.
        url = config.getCoverUrl();
        fileKey = config.getFileKey();
        token = config.getToken();
        uploadId = config.getUploadId();
        base64Key = config.getBase64Key();
        securityToken = config.getSecurityToken();
        accessKeyId = config.getAccessKeyId();
        accessKeySecret = config.getAccessKeySecret();
        expiration = config.getExpiration();
        callback = config.getCallback();
        callbackVar = config.getCallbackVar();
        // lastModified moves to now, so it records when the latest config was applied rather than
        // the creation time.
        lastModified = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getBase64Key() {
        return base64Key;
    }

    public void setBase64Key(String base64Key) {
        this.base64Key = base64Key;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getCallbackVar() {
        return callbackVar;
    }

    public void setCallbackVar(String callbackVar) {
        this.callbackVar = callbackVar;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type marker is written first, 1 for a VSUploadDataVideoEntity and 0 otherwise;
        // CREATOR reads it to pick the class, so the subclass comes back as itself even through
        // the base type.
        dest.writeInt(this instanceof VSUploadDataVideoEntity ? 1 : 0);
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(fileKey);
        dest.writeString(token);
        dest.writeString(uploadId);
        dest.writeString(base64Key);
        dest.writeString(securityToken);
        dest.writeString(accessKeyId);
        dest.writeString(accessKeySecret);
        dest.writeString(expiration);
        dest.writeString(callback);
        dest.writeString(callbackVar);
        // The remaining fields must match the parcel constructor's read order one for one.
        dest.writeInt(completed ? 1 : 0);
        dest.writeFloat(progress);
        dest.writeLong(createTime);
        dest.writeLong(lastModified);
        dest.writeString(content);
    }

    public static final Creator<VSUploadDataEntity> CREATOR = new Creator<VSUploadDataEntity>() {
        @Override
        public VSUploadDataEntity createFromParcel(Parcel in) {
            // Consumes the marker and then hands the rest of the parcel to the matching
            // constructor; a parcel written without the marker would be misread from the first
            // field on.
            return in.readInt() == 1 ? new VSUploadDataVideoEntity(in) : new VSUploadDataEntity(in);
        }

        @Override
        public VSUploadDataEntity[] newArray(int size) {
            return new VSUploadDataEntity[size];
        }
    };
}

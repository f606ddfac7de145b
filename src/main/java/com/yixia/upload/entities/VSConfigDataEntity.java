/*
 * Holds one file's upload settings exactly as the server sends them, as plain strings. No field is
 * checked or defaulted, so any field the server leaves out stays null.
 * VSUploadDataEntity.applyConfig copies every field across, including those nulls.
 */
package com.yixia.upload.entities;

/**
 * 服务端为一个待上传文件下发的配置：上传后的地址、文件 key、token 与 OSS 临时凭证和回调。
 */
public class VSConfigDataEntity {

    /**
     * applyConfig stores this as the receiving file's url, whichever file that is, so it is the
     * address after upload and not only a cover's.
     */
    private String coverUrl;
    private String fileKey;
    private String token;
    private String uploadId;
    private String base64Key;
    private String securityToken;
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * expiration is kept as the server's text; nothing here parses or compares it.
     */
    private String expiration;
    /**
     * callback and callbackVar hold JSON object text, which VSUploadDataEntity turns into string
     * maps after copying.
     */
    private String callback;
    private String callbackVar;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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
}

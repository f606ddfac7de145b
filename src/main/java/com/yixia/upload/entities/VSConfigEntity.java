/*
 * A plain getter and setter holder with no checks. code and msg carry the reply's status. image or
 * video is null when the reply lacks that part, and VSUploadDataEntity.applyConfig then leaves its
 * file unchanged.
 */
package com.yixia.upload.entities;

/**
 * 上传配置接口的结果：scid、存储方式，以及封面和视频各自的上传配置。
 */
public class VSConfigEntity {

    /**
     * code defaults to 0 when absent; nothing here says which value means success.
     */
    private int code;
    private String msg;
    private long time;
    private String id;
    private String scid;
    private String storage;
    /**
     * image and video are separate objects, so the cover and the video file each get their own
     * key, token and credentials.
     */
    private VSConfigDataEntity image;
    private VSConfigDataEntity video;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public VSConfigDataEntity getImage() {
        return image;
    }

    public void setImage(VSConfigDataEntity image) {
        this.image = image;
    }

    public VSConfigDataEntity getVideo() {
        return video;
    }

    public void setVideo(VSConfigDataEntity video) {
        this.video = video;
    }
}

package com.download.v1.bean;

import com.mirovex.commponent.download.DownloadStatus;

import java.io.Serializable;

import app.collection.Playable;
import java.util.Comparator;

/**
 * One download task (a video, an app, a short video) as the download lists and the download table
 * keep it: what is fetched from where, where it is saved, and how far it got.
 */
public class DownloadObject implements Serializable, Playable {

    public static final long serialVersionUID = 1L;

    /** Why a task stopped. */
    public enum PausedReason {
        MANUALLY, NETWORK, NO_SPACE, ERROR
    }

    /** How a task is shown in the download list. */
    public enum DisplayType {
        SINGLE_EPISODE, MULTI_EPISODE
    }

    /** Newest first (by creation time). */
    public static class DefaultComparator implements Comparator<DownloadObject> {
        @Override
        public int compare(DownloadObject o1, DownloadObject o2) {
            return Long.compare(o2.createTime, o1.createTime);
        }
    }

    /** Finished tasks in the order they finished, latest first. */
    public static class XtcComparator implements Comparator<DownloadObject> {
        @Override
        public int compare(DownloadObject o1, DownloadObject o2) {
            return Long.compare(o2.completeTime, o1.completeTime);
        }
    }

    public DownloadStatus status = DownloadStatus.WAITING;

    public PausedReason pausedReason = PausedReason.MANUALLY;

    public DisplayType displayType = DisplayType.SINGLE_EPISODE;

    /** Row id in the download table. */
    public int id;

    public String tId;

    public String aId;

    public String key;

    public String url;

    public String backupUrl;

    public String downloadUrl;

    public String title;

    public String name;

    public String showName;

    public String imgUrl;

    public String coverUrl;

    public String webUrl;

    public String fileName;

    public String fileType;

    public String fileSuffix;

    public String fullName;

    public String customFileName;

    public String saveName;

    public String saveDir;

    public String downloadDir;

    public String downloadFileDir;

    public String downloadPath;

    public String localPath;

    public String storageRoot;

    public String etag;

    public String errorCode;

    public String source;

    public String sourceId;

    public String fromSource;

    public String type;

    public String json;

    public String extraData;

    public String adJson;

    public String creativeId;

    public String contentId;

    public String groupId;

    public String uid;

    public String packageName;

    public String versionName;

    public String duration;

    public String playNum;

    public String recType;

    public String oriRecType;

    public String authName;

    public String btFiles;

    public String btFilesProgress;

    public String ytVid;

    public int ytCode;

    public int apiStatus;

    public int downloadWay;

    public int needDel;

    public int playDuration;

    public int retryCount;

    public int seq;

    public int showDown;

    public int sortIndex;

    public int taskType;

    public long fileSize;

    public long totalSize;

    public long downloadedSize;

    public long soForSize;

    public long videoDuration;

    public long speed;

    public long addTime;

    public long createTime;

    public long completeTime;

    public long endTime;

    public long lastUpdateTime;

    public float progress;

    /** Whether the task shows in the download lists: 1, 2 and 4 are shown, anything else is hidden. */
    public int taskState;

    public long updateTime;

    /** Media type of the downloaded video, reported with the video download status. */
    public int mediaType;

    /** Card type the download was started from, reported with the video download status. */
    public int cardType;

    /** Queue order: a higher value starts earlier. */
    public int priority;

    public DownloadObject() {
    }

    /**
     * The record operators build a task as {@code new X(aId column, tId column)} and write aId
     * back into the aId column, so the object id comes first: the controllers pass the content id
     * (video id, apk download id) and "01".
     */
    public DownloadObject(String aId, String tId) {
        this.aId = aId;
        this.tId = tId;
    }

    /** The task id the lists and the queue look tasks up by: the object id given when it was made. */
    public String getId() {
        return key != null ? key : aId;
    }

    /**
     * The form of a task id that the lists compare with {@link #getId()}: ids handed in by pages
     * (a video id, an apk download id, a url hash) may carry blanks around them; null becomes "".
     */
    public static String normalizeId(String id) {
        return id == null ? "" : id.trim();
    }

    /** The key a task's record is stored and found under: its normalized id. */
    public static String buildKey(String id) {
        return normalizeId(id);
    }

    /**
     * The task id behind a downloaded file: a task saves its file under its id (apk tasks use the
     * id as file name), so the id is the file's name without folder and without the ".apk" the
     * finished apk gets.
     */
    public static String getIdFromFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = new java.io.File(fileName).getName();
        if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - ".apk".length());
        }
        return normalizeId(name);
    }

    /** The id of the video (or app) the task downloads: the object id it was made with. */
    public String getVideoId() {
        return aId;
    }

    /**
     * The task's state as the download queue counts it: -1 waiting, 0 not started, 1 downloading,
     * 2 finished, 3 failed, 5 paused, 7 paused for no network, 8 for no wifi, 9 for a full storage,
     * 10 for a removed storage.
     */
    public int getState() {
        if (status == null) {
            return 0;
        }
        switch (status) {
            case WAITING:
                return -1;
            case DOWNLOADING:
                return 1;
            case FINISHED:
                return 2;
            case FAILED:
                return 3;
            case PAUSING:
                return 5;
            case PAUSING_NO_NETWORK:
                return 7;
            case PAUSING_NO_WIFI:
                return 8;
            case PAUSING_SDFULL:
                return 9;
            case PAUSING_SDREMOVE:
                return 10;
            default:
                return 0;
        }
    }

    /** Sets the status from a queue state (see {@link #getState()}). */
    public void setState(int state) {
        switch (state) {
            case -1:
                status = DownloadStatus.WAITING;
                break;
            case 1:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 2:
                status = DownloadStatus.FINISHED;
                break;
            case 3:
                status = DownloadStatus.FAILED;
                break;
            case 5:
                status = DownloadStatus.PAUSING;
                break;
            case 7:
                status = DownloadStatus.PAUSING_NO_NETWORK;
                break;
            case 8:
                status = DownloadStatus.PAUSING_NO_WIFI;
                break;
            case 9:
                status = DownloadStatus.PAUSING_SDFULL;
                break;
            case 10:
                status = DownloadStatus.PAUSING_SDREMOVE;
                break;
            default:
                status = DownloadStatus.DEFAULT;
        }
    }

    public String getTaskName() {
        return title != null ? title : fileName;
    }

    public String getDisplayName() {
        return showName != null && showName.length() > 0 ? showName : getTaskName();
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The save folder: short videos are added with their folder as downloadDir (the short video
     * table stores it there and reads it back as both), videos with it as downloadFileDir.
     */
    public String getSaveDir() {
        return saveDir != null ? saveDir : downloadDir != null ? downloadDir : downloadFileDir;
    }

    /** The saved file: the save folder and the file name. */
    public String getSavePath() {
        return new java.io.File(getSaveDir(), fileName == null ? "" : fileName).getPath();
    }

    public String getSaveFilePath() {
        return getSavePath();
    }

    public String getFilePath() {
        return downloadPath != null ? downloadPath : getSavePath();
    }

    public long getCompleteSize() {
        return downloadedSize;
    }

    public void setCompleteSize(long completeSize) {
        this.downloadedSize = completeSize;
        if (totalSize > 0) {
            progress = completeSize * 100f / totalSize;
        }
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        setCompleteSize(downloadedSize);
    }

    /** The key the download table and the download queue know this task by. */
    public String getTaskKey() {
        return getId();
    }

    /** Sets the status by its ordinal in {@link DownloadStatus}, as the download table stores it. */
    public void setDownloadStatus(int status) {
        DownloadStatus[] values = DownloadStatus.values();
        this.status = status >= 0 && status < values.length ? values[status] : DownloadStatus.DEFAULT;
    }

    /** Takes over the progress and state of another copy of the same task. */
    public void updateFrom(DownloadObject other) {
        if (other == null || other == this) {
            return;
        }
        status = other.status;
        pausedReason = other.pausedReason;
        errorCode = other.errorCode;
        totalSize = other.totalSize;
        fileSize = other.fileSize;
        downloadedSize = other.downloadedSize;
        progress = other.progress;
        speed = other.speed;
        taskState = other.taskState;
        updateTime = other.updateTime;
        completeTime = other.completeTime;
        endTime = other.endTime;
        lastUpdateTime = other.lastUpdateTime;
    }

    @Override
    public int getStatus() {
        return status == null ? STATE_NONE : status.ordinal();
    }

    @Override
    public void setStatus(int status) {
        setDownloadStatus(status);
    }

    @Override
    public long getTimestamp() {
        return updateTime != 0 ? updateTime : createTime;
    }

    @Override
    public boolean isFinished() {
        return status == DownloadStatus.FINISHED;
    }

    @Override
    public boolean isPaused() {
        return status == DownloadStatus.PAUSING || status == DownloadStatus.PAUSING_NO_NETWORK
                || status == DownloadStatus.PAUSING_NO_WIFI || status == DownloadStatus.PAUSING_SDFULL
                || status == DownloadStatus.PAUSING_SDREMOVE;
    }

    @Override
    public boolean isRunning() {
        return status == DownloadStatus.DOWNLOADING || status == DownloadStatus.STARTING;
    }

    @Override
    public boolean isCancelled() {
        return status == DownloadStatus.DELETE;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void setId(String id) {
        this.key = id;
    }

    @Override
    public int getType() {
        return taskType;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** Two objects are the same task when their keys match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        String id = getId();
        return id != null && id.equals(((DownloadObject) o).getId());
    }

    @Override
    public int hashCode() {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

}

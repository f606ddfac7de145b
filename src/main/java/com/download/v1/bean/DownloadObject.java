package com.download.v1.bean;

import com.mirovex.commponent.download.DownloadStatus;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One download task (a video, an app, a short video) as the download lists and the download table
 * keep it: what is fetched from where, where it is saved, and how far it got.
 */
public class DownloadObject implements Serializable {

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

    public DownloadObject() {
    }

    public DownloadObject(String tId, String aId) {
        this.tId = tId;
        this.aId = aId;
    }

    public String getId() {
        return key != null ? key : tId;
    }

    public DownloadStatus getState() {
        return status;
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

    public String getSaveDir() {
        return saveDir;
    }

    /** The saved file: the save folder and the file name. */
    public String getSavePath() {
        return new java.io.File(saveDir, fileName == null ? "" : fileName).getPath();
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

}

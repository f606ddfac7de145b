/*
 * Builds a video task from one cover record and one video record, and keeps the parent's dataList
 * equal to exactly those two, cover first, by rebuilding it whenever either record changes. Path,
 * size and duration accessors read and write the records, so the parent's getProgress and isValid
 * see the same values. The Parcel form is the parent's data followed by the video-only fields.
 */
package com.yixia.upload.entities;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传任务：文件列表固定为封面（普通文件）和视频（视频文件）两项。
 */
public class VSUploadVideoEntityImpl extends VSUploadEntityImpl implements VSUploadVideoEntity {

    /**
     * Field initializers run after super(...) returns, so the Parcel constructor starts with these
     * fresh records and can then replace them.
     */
    private VSUploadDataEntity coverData = new VSUploadDataEntity();
    private VSUploadDataVideoEntity videoData = new VSUploadDataVideoEntity();
    private String videoUploadId;
    private float uploadProgress;
    private long size;
    private boolean needRefresh;
    private boolean paused;
    private boolean uploadedToCloud;
    private String filePaths;

    public VSUploadVideoEntityImpl() {
        super();
        syncDataList();
    }

    protected VSUploadVideoEntityImpl(Parcel in) {
        super(in);
        // The parceled records are adopted only when there are exactly two and the second is a
        // video record; otherwise the fresh records stay and syncDataList below discards the
        // parceled list.
        if (dataList.size() == 2 && dataList.get(1) instanceof VSUploadDataVideoEntity) {
            coverData = dataList.get(0);
            videoData = (VSUploadDataVideoEntity) dataList.get(1);
        }
        // These fields are read after the parent's because writeToParcel writes them after
        // super.writeToParcel.
        videoUploadId = in.readString();
        uploadProgress = in.readFloat();
        size = in.readLong();
        needRefresh = in.readInt() == 1;
        paused = in.readInt() == 1;
        uploadedToCloud = in.readInt() == 1;
        filePaths = in.readString();
        syncDataList();
    }

    /**
     * Builds a new two-item list, cover at index 0 and video at index 1, so the parent's
     * getProgress and isValid work on exactly these records.
     */
    private void syncDataList() {
        List<VSUploadDataEntity> list = new ArrayList<>(2);
        list.add(coverData);
        list.add(videoData);
        dataList = list;
    }

    /** 从数据库恢复时放回封面和视频两项 */
    public void setData(VSUploadDataEntity cover, VSUploadDataVideoEntity video) {
        this.coverData = cover;
        this.videoData = video;
        syncDataList();
    }

    /**
     * The argument is ignored and the parent's setter is not called, so the list stays the current
     * cover and video records.
     */
    @Override
    public void setDataList(List<VSUploadDataEntity> dataList) {
        // 视频任务的文件列表只能是封面和视频
        syncDataList();
    }

    public VSUploadDataEntity getCoverData() {
        return coverData;
    }

    public VSUploadDataVideoEntity getVideoData() {
        return videoData;
    }

    public VSUploadDataEntity getCoverInfo() {
        return coverData;
    }

    public VSUploadDataVideoEntity getVideoInfo() {
        return videoData;
    }

    /**
     * Uses the video path instead of the parent's first non-empty path, so the cover path is never
     * returned here.
     */
    @Override
    public String getSrcPath() {
        return getVideoPath();
    }

    @Override
    public String getCover() {
        return coverData.getPath();
    }

    public void setCover(String cover) {
        coverData.setPath(cover);
    }

    public String getCoverPath() {
        return coverData.getPath();
    }

    public void setCoverPath(String coverPath) {
        coverData.setPath(coverPath);
    }

    @Override
    public String getVideoPath() {
        return videoData.getPath();
    }

    public void setVideoPath(String videoPath) {
        videoData.setPath(videoPath);
    }

    @Override
    public int getVideoWidth() {
        return videoData.getWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoData.getHeight();
    }

    public int getWidth() {
        return videoData.getWidth();
    }

    public void setWidth(int width) {
        videoData.setWidth(width);
    }

    public int getHeight() {
        return videoData.getHeight();
    }

    public void setHeight(int height) {
        videoData.setHeight(height);
    }

    @Override
    public long getDuration() {
        return videoData.getDuration();
    }

    public void setDuration(long duration) {
        videoData.setDuration(duration);
    }

    /**
     * Stored both on the task and on the video record.
     */
    public void setVideoUploadId(String videoUploadId) {
        this.videoUploadId = videoUploadId;
        videoData.setUploadId(videoUploadId);
    }

    /** 重新上传时清零两个文件的进度 */
    public void setProgress(float progress) {
        coverData.setProgress(progress);
        videoData.setProgress(progress);
    }

    /**
     * This field is kept apart from the records, and getProgress does not read it.
     */
    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isCoverUploaded() {
        return coverData.isCompleted();
    }

    public boolean isVideoUploaded() {
        return videoData.isCompleted();
    }

    public boolean isUploadedToCloud() {
        return uploadedToCloud;
    }

    /** 逗号分隔的候选视频文件，未设时就是视频路径 */
    public String getFilePaths() {
        return null == filePaths ? getVideoPath() : filePaths;
    }

    /**
     * Appends the video-only fields after the parent's data, in the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoUploadId);
        dest.writeFloat(uploadProgress);
        dest.writeLong(size);
        dest.writeInt(needRefresh ? 1 : 0);
        dest.writeInt(paused ? 1 : 0);
        dest.writeInt(uploadedToCloud ? 1 : 0);
        dest.writeString(filePaths);
    }

    /**
     * Hides the parent's CREATOR, so unparceling this class builds a video task with both records.
     */
    public static final Creator<VSUploadVideoEntityImpl> CREATOR = new Creator<VSUploadVideoEntityImpl>() {
        @Override
        public VSUploadVideoEntityImpl createFromParcel(Parcel in) {
            return new VSUploadVideoEntityImpl(in);
        }

        @Override
        public VSUploadVideoEntityImpl[] newArray(int size) {
            return new VSUploadVideoEntityImpl[size];
        }
    };
}

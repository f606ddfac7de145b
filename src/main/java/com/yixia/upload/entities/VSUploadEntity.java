/*
 * Defines what a publish task exposes: its publish metadata, an optional location, its list of
 * files to upload, and the progress and validity derived from them. It extends Parcelable so a
 * task can be passed in an Intent or Bundle. In VSUploadEntityImpl several getters here are second
 * names for one stored value, so a caller may use either name.
 */
package com.yixia.upload.entities;

import android.os.Parcelable;

import java.util.List;

/**
 * 一个发布上传任务：标题、描述、话题、音乐、位置等发布信息，以及要上传的文件列表。
 */
public interface VSUploadEntity extends Parcelable {

    String getId();
    String getRemoteId();
    String getAudioId();
    String getMusicName();
    String getMusicCover();
    String getTitle();
    String getDesc();
    String getUserId();
    boolean isCompleted();
    String getScid();
    String getStorage();
    String getVideosSource();
    String getLaunch();
    String getVsCode();
    String getVsName();
    String getPkgName();
    String getFollowVideo();
    String getTemplateId();
    String getFilter();
    String getEffects();
    String getTopicId();
    int getPublicStatus();
    String getLinkUrl();
    String getLinkTitle();
    String getExtra();
    int getSource();
    long getCreateTime();

    VSLocationEntity getLocation();

    List<VSUploadDataEntity> getDataList();

    /** 全部文件的平均上传进度，0~1 */
    float getProgress();

    /**
     * VSUploadEntityImpl returns the same flag here as isCompleted.
     */
    boolean isFinished();

    /** 以下为发布统计和卡片展示用的别名 */
    String getAudioIds();

    String getMusicId();

    String getAudioTitle();

    String getAudioUserIcon();

    String getTopicIds();

    String getBfId();

    String getSourceName();

    /** 上传成功后服务端给的视频 id */
    String getVideoId();

    /**
     * VSUploadEntityImpl returns the same remote id here as getVideoId, getVideoIds and
     * getUploadResult.
     */
    String getVid();

    String getVideoIds();

    String getUploadResult();

    /** 本地源文件路径 */
    String getSrcPath();

    /** 有 id 和至少一个有效文件才算有效 */
    boolean isValid();
}

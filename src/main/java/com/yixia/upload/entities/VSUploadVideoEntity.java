/*
 * Adds a cover path, a video path, and the video's width, height and duration to an upload task.
 */
package com.yixia.upload.entities;

/**
 * 视频上传任务：一张封面和一个视频文件。
 */
public interface VSUploadVideoEntity extends VSUploadEntity {

    String getCover();

    String getVideoPath();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();
}

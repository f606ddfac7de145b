/*
 * Receives an upload task's stages by task id. run calls onTaskStarted first, then onCanceled or
 * onFailed when execute throws. onSuccess comes from saveVideoId.
 */
package app.upload2;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;

import yixia.lib.core.exception.CodeException;

/**
 * 视频上传任务的进度回调(按任务id), 由上传服务实现, 上传任务在各阶段调用
 */
public interface UploadCallback {

    void onRetry(String taskId);

    void onCanceled(String taskId);

    void onTaskStarted(String taskId);

    void onProgress(String taskId, VSUploadDataEntity entity, float progress);

    void onSuccess(String taskId, String videoId);

    void onFailed(String taskId, CodeException e);

    void onConfigUpdated(String taskId, VSUploadDataEntity entity, VSConfigDataEntity value);

    void onTaskFinished(String taskId, VSUploadDataEntity entity);

    /**
     * saveStorage passes the scid and the storage platform here, in that order.
     */
    void updateTaskInfo(String taskId, String uploadId, String token);
}

/*
 * Receives the upload events: a task added, the full task list, start, progress as a float,
 * success, cancel, and failure or error each with a CodeException, plus network type changes that
 * belong to no single entity.
 */
package com.yixia.upload;

import java.util.List;

import com.yixia.upload.entities.VSUploadEntity;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 上传任务列表的回调(按上传实体), 页面通过 UploadManager.addCallback 注册
 */
public interface UploadCallback {

    void onAdd(VSUploadEntity entity);

    void onAllTask(List<VSUploadEntity> allTask);

    void onStart(VSUploadEntity entity);

    void onCanceled(VSUploadEntity entity);

    void onSuccess(VSUploadEntity entity);

    void onProgress(VSUploadEntity entity, float progress);

    void onFailed(VSUploadEntity entity, CodeException failed);

    void onError(VSUploadEntity entity, CodeException error);

    void onNetWorkChanged(Device.NetType netType);
}

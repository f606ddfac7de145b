/*
 * Declares the per-task callback that UploadManager2 stores under a task id in addTask and calls
 * when broadcasts for that task arrive; onNetworkChanged instead reaches every stored callback,
 * whatever its task.
 */
package app.upload5;

import com.yixia.upload.entities.VSUploadEntity;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * Upload CallBack
 */
public interface UploadCallback {

    void onTaskAdded(VSUploadEntity entity);

    void onProgress(VSUploadEntity entity, float progress);

    void onError(VSUploadEntity entity, CodeException failed);

    void onNetworkChanged(Device.NetType network);

    void onSuccess(VSUploadEntity entity);

    void onFailed(VSUploadEntity entity, CodeException failed);

    void onCanceled(VSUploadEntity entity);

    void onStart(VSUploadEntity entity);

    void onRetry(VSUploadEntity entity);

}

/*
 * Callback contract for observers of upload entities: a notice carrying restored entities,
 * per-entity events from start and progress through pause, cancel, removal, error, failure or
 * success, and network type changes. Error and failure events carry a CodeException.
 */
package app.upload5;

import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

/**
 * 一个事务接听器
 */
public interface UploadListener {

    void onEntitiesRestored(List<VSUploadEntity> entities);

    void onUploadStart(VSUploadEntity entity);

    void onUploadProgress(VSUploadEntity entity, float progress);

    void onUploadCancelled(VSUploadEntity entity);

    void onUploadPaused(VSUploadEntity entity);

    void onUploadRemoved(VSUploadEntity entity);

    void onUploadError(VSUploadEntity entity, CodeException footprint);

    void onUploadFailed(VSUploadEntity entity, CodeException footprint);

    void onUploadSuccess(VSUploadEntity entity);

    void onNetworkChanged(Device.NetType which);

}

/*
 * Declares the upload manager: entity lookup and deletion, task submission with an optional
 * callback, bulk pause, resume, stop and clear, listener registration, and upload directory and
 * server host settings. getInstance creates one UploadManager2 on first call using double-checked
 * locking on the volatile field, and initialize routes through that shared object's init, which
 * UploadConfigImpl.init calls with its stored credentials.
 */
package app.upload5;

import android.content.Context;

import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import annotation.NonNull;
import annotation.Nullable;

import java.util.List;

import yixia.lib.core.exception.CodeException;

/**
 * 上传管理
 */
public abstract class UploadManager {

    /**
     * Public and writable, so it can be replaced directly; getInstance creates one only while this
     * is null.
     */
    public static volatile UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (null == instance) {
                    instance = new UploadManager2();
                }
            }
        }
        return instance;
    }

    public static boolean initialize(Context context, String ak, String sk)
            throws CodeException {
        // Creates the shared instance if needed; a CodeException from init reaches the caller
        // unchanged.
        return getInstance().init(context, ak, sk);
    }

    // 获取某个任务的事务
    public abstract VSUploadEntity getEntity(String entityId);

    /**
     * UploadConfigImpl.setCredentials calls this after a successful init to pass on new access and
     * secret keys.
     */
    public abstract void updateEntity(String ak, String sk);

    public abstract void deleteEntity(String id);

    public abstract boolean init(Context context, String ak, String sk) throws CodeException;

    public abstract void register(UploadListener listener);

    public abstract void unregister(UploadListener listener);

    public abstract boolean addTask(@NonNull VSUploadEntityImpl entityImpl, @Nullable UploadCallback callback);

    public abstract void stopAll();

    public abstract List<VSUploadEntity> getEntities(boolean running);

    public abstract List<VSUploadEntity> getAllEntities();

    public abstract void clearAll();

    public abstract void pauseAll();

    public abstract void resumeAll();

    public abstract void cancelEntity(String entityId);

    public abstract void release();

    public abstract void setUploadDir(String dir);

    public abstract String getUploadDir();

    public abstract void setServerHost(String host);

    public abstract String getServerHost();

}

/*
 * Exposes one shared upload manager per process. getInstance lazily builds an
 * UploadTaskManagerImpl under double-checked locking on the volatile instance field. create passes
 * settings to that object's init. release clears the field, so the next getInstance builds a new
 * one. Subclasses implement the per-task and bulk operations, and each operation reports through a
 * TaskResult.
 */
package app.upload2;

import android.content.Context;

import com.yixia.upload.entities.VSUploadEntityImpl;

import task.TaskResult;

public abstract class UploadTaskManager {

    public static UploadTaskManager create(Context context, int capacity, int concurrency, long[] partSizes, String apiHost) {
        return getInstance().init(context, capacity, concurrency, partSizes, apiHost);
    }

    public static UploadTaskManager getInstance() {
        if (instance == null) {
            synchronized (UploadTaskManager.class) {
                if (instance == null) {
                    instance = new UploadTaskManagerImpl();
                }
            }
        }
        return instance;
    }

    public static volatile UploadTaskManager instance;

    public abstract UploadTaskManager init(Context context, int corePoolSize, int concurrency, long[] partSizes, String apiHost);

    /**
     * Only drops the shared reference and always reports true; overriding subclasses add their own
     * teardown.
     */
    public boolean release() {
        instance = null;
        return true;
    }

    public abstract boolean isActive();

    public abstract TaskResult addTask(VSUploadEntityImpl entity);

    public abstract TaskResult removeTask(String taskId);

    public abstract TaskResult startTask(String taskId, String appId, String apiKey, UploadCallback listener);

    public abstract TaskResult stopTask(String taskId);

    public abstract TaskResult abortAll();

    public abstract TaskResult clearAll();

}

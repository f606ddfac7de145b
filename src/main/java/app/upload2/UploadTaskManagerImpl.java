/*
 * Keeps upload tasks in a map of TaskHolder objects keyed by entity id and runs them on a bounded
 * thread pool. init must come first: it stores context and settings, gathers the shared request
 * parameters, builds the VideoUploader client and the pool, and registers for network changes.
 * startTask turns an idle holder into a VideoUploadTask or ImageUploadTask, gives each one a fresh
 * parameter map with a timestamp, and binds the task and its Future back to the holder. Stop,
 * remove, abortAll and clearAll act on those holders, and release undoes init.
 */
package app.upload2;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import annotation.Nullable;

import app.upload5.UploadConfig;

import app.prefs3.DeviceInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import task.TaskHolder;
import task.TaskResult;
import task.TaskResults;

import util.FollowerSelectListener;
import util.ListUtils;
import app.util6.Logger2;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public class UploadTaskManagerImpl extends UploadTaskManager {

    public ThreadPoolExecutor executor;
    public VideoUploader apiClient;
    public Context context;
    public NetChangeListener netListener = new NetChangeListener();
    public String apiHost;
    /**
     * Keyed by entity id. Holders stay here after they stop; removeTask and clearAll take them
     * out.
     */
    public HashMap<String, TaskHolder> tasks = new HashMap<>();
    /**
     * Filled by initPublicParams and copied into every request map. Once _aKey is non-empty, only
     * _nId changes, through updateNetworkId.
     */
    public HashMap<String, String> publicParams = new HashMap<>();
    /**
     * Default until init overwrites it; passed, along with partSizes, to each task that startTask
     * creates.
     */
    public int concurrency = 3;
    public long[] partSizes;

    public UploadTaskManagerImpl() {
    }

    private Context getContext() {
        // Falls back to the application context held by UploadConfig when init received null or
        // release cleared the field.
        if (context == null && UploadConfig.getInstance().getContext() != null) {
            this.context = UploadConfig.getInstance().getContext().getApplicationContext();
        }
        return context;
    }

    private HashMap<String, String> buildParams() {
        initPublicParams();
        // Each call returns a new map, so tasks never share one. _t is the current time in whole
        // seconds (1234567 ms gives "1234"), and the public parameters are then added to it.
        HashMap<String, String> result = new HashMap<>();
        result.put("_t", String.valueOf(System.currentTimeMillis() / 1000L));
        result.putAll(publicParams);
        return result;
    }

    private String getDeviceId() {
        // Prefers the user token from UploadConfig and uses the device id only when the token is
        // null or empty.
        return TextUtils.isEmpty(UploadConfig.getInstance().getUserToken()) ?
                DeviceInfo.getDeviceId(getContext()) : UploadConfig.getInstance().getUserToken();
    }

    private void initPublicParams() {
        Logger2.debug("UploadTaskManager.initPublicParams");
        // Returns early once the map holds a non-empty _aKey, so device and app fields are
        // gathered only once. If the API key was empty, the whole map is rebuilt on the next call.
        if (!ListUtils.isEmpty(publicParams) && !TextUtils.isEmpty(publicParams.get("_aKey"))) {
            return;
        }
        Logger2.debug("UploadTaskManager.initPublicParams.start");
        Context context = getContext();
        publicParams.put("_aKey", UploadConfig.getInstance().getApiKey());
        publicParams.put("_udid", getDeviceId());
        publicParams.put("_vApp", String.valueOf(Device.App.getVersionCode(context)));
        publicParams.put("_vName", Device.App.getVersionName(context));
        publicParams.put("_cpu", Device.Hardware.getCpu());
        publicParams.put("_abId", "252-103,203-128,160-119,90-110");
        publicParams.put("_pName", Device.App.getPackageName(context));
        publicParams.put("_vOs", Device.Hardware.getOsVersion());
        publicParams.put("_lang", Device.Hardware.getLanguage(context));
        publicParams.put("_dId", Device.Hardware.getDeviceId());
        publicParams.put("_pcId", UploadConfig.getInstance().getAppId());
        publicParams.put("_nId", String.valueOf(Device.NetType.of(context).getCode()));
        updateNetworkId();
    }

    private void createApiClient() {
        apiClient = VideoUploader.create(apiHost);
    }

    private void registerNetListener() {
        FollowerSelectListener.getInstance().register(netListener);
    }

    private void unregisterNetListener() {
        FollowerSelectListener.getInstance().unregister(netListener);
    }

    private void updateNetworkId() {
        // Reads the context field directly rather than through getContext. It is called from
        // initPublicParams and from NetChangeListener, so the next buildParams carries the current
        // network type.
        publicParams.put("_nId", String.valueOf(Device.NetType.of(context).getCode()));
    }

    @Override
    public boolean release() {
        // Clears the shared instance first, so getInstance builds a fresh manager even if the
        // teardown below throws.
        super.release();
        // If init never ran, executor is null and shutdown throws, so the method returns false
        // after the listener is already unregistered and the tasks are stopped.
        try {
            unregisterNetListener();
            apiClient = null;
            // Runs while the executor is still open; shutdown then lets already queued tasks run
            // but refuses new ones.
            abortAll();
            executor.shutdown();
            context = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public TaskResult addTask(VSUploadEntityImpl entity) {
        if (entity == null) {
            return TaskResults.failure(new CodeException(1001, "entity is null"));
        }
        // A duplicate id keeps the existing holder and its state, and the call still reports
        // success.
        if (!tasks.containsKey(entity.getId())) {
            tasks.put(entity.getId(), new TaskHolder(entity));
        }
        return TaskResults.success();
    }

    @Override
    public TaskResult startTask(String taskId, String appId, String apiKey, UploadCallback listener) {
        if (TextUtils.isEmpty(taskId)) {
            return TaskResults.failure(new CodeException(102, "taskId is empty"));
        }
        if (!tasks.containsKey(taskId) || tasks.get(taskId) == null) {
            return TaskResults.failure(new CodeException(1003, "task is no found"));
        }
        // apiClient is null before init and after release, so this check decides whether the
        // manager is usable.
        if (apiClient == null) {
            return TaskResults.failure(new CodeException(1005, "this manager is not initialized"));
        }
        try {
            TaskHolder holder = tasks.get(taskId);

            if (holder.getEntity() == null) {
                return TaskResults.failure(new CodeException(1001, "task entity is null"));
            }
            // A holder that is not idle is left alone and the call still reports success, so
            // repeated starts never submit a second task.
            if (holder.isIdle()) {
                // Video entities get a VideoUploadTask; every other entity type goes to an
                // ImageUploadTask with the same arguments.
                if (holder.getEntity() instanceof VSUploadVideoEntityImpl) {
                    VideoUploadTask task = new VideoUploadTask(apiClient, (VSUploadVideoEntityImpl) holder.getEntity(),
                            buildParams(), UploadConfig.getInstance().getUserId(), appId, apiKey, concurrency, partSizes, listener);
                    // submit throws RejectedExecutionException when 512 tasks are already waiting
                    // or the pool is shut down. The catch below then turns it into code 1000
                    // before bind is reached.
                    holder.bind(task, executor.submit(task));
                } else {
                    ImageUploadTask task = new ImageUploadTask(apiClient, holder.getEntity(),
                            buildParams(), UploadConfig.getInstance().getUserId(), appId, apiKey, concurrency, partSizes, listener);
                    holder.bind(task, executor.submit(task));
                }
            }
        } catch (Exception e) {
            Logger2.error("startTask", e);
            return TaskResults.failure(new CodeException(1000, e));
        }
        return TaskResults.success();
    }

    @Override
    public TaskResult stopTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return TaskResults.failure(new CodeException(102, "taskId is empty"));
        }
        if (!tasks.containsKey(taskId) || tasks.get(taskId) == null) {
            return TaskResults.failure(new CodeException(1003, "task is no found"));
        }

        try {
            // Unlike removeTask, this leaves the holder in the map.
            tasks.get(taskId).stop();
        } catch (Exception e) {
            Logger2.error("stopTask", e);
            return TaskResults.failure(new CodeException(1000, e));
        }
        return TaskResults.success();
    }

    @Override
    public TaskResult removeTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return TaskResults.failure(new CodeException(102, "taskId is empty"));
        }
        if (!tasks.containsKey(taskId) || tasks.get(taskId) == null) {
            return TaskResults.failure(new CodeException(1003, "task is no found"));
        }

        try {
            // Aborts before removing, so if abort throws, the entry stays in the map.
            tasks.get(taskId).abort();
            tasks.remove(taskId);
        } catch (Exception e) {
            Logger2.error("stopTask", e);
            return TaskResults.failure(new CodeException(1000, e));
        }
        return TaskResults.success();
    }

    @Override
    public TaskResult abortAll() {
        if (ListUtils.isEmpty(tasks) || tasks.values().isEmpty()) {
            tasks.clear();
            return TaskResults.success();
        }
        boolean result = true;
        LinkedHashSet<String> failure = new LinkedHashSet<>();
        // Iterates over a copy of the values rather than the live map.
        List<TaskHolder> tasksCollection = new ArrayList<>(tasks.values());
        for (TaskHolder holder : tasksCollection) {
            if (holder != null && !holder.isIdle()) {
                // Uses stop rather than abort and leaves every holder in the map. result turns
                // false if any stop returns false, and the id of each non-idle task is collected
                // for the success result.
                result &= holder.stop();
                failure.add(holder.getEntity().getId());
            }
        }
        if (result) {
            return TaskResults.success(new ArrayList<>(failure));
        } else {
            return TaskResults.failure(new CodeException(1000, "one or more task abort failed"));
        }
    }

    @Override
    public boolean isActive() {
        // Reports active before init creates the executor, and after shutdown until every worker
        // has finished.
        return executor == null || !executor.isTerminated();
    }

    @Override
    public TaskResult clearAll() {
        if (ListUtils.isEmpty(tasks) || tasks.values().isEmpty()) {
            tasks.clear();
            return TaskResults.success();
        }
        Collection<TaskHolder> tasksCollection = new ArrayList<>(tasks.values());
        // The map is emptied before any abort runs, so lookups by id fail at once even while tasks
        // are still winding down.
        tasks.clear();
        boolean result = true;
        for (TaskHolder holder : tasksCollection) {
            if (holder != null && !holder.isIdle()) {
                result &= holder.abort();
            }
        }
        // Both outcomes go through TaskResults.failure. The argument is null when every abort
        // returned true, and a CodeException otherwise.
        return TaskResults.failure(result ? null : new CodeException(1000, "one or more task abort failed"));
    }

    @Override
    public UploadTaskManager init(Context context, int poolCapacity, int concurrency, long[] partSizes, String apiHost) {
        Logger2.debug("UploadTaskManager.init");
        // Keeps only the application context, so the manager holds no reference to the caller's
        // own Context object.
        this.context = context == null ? null : context.getApplicationContext();
        this.concurrency = concurrency;
        this.partSizes = partSizes;
        this.apiHost = apiHost;
        // Order matters: the public parameters need the context, and the client needs apiHost,
        // both set just above.
        initPublicParams();
        createApiClient();
        registerNetListener();
        // Only the first init builds the pool. Later calls change concurrency, partSizes and
        // apiHost but keep the original pool size.
        createExecutor(poolCapacity);
        return this;
    }

    private void createExecutor(int poolCapacity) {
        if (executor == null) {
            // Up to poolCapacity workers start before tasks are queued. Once all workers are busy,
            // tasks wait in a bounded queue. When 512 tasks are waiting, submissions are rejected.
            // Idle workers exit after 30 s.
            executor = new ThreadPoolExecutor(poolCapacity, poolCapacity, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(512), new NamedThreadFactory());
            executor.allowCoreThreadTimeOut(true);
        }
    }

    public class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@Nullable Runnable runnable) {
            // The counter belongs to the factory, so threads are named HttpAsyncClient #1, #2 and
            // so on.
            return new Thread(runnable, "HttpAsyncClient #" + counter.getAndIncrement());
        }
    }

    public class NetChangeListener extends FollowerSelectListener.Listener {
        @Override
        public void onNetChanged(Device.NetType type) {
            // Only the shared _nId entry changes; maps already handed to running tasks keep their
            // old value.
            updateNetworkId();
        }
    }

}

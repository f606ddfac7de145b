/*
 * Keeps an in-memory mirror of upload tasks and relays upload events, acting as the client side of
 * VSUploadService. Commands go out as actions sent through VSUploadService with the current userId
 * and token. Results come back as local broadcasts, which UploadReceiver decodes and hands to the
 * on* methods. Those methods update the tasks map, then notify every registered UploadListener and
 * the UploadCallback stored for that task id. init must run first because it sets the context,
 * registers the receiver and starts the service; later commands retry initService while
 * serviceStarted is still false. Commands and broadcast handlers share plain fields and
 * collections without locking.
 */
package app.upload5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yixia.upload.Common;
import com.yixia.upload.VSUploadService;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import annotation.NonNull;
import annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import util.ListUtils;
import app.util6.Logger2;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

public class UploadManager2 extends UploadManager {

    /**
     * Set only after a context is found and the receiver registers; while it is false, the next
     * init call repeats the whole setup.
     */
    public boolean initialized = false;   // 初始化标记
    public boolean serviceStarted = false;  // 服务开始标记
    /**
     * Holds whether the last STARTALL send from stopAll succeeded; autoStart skips once it is
     * true, so automatic start-all succeeds at most once.
     */
    public boolean allStarted = false;      // 启动全部上传标记

    public Context context;
    public String userId;
    public String token;
    /**
     * Caps at three the GETALL requests that register sends while the mirror is empty; nothing in
     * this class resets it.
     */
    public int retryCount = 0;

    public UploadReceiver receiver;         // broadcast receiver

    /**
     * Keyed by task id and holds every user's tasks, with readers filtering by userId. Being a
     * LinkedHashMap, it returns entries in first-insertion order, and re-putting an existing id
     * keeps that entry's place.
     */
    public HashMap<String, VSUploadEntityImpl> tasks = new LinkedHashMap<>();  // 原始数据源组
    /**
     * A set, so a listener registered twice is notified once per event.
     */
    public HashSet<UploadListener> listeners = new HashSet<>();  // 回调接口组
    /**
     * One callback per task id; a second addTask with the same id replaces the earlier callback.
     */
    public HashMap<String, UploadCallback> taskCallbacks = new HashMap<>();    // 数据附属回调接口组

    /**
     * 初始化，一次即可
     * @return 是否初始化成功
     */
    @Override
    public boolean init(Context context, String userId, String token) {

        Logger2.log("VSUploadManager.init");

        // After a successful setup every call returns true without touching userId or token;
        // updateEntity is the way to change them.
        if (!initialized) {

            Logger2.log("VSUploadManager.init.start");

            // The application context is kept so the manager does not hold an Activity; a null
            // argument stays null, and getAppContext then falls back to UploadConfig.
            this.context = (context == null ? null : context.getApplicationContext());  // 使用 ApplicationContext
            this.userId = userId;
            this.token = token;

            // The non-short-circuit & runs initReceiver even when no context exists; registration
            // then fails too, so with no context anywhere this evaluates false & false and success
            // is false.
            boolean success = getAppContext() != null & initReceiver();
            // Its result is left out of success, so init can report true with the service not
            // started; later commands retry through serviceStarted || initService().
            initService();
            initialized = success;
            Logger2.log("VSUploadManager.init.success");
            return success;
        }

        return true;
    }

    /**
     * 获取 context
     */
    private Context getAppContext() {
        Logger2.log("VSUploadManager.getContext");
        // Falls back to UploadConfig's context when none was supplied; if that is also null,
        // context stays null and each later call looks again.
        if (context == null) {

            Logger2.log("VSUploadManager.getContext old context is null");

            context = (UploadConfig.getInstance().getContext() == null
                    ? null
                    : UploadConfig.getInstance().getContext().getApplicationContext());
        }

        Logger2.log("VSUploadManager.getContext context isEmpty = " + String.valueOf(context == null));

        return context;
    }

    /**
     * 初始化广播接收者
     */
    private boolean initReceiver() {
        Logger2.log("VSUploadManager.initBroadcastReceiver");

        receiver = new UploadReceiver(this);
        return UploadReceiver.registerTo(receiver, getAppContext());
    }

    /**
     * 初始化服务
     */
    private boolean initService() {

        Logger2.log("VSUploadManager.initService");

        // Sending ADDALL counts as starting the service; on a failed send serviceStarted stays
        // false, and each guarded command tries again.
        if (VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.ADDALL)) {

            serviceStarted = true;
            // May immediately send STARTALL if auto-resume is on and both userId and token are
            // set.
            autoStart();
                return true;

        }

        return false;
    }



    @Override
    public void register(UploadListener listener) {

        Logger2.log("VSUploadManager.register callBack isEmpty" + String.valueOf(listener == null));

        if (listener == null) {
            return;
        }

        // While nothing has been mirrored yet, the service is asked for its tasks; the restored
        // list later reaches this listener through onAllTasks, because the listener is added below
        // either way.
        if (ListUtils.isEmpty(tasks) || ListUtils.isEmpty(tasks.values())) {
            if (retryCount < 3) {
                retryCount++;

                //为空时，重新获取全部任务
                if (serviceStarted || this.initService()) {
                    VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.GETALL);
                }
            }
        } else {
            // Replays the current user's existing tasks at once so a late listener starts in sync.
            listener.onEntitiesRestored(getAllEntities());
        }

        listeners.add(listener);
    }

    @Override
    public void unregister(UploadListener listener) {

        Logger2.log("VSUploadManager.unRegister callBack isEmpty" + String.valueOf(listener == null));

        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    @Override
    public String getUploadDir() {
        // Returns the stored userId.
        return this.userId;
    }

    @Override
    public String getServerHost() {
        // Returns the stored token.
        return this.token;

    }

    /**
     * 更新 user 和 token
     */
    @Override
    public void updateEntity(String userId, String token) {

        Logger2.log("VSUploadManager.setUser");
        this.userId = userId;
        this.token = token;

        // New credentials can satisfy autoStart's checks; for example, after init with an empty
        // token, calling updateEntity("u", "t") with auto-resume on sends STARTALL.
        autoStart();
    }

    private void autoStart() {
        Logger2.log("VSUploadManager.autoStartAllTask");

        // All four conditions must hold: no successful start-all yet, auto-resume enabled, and a
        // non-empty userId and token.
        if (!allStarted && UploadConfig.getInstance().isAutoResume()
                && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {

            Logger2.log("VSUploadManager.autoStartAllTask start");
            // stopAll is the method that sends STARTALL to the service.
            this.stopAll();
        }
    }

    /**
     * 重新开始所有的上传
     */
    @Override
    public void resumeAll() {
        Logger2.log("VSUploadManager.restartTask");

        // Sends RESTART. If the service cannot be started, every task of the current user gets
        // onTaskError with code 1015 instead.
        if (serviceStarted || this.initService()){
            VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.RESTART);

        } else {
            onAllTasksError(new CodeException(1015));
        }
    }

    private void onAllTasksError(CodeException exception) {
        // Iterates a copy so a callback that changes tasks during notification does not disturb
        // the loop; tasks owned by other users are skipped.
        for (VSUploadEntityImpl task : new ArrayList<>(tasks.values())) {
            if (task != null && TextUtils.equals(task.getUserId(), userId)) {
                onTaskError(task.getId(), exception);
            }
        }
    }

    /**
     * 开始所有的上传
     */
    @Override
    public void stopAll() {
        Logger2.log("VSUploadManager.startAllTask");

        if (serviceStarted || this.initService()) {
            // Records whether the STARTALL send succeeded; on failure allStarted stays false and
            // autoStart may try again.
            allStarted = VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.STARTALL);
        } else {
            onAllTasksError(new CodeException(1015));
        }
    }

    /**
     * 停止所有的上传
     */
    @Override
    public void release() {

        Logger2.log("VSUploadManager.stopAllTask");

        // STOPALL goes out only if the service already started; initService is not attempted here.
        if (serviceStarted) {
            VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.STOPALL);
        }
    }

    /**
     * 注销并释放广播接收者
     */
    @Override
    public void pauseAll() {

        Logger2.log("VSUploadManager.destroy");

        // Unregisters from LocalBroadcastManager, then nulls the receiver's manager so a broadcast
        // already being handled stops at onReceive's null check. initialized stays true, so a
        // later init call does not register a new receiver.
        if (receiver != null) {
            UploadReceiver.unregisterFrom(receiver, getAppContext());

            UploadReceiver.clear(receiver);
        }
    }

    /**
     * 开始单个上传
     */
    @Override
    public void setUploadDir(String taskId) {

        Logger2.log("VSUploadManager.startTask taskId : " + taskId);

        // Sends START for the given task, starting the service first if needed. If that fails it
        // returns silently, with no error callback, unlike resumeAll and stopAll.
        if (!serviceStarted && !this.initService()) {
            return;
        }

        VSUploadService.sendActionForTask(getAppContext(), userId, token, VSUploadService.UploadAction.START, taskId);
    }

    /**
     * 停止单个上传
     */
    @Override
    public void setServerHost(String taskId) {

        Logger2.log("VSUploadManager.stopTask taskId : " + taskId);

        // STOP is sent only if the service has started.
        if (serviceStarted) {
            VSUploadService.sendActionForTask(getAppContext(), userId, token, VSUploadService.UploadAction.STOP, taskId);
        }
    }

    /**
     * 删除全部上传
     */
    @Override
    public void clearAll() {

        Logger2.log("VSUploadManager.delAllTask");

        // Sends DELETEALL without checking serviceStarted and leaves the mirror as is. In this
        // class, entries leave tasks only through onTaskSuccess and onFileMissed.
        VSUploadService.sendAction(getAppContext(), userId, token, VSUploadService.UploadAction.DELETEALL);
    }

    /**
     * 查询单个上传内容
     */
    @Override
    public VSUploadEntityImpl getEntity(String taskId) {

        Logger2.log("VSUploadManager.find");

        // Looks up any user's task, unlike getAllEntities, which filters by userId; returns null
        // for an empty id or an unknown id.
        if (ListUtils.isEmpty(tasks) || TextUtils.isEmpty(taskId)) {
            return null;
        }

        return tasks.get(taskId);

    }

    /**
     * 查询全部上传内容
     */
    @Override
    public List<VSUploadEntity> getAllEntities() {

        Logger2.log("VSUploadManager.allTasks");

        List<VSUploadEntity> taskList = new ArrayList<>();

        if (!ListUtils.isEmpty(tasks)) {

            for (VSUploadEntity task : tasks.values()) {

                // Only the current user's tasks are collected, in map order; for example, entries
                // owned by "a", "b" and "a" with userId "a" give a two-element list. A new list is
                // built on each call.
                if (task != null && TextUtils.equals(task.getUserId(), userId)) {
                    taskList.add(task);
                }
            }
        }

        Logger2.log("VSUploadManager.allTasks & size" + taskList.size());

        return taskList;
    }

    /**
     * 查询上传内容，currentUserOnly 为 true 时只返回当前 user 的
     */
    @Override
    public List<VSUploadEntity> getEntities(boolean currentUserOnly) {
        if (ListUtils.isEmpty(tasks)) {
            return new ArrayList<>();
        }

        // With false, every user's tasks are returned. The map never holds null values, because
        // both of its put sites skip null tasks.
        return currentUserOnly ? getAllEntities() : new ArrayList<VSUploadEntity>(tasks.values());
    }

    @Override
    public void deleteEntity(String taskId){
        Logger2.log("VSUploadManager.delTask taskId : " + taskId);

        // Sent without checking serviceStarted; the mirrored entry and its callback stay in place.
        VSUploadService.sendActionForTask(getAppContext(), userId, token, VSUploadService.UploadAction.DELETE, taskId);
    }

    /**
     * 添加上传任务及附属回调
     */
    @Override
    public boolean addTask(@NonNull VSUploadEntityImpl task, @Nullable UploadCallback callBack) {

        // Guarded despite the @NonNull annotation.
        if (task == null) {
            return false;
        }

        // The callback is stored before the service call, so it is already present when the add
        // broadcast arrives. It is kept even if VSUploadService.addTask returns false, and only
        // cancelEntity removes it.
        if (callBack != null) {
            taskCallbacks.put(task.getId(), callBack);
        }

        return VSUploadService.addTask(getAppContext(), userId, token, task);

    }

    @Override
    public void cancelEntity(String taskId) {

        Logger2.log("VSUploadManager.removeTaskCallBack taskId : " + taskId);

        // Drops only the per-task callback. The upload itself is untouched, and listeners keep
        // receiving its events.
        if (!TextUtils.isEmpty(taskId) && taskCallbacks.containsKey(taskId)) {
            taskCallbacks.remove(taskId);
        }
    }

    /*----------------------------------  Notify Part -----------------------------------*/

    private void notifyListeners(Notifier<UploadListener> notifier) {
        Logger2.log("notifyAll for UploadManager");

        if (ListUtils.isEmpty(listeners)) {
            return;
        }

        Logger2.log("notifyAll for UploadManager callBacks size : " + listeners.size());

        // A copy is iterated so a listener may register or unregister during notification.
        ArrayList<UploadListener> callbacks = new ArrayList<>(listeners);
        for (UploadListener callBack : callbacks) {
            if (callBack == null || notifier == null) {
                continue;
            }

            notifier.onNotify(callBack);
        }
    }

    private void notifyTask(String taskId, Notifier<UploadCallback> notifier) {

        Logger2.log("VSUploadManager.notifyTask taskId " + taskId);

        // Only the callback stored under this exact task id is called.
        if (!ListUtils.isEmpty(taskCallbacks) && taskCallbacks.containsKey(taskId)) {
            UploadCallback callBack = taskCallbacks.get(taskId);
            if (callBack == null) {
                return;
            }

            notifier.onNotify(callBack);
        }
    }

    public void onAllTasks(List<VSUploadEntityImpl> tasks) {

        Logger2.log("onAllTask for UploadManager");

        if (ListUtils.isEmpty(tasks)) {
            return;
        }

        Logger2.log("onAllTask for UploadManager for tasks");

        for (VSUploadEntityImpl task : tasks) {

            if (task == null) {
                continue;
            }

            // Each task is put by id, replacing any older entry with that id; tasks missing from
            // the list stay in the map.
            this.tasks.put(task.getId(), task);
        }

        Logger2.log("onAllTask for UploadManager notifyAll");
        // Each listener receives the current user's full list, not just the tasks in this
        // broadcast.
        this.notifyListeners(uploadListener -> {
            Logger2.log("onAllTask for UploadManager notifyAll " + uploadListener.hashCode());
            uploadListener.onEntitiesRestored(getAllEntities());
        });
    }

    public void onTaskAdded(VSUploadEntityImpl task) {
        Logger2.log("VSUploadManager.onAdd");

        if (task == null) {
            return;
        }

        this.tasks.put(task.getId(), task);

        // Listeners get onUploadStart, and the task's own callback gets onTaskAdded.
        this.notifyListeners(callBack -> callBack.onUploadStart(task));

        this.notifyTask(task.getId(), callBack -> callBack.onTaskAdded(task));

    }

    public void onTaskStart(String taskId) {

        Logger2.log("VSUploadManager.onStart taskId " + taskId);

        // Events for ids not in the mirror, including a null id from a missing extra, are dropped
        // here and in the other per-task handlers.
        VSUploadEntityImpl task = getEntity(taskId);

        if (task == null) {
            return;
        }

        // Listeners get onUploadCancelled; the task callback gets onStart.
        this.notifyListeners(uploadListener -> uploadListener.onUploadCancelled(task));

        this.notifyTask(taskId, callBack -> callBack.onStart(task));
    }

    public void onTaskRetry(String taskId) {
        Logger2.log("VSUploadManager.onRetry taskId " + taskId);
        Logger2.log("onRetry for UploadManager");

        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        Logger2.log("onRetry for UploadManager notify");

        this.notifyListeners(callBack -> {
            Logger2.log("onRetry for UploadManager notifyAll " + callBack.hashCode());
            // Listeners get onUploadRemoved; the task stays in the map.
            callBack.onUploadRemoved(task);
        });

        this.notifyTask(taskId, callBack -> {
            Logger2.log("onRetry for UploadManager notifyTask " + callBack.hashCode());
            callBack.onRetry(task);
        });
    }

    public void onTaskCanceled(String taskId) {
        Logger2.log("VSUploadManager.onCanceled taskId " + taskId);

        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        // Listeners get onUploadSuccess, the task callback gets onCanceled, and the task stays
        // mirrored.
        this.notifyListeners(uploadListener -> uploadListener.onUploadSuccess(task));

        this.notifyTask(taskId, callBack -> callBack.onCanceled(task));

    }

    public void onProgress(String taskId, float progress) {

        Logger2.log("VSUploadManager.onProgress taskId " + taskId);
        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        // The progress value is passed on unchanged; the receiver supplies 0.0 when the extra is
        // missing.
        this.notifyListeners(uploadListener -> uploadListener.onUploadProgress(task, progress));

        this.notifyTask(taskId, callBack -> callBack.onProgress(task, progress));
    }

    public void onTaskSuccess(String taskId, String videoId) {

        Logger2.log("VSUploadManager.onSuccess taskId " + taskId);

        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        // The video id is stored on the task before notifying, so both notifications see it.
        // Because the task is removed first, getAllEntities called inside a listener no longer
        // includes it. Its taskCallbacks entry is not removed.
        task.setVideoId(videoId);
        tasks.remove(taskId);

        this.notifyListeners(uploadListener -> uploadListener.onUploadPaused(task));

        this.notifyTask(taskId, callBack -> callBack.onSuccess(task));
    }

    public void onTaskFailed(String taskId, CodeException failed) {

        Logger2.log("VSUploadManager.onFailed taskId " + taskId + "code id " + (failed == null ? -1 : failed.code));
        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        // Listeners get onUploadFailed and the task callback gets onError; the task stays in the
        // map, unlike in onFileMissed.
        this.notifyListeners(uploadListener -> uploadListener.onUploadFailed(task, failed));

        this.notifyTask(taskId, callBack -> callBack.onError(task, failed));

    }

    public void onFileMissed(String taskId, CodeException code) {

        Logger2.log("VSUploadManager.onFileMissed taskId " + taskId);

        VSUploadEntityImpl task = getEntity(taskId);
        if(task == null){
            return;
        }

        // Unlike onTaskFailed, the task is removed from the mirror before the same two
        // notifications are sent.
        tasks.remove(taskId);

        this.notifyListeners(uploadListener -> uploadListener.onUploadFailed(task, code));

        this.notifyTask(taskId, callBack -> callBack.onError(task, code));

    }

    public void onTaskError(String taskId, CodeException exception) {

        Logger2.log("VSUploadManager.onFailed onError " + taskId + "code id " + (exception == null ? -1 : exception.code));

        VSUploadEntityImpl task = getEntity(taskId);
        if (task == null) {
            return;
        }

        // Listeners get onUploadError; the task callback gets onFailed.
        this.notifyListeners(uploadListener -> uploadListener.onUploadError(task, exception));

        this.notifyTask(taskId, callBack -> callBack.onFailed(task, exception));
    }

    public void onNetworkChanged(Device.NetType netType) {

        Logger2.log("VSUploadManager.onNetWorkChanged ");

        this.notifyListeners(uploadListener -> uploadListener.onNetworkChanged(netType));

        // Every stored per-task callback is notified, whatever its task or owner, and a copy is
        // iterated as in notifyListeners.
        if (!ListUtils.isEmpty(taskCallbacks)) {
            ArrayList<UploadCallback> callBacks = new ArrayList<>(taskCallbacks.values());
            for (UploadCallback callBack : callBacks) {
                if (callBack == null) {
                    continue;
                }
                callBack.onNetworkChanged(netType);
            }
        }
    }


    /*----------------------------------  Common Receiver Class  -----------------------------------*/

    public static class UploadReceiver extends BroadcastReceiver {

        /**
         * Becomes null after clear, and onReceive then ignores every broadcast.
         */
        public UploadManager2 manager;                  // VSUploadManager

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || manager == null) {
                return;
            }

            Logger2.log("onReceive action : " + action);

            switch (Common.BroadcastAction.find(action)) {

                case BROADCAST_ACTION_ADDALL:

                    // Only VSUploadEntityImpl items are kept; if none remain, onAllTasks is not
                    // called.
                    List<Parcelable> uploads = intent.getParcelableArrayListExtra("com.yixia.qnUpload.Callback.Extra.addAllSuccess");
                    if (!ListUtils.isEmpty(uploads)) {

                        List<VSUploadEntityImpl> tasks = new ArrayList<>();
                        for (Parcelable parcelable : uploads) {
                            if (parcelable == null || !(parcelable instanceof VSUploadEntityImpl)) {
                                continue;
                            }

                            tasks.add((VSUploadEntityImpl) parcelable);
                        }

                        if (!ListUtils.isEmpty(tasks)) {
                            manager.onAllTasks(tasks);
                        }
                    }
                    break;
                case BROADCAST_ACTION_ADD:

                    Parcelable upload = intent.getParcelableExtra("com.yixia.qnUpload.Callback.Extra.addTaskSuccess");
                    if (upload != null && upload instanceof VSUploadEntityImpl) {
                        manager.onTaskAdded((VSUploadEntityImpl) upload);
                    }
                    break;
                case BROADCAST_ACTION_START:

                    String started = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                    manager.onTaskStart(started);
                    break;
                case BROADCAST_ACTION_PROGRESS:

                    String progressId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                    float progress = intent.getFloatExtra("com.yixia.qnUpload.Callback.Extra.progress", 0.0F);
                    manager.onProgress(progressId, progress);
                    break;
                case BROADCAST_ACTION_SUCCESS:

                    String sucId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                    String videoId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.videoId");
                    manager.onTaskSuccess(sucId, videoId);
                    break;
                case BROADCAST_ACTION_FAILED:

                    // A missing extra, or one that is not a CodeException, is replaced by a
                    // CodeException with code 1014, so the handler always receives a non-null
                    // code.
                    CodeException code = null;
                    Serializable serFailed = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.failed");
                    if (serFailed == null || !(serFailed instanceof CodeException)) {
                        code = new CodeException(1014);
                    } else {
                        code = (CodeException) serFailed;
                    }
                    String errId = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                    manager.onTaskFailed(errId, code);
                    break;
                case BROADCAST_ACTION_ERROR:

                    CodeException error = null;
                    Serializable serError = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.error");
                    if (serError == null || !(serError instanceof CodeException)) {
                        error = new CodeException(1014);
                    } else {
                        error = (CodeException) serError;
                    }
                    String errId2 = intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId");
                    manager.onTaskError(errId2, error);
                    break;
                case BROADCAST_ACTION_FILE_MISSED:

                    CodeException fileMissed = null;
                    // Reads the same failed extra key as the FAILED case.
                    Serializable serFileMissed = intent.getSerializableExtra("com.yixia.qnUpload.Callback.Extra.failed");
                    if (serFileMissed == null || !(serFileMissed instanceof CodeException)) {
                        fileMissed = new CodeException(1014);
                    } else {
                        fileMissed = (CodeException) serFileMissed;
                    }
                    manager.onFileMissed(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"), fileMissed);
                    break;
                case BROADCAST_ACTION_NETWORK_CHANGED:

                    // A missing extra defaults to the code of NetType.UNKNOWN.
                    int netType = intent.getIntExtra("com.yixia.qnUpload.Callback.Extra.netWork", Device.NetType.UNKNOWN.getCode());
                    manager.onNetworkChanged(Device.NetType.find(netType));
                    break;
                case BROADCAST_ACTION_CANCELED:

                    manager.onTaskCanceled(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"));
                    break;
                case BROADCAST_ACTION_RETRY:

                    manager.onTaskRetry(intent.getStringExtra("com.yixia.qnUpload.Callback.Extra.taskId"));
                    break;
                default:
                    break;

            }
        }

        public UploadReceiver(UploadManager2 manager) {
            this.manager = manager;
        }

        public static void clear(UploadReceiver receiver) {
            receiver.detach();
        }

        public static boolean registerTo(UploadReceiver receiver, Context context) {
            return receiver.register(context);
        }

        public static void unregisterFrom(UploadReceiver receiver, Context context) {
            receiver.unregister(context);
        }

        private void detach() {
            this.manager = null;
        }

        private boolean register(Context context) {

            // Returning false with no context makes init report failure.
            if (context == null) {
                return false;
            }

            IntentFilter intentFilter = new IntentFilter();

            // The filter covers every action with a non-empty code, so this one registration
            // serves all switch cases.
            for (Common.BroadcastAction action : Common.BroadcastAction.values()) {
                if (action == null || TextUtils.isEmpty(action.code)) {
                    continue;
                }

                intentFilter.addAction(action.code);
            }

            // Local registration only receives broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);

            return true;
        }

        private void unregister(Context context) {

            if (context == null) {
                return;
            }

            // Unregisters from the same LocalBroadcastManager instance, looked up by context, that
            // register used.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }


}

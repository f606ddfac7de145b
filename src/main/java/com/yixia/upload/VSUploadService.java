/*
 * Runs upload commands sent as intents by the static helpers (addTask, sendAction,
 * sendActionForTask). Each intent's UploadAction code is decoded and carried out on
 * UploadTaskManager, while live tasks are kept in an in-memory map that is mirrored in TaskDbBase.
 * The service also passes itself as the UploadCallback to startTask, so retry, progress, success,
 * failure and config events come back here, are saved, and are sent on as local broadcasts. A
 * network listener pauses every task on mobile networks, keeps the paused ids in retryTaskIds, and
 * restartPendingTasks later empties that set. onCreate must run first, because it creates the task
 * manager and the database that every other path reaches through getInstance.
 */
package com.yixia.upload;

import app.upload2.UploadCallback;
import app.upload2.UploadTaskManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.upload.db.TaskDbBase;
import app.upload5.Notifier;
import app.upload5.UploadConfig;
import app.upload5.UploadManager;
import concurrent.BackgroundTask;
import logging.LogManager;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import util.FollowerSelectListener;
import util.ListUtils;
import app.util6.Logger2;
import util.MediaUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;

import task.TaskResult;
import task.TaskResults;

/**
 * onBind returns null, so the service is driven only by startService intents, each handled
 * synchronously in onStartCommand, plus the UploadCallback methods at the end.
 */
public class VSUploadService extends Service implements UploadCallback{

    /**
     * Extra keys shared by the static senders and handleIntent. EXTRA_ACTION carries an
     * UploadAction.code int, EXTRA_TASK_ID a task id string and EXTRA_ENTITY a Parcelable entity.
     */
    public static final String EXTRA_ACTION = "extra_upload_action";
    public static final String EXTRA_TASK_ID = "extra_upload_taskId";
    public static final String EXTRA_ENTITY = "extra_upload_entity";
    public static final String EXTRA_USER_ID = "extra_upload_userId";
    public static final String EXTRA_TOKEN = "extra_upload_token";

    /**
     * The int code is what travels in the intent; find turns it back into a constant on the
     * receiving side.
     */
    public enum UploadAction {
        UNKNOWN(-1, "unknown", "未知任务不进行操作"),
        ADD(0, "addTask", "添加任务"),
        ADDALL(1, "addAllTask", "添加本地库所有任务"),
        START(2, "startTask", "启动任务"),
        STARTALL(3, "startAllTask", "启动所有任务"),
        RESTART(4, "restartTask", "重启暂停的任务"),
        STOP(5, "stopTask", "暂停任务"),
        STOPALL(6, "stopAllTasks", "暂停所有任务"),
        DELETE(7, "deleteTask", "删除任务"),
        DELETEALL(8, "deleteAllTasks", "删除所有任务"),
        GETALL(9, "getAllTasks", "获取所有任务");

        public int code;

        public String name;

        public String desc;

        UploadAction(int code, String name, String desc) {
            this.code = code;
            this.name = name;
            this.desc = desc;
        }

        /**
         * Linear scan over values(). An unmatched code such as 42 yields UNKNOWN, which has no
         * case in handleIntent's switch and so ends in the default branch as error 1008.
         */
        public static UploadAction find(int code) {
            for (UploadAction action : values()) {
                if (action.code == code) {
                    return action;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Insertion-ordered map from task id to entity for tasks the service currently manages.
     * Restarts and the all-tasks broadcast walk it in the order tasks were added. Entries leave on
     * delete, success, file-missed and every broadcastError.
     */
    public HashMap<String, VSUploadEntityImpl> entities = new LinkedHashMap<>();

    /**
     * One instance, so the same object is registered in onCreate and unregistered in onDestroy.
     */
    public NetworkListener networkListener = new NetworkListener();

    /**
     * Last pair that handleIntent saw with both values non-empty. Network callbacks carry no
     * intent, so the restart they trigger uses these fields, which stay null until such a command
     * arrives.
     */
    public String userId;

    public String token;

    /**
     * Ids to restart later. They are filled by pauseAllTasks and by onFailed in verbose mode, kept
     * in insertion order without duplicates, and copied then emptied by restartPendingTasks.
     */
    public HashSet<String> retryTaskIds = new LinkedHashSet<>();

    public class NetworkListener extends FollowerSelectListener.NetworkChangeListener {

        @Override
        public void onNetworkChanged(Device.NetType type) {
            // 是移动网络
            if (!UploadConfig.getInstance().isSkipCheck()) {
                // With checking on, any mobile type aborts every running task and tells receivers
                // the new network type.
                if (isMobileNetwork(type)) {
                    pauseAllTasks();
                    broadcastNetworkChanged(type);
                }
            }
            // Restart runs when there is a connection and either checking is off or the network is
            // not mobile. With checking off, a change to mobile never pauses anything but still
            // restarts pending ids.
            if (type != Device.NetType.NONE && (UploadConfig.getInstance().isSkipCheck() || !isMobileNetwork(type))) {
                restartPendingTasks(userId, token);
            }
        }

        /**
         * All four mobile variants count as mobile; any other type, including NONE, does not.
         */
        private boolean isMobileNetwork(Device.NetType type) {
            return type == Device.NetType.MOBILE2 || type == Device.NetType.MOBILE3 || type == Device.NetType.MOBILE4
                    || type == Device.NetType.MOBILE;
        }
    }

    /**
     * abortAll reports the ids it stopped, and these are merged into retryTaskIds. The result goes
     * to dispatchResult with no callback, so success broadcasts nothing, while failure reaches
     * broadcastError with an empty task id.
     */
    private void pauseAllTasks() {
        TaskResult fragment = UploadTaskManager.getInstance().abortAll();
        if (fragment.isSuccess() && !ListUtils.isEmpty(fragment.getIds())) {
            // 记录被暂停的任务，供之后重启
            Iterator<String> iterator = fragment.getIds().iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (retryTaskIds.contains(id)) {
                    continue;
                }
                retryTaskIds.add(id);

            }
        }
        dispatchResult(fragment, "", UploadAction.STOPALL, "", null);
    }

    /**
     * Builds a Notifier that, when given an id, broadcasts an intent with the action passed here
     * and that id as the taskId extra, through the local sendBroadcast override.
     */
    private Notifier<String> createCallback(final String action) {
        return new Notifier<String>() {
            @Override
            public void onNotify(String id) {
                Intent intent = new Intent(action);
                intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", id);
                sendBroadcast(intent);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log("VSUploadService.onCreate");
        // The listener registry is initialised before registerNetworkListener at the end of this
        // method uses its instance. The task manager and database are created before any command
        // can reach them.
        FollowerSelectListener.init(this);
        // 初始化
        UploadTaskManager.create(getApplicationContext(), UploadConfig.getInstance().getConcurrencyLimit(),
                UploadConfig.getInstance().getMaxRetryCount(), UploadConfig.getInstance().getVideoIds(),
                UploadConfig.getInstance().getRecorderDir());
        TaskDbBase.init(getApplicationContext());
        LogManager.setLogDir(UploadConfig.getInstance().getLogDir());
        // Fetches the shared LocalBroadcastManager ahead of the first broadcast; the returned
        // instance is not kept.
        LocalBroadcastManager.getInstance(this);
        registerNetworkListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the task manager and stops network callbacks, which would otherwise keep
        // calling into a destroyed service.
        UploadTaskManager.getInstance().release();
        unregisterNetworkListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Strart 启动的service,只有多次startService，多次调用onStartCommand
        handleIntent(intent);
        // Returns the default Service start mode, which is sticky. A restarted service can then
        // receive a null intent, and handleIntent reports that as error 1006.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // A null intent is dropped. Every other broadcast goes through LocalBroadcastManager, so
        // it is delivered only to receivers in this app process.
        if (intent == null) {
            return;
        }
        Logger2.log("sendBroadcast action : " + intent.getAction());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void broadcastNetworkChanged(Device.NetType type) {
        Intent intent = new Intent();
        // The network type travels as its code, so receivers compare codes rather than enum
        // values.
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.netWork", type.getCode());
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_NETWORK_CHANGED);
    }

    /**
     * The set is copied and cleared before matching, so ids with no entity in the map are dropped
     * for good. For example, pending {a, b} with only a in the map starts a and forgets b. Results
     * of startTask are not checked here.
     */
    private void restartPendingTasks(String userId, String token) {
        if (ListUtils.isEmpty(retryTaskIds)) {
            return;
        }
        ArrayList<String> taskIds = new ArrayList<>(retryTaskIds);
        retryTaskIds.clear();

        Collection<VSUploadEntityImpl> entities = this.entities.values();
        if (entities.isEmpty()) {
            return;
        }
        Iterator<VSUploadEntityImpl> iterator = entities.iterator();
        while (iterator.hasNext()) {
            VSUploadEntityImpl entity = iterator.next();
            if (entity != null && taskIds.contains(entity.getId())) {
                UploadTaskManager.getInstance().startTask(entity.getId(), userId, token, this);
            }
        }
    }

    /**
     * Starts every cached entity whose userId equals the argument. TextUtils.equals treats two
     * nulls as equal, so a null userId matches entities that also have none. Start results are
     * ignored.
     */
    private void startUserTasks(String userId, String token) {
        Collection<VSUploadEntityImpl> entities = this.entities.values();
        if (entities.isEmpty()) {
            return;
        }
        Iterator<VSUploadEntityImpl> iterator = entities.iterator();
        while (iterator.hasNext()) {
            VSUploadEntityImpl entity = iterator.next();
            if (entity != null && TextUtils.equals(userId, entity.getUserId())) {
                UploadTaskManager.getInstance().startTask(entity.getId(), userId, token, this);
            }
        }
    }

    private void registerNetworkListener() {
        FollowerSelectListener.getInstance().register(networkListener);
    }

    private void unregisterNetworkListener() {
        FollowerSelectListener.getInstance().unregister(networkListener);
    }

    private void handleIntent(Intent intent) {
        // A null intent still produces an error broadcast, with an empty task id.
        if (intent == null) {
            Logger2.log("VSUploadService.action intent is null");
            broadcastError("", new CodeException(1006, "onStartCommand intent is null"));
            return;
        }
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        // The action extra is checked for presence, because getIntExtra alone cannot tell a
        // missing extra from an explicit UNKNOWN.
        if (!intent.hasExtra(EXTRA_ACTION)) {
            Logger2.log("VSUploadService.action no find action");
            broadcastError(taskId, new CodeException(1007, "no find action"));
            return;
        }
        int actionCode = intent.getIntExtra(EXTRA_ACTION, UploadAction.UNKNOWN.code);

        // This command's pair comes from UploadManager. The fields change only when both values
        // are non-empty, so the network listener keeps the last complete pair, while this call
        // uses the locals even when they are empty.
        String userId = UploadManager.getInstance().getUploadDir();
        String token = UploadManager.getInstance().getServerHost();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            this.userId = userId;
            this.token = token;
        }
        UploadAction action = UploadAction.find(actionCode);
        Logger2.log("VSUploadService.action action " + action);
        switch (action) {
            case ADD:
                handleAdd(intent, userId, token);
                break;
            case ADDALL:
                addAllTasks();
                break;
            // In verbose mode, pending tasks restart before this one. Success is silent here;
            // later state reaches receivers through the callback methods.
            case START:
                // 单条task启动时，先重启之前被暂停的任务
                if (UploadConfig.getInstance().isVerbose()) {
                    restartPendingTasks(userId, token);
                }
                TaskResult fragment = UploadTaskManager.getInstance().startTask(taskId, userId, token, this);
                dispatchResult(fragment, taskId, UploadAction.START, taskId, null);
                break;
            case STARTALL:
                startUserTasks(userId, token);
                break;
            case RESTART:
                restartPendingTasks(userId, token);
                break;
            case STOP:
                // A failed stop goes to broadcastError, which also removes the task from the map
                // and the manager.
                TaskResult refragment = UploadTaskManager.getInstance().stopTask(taskId);
                dispatchResult(refragment, taskId, UploadAction.STOP, taskId, null);
                break;
            case STOPALL:
                pauseAllTasks();
                break;
            case DELETE:
                // The task leaves the manager and the map before the database row. A database
                // failure only adds a 1012 error broadcast, and a successful delete broadcasts
                // nothing.
                UploadTaskManager.getInstance().removeTask(taskId);
                this.entities.remove(taskId);
                if (!TaskDbBase.getInstance().deleteTask(taskId)) {
                    dispatchResult(TaskResults.failure(new CodeException(1012, "failed for delete data from db")), taskId, UploadAction.DELETE, taskId, null);
                }
                break;
            case DELETEALL:
                // Memory and the manager are emptied first, whatever the database then reports.
                UploadTaskManager.getInstance().clearAll();
                this.entities.clear();
                if (!TaskDbBase.getInstance().clearAll()) {
                    dispatchResult(TaskResults.failure(new CodeException(1012, "failed for clear data from db")),
                            taskId, UploadAction.DELETEALL, taskId, null);
                }
                break;
            case GETALL:
                // Re-sends the current map. When the map is empty, no broadcast is sent at all.
                broadcastAllAdded();
                break;
            default:
                // Reached by UNKNOWN, since it has no case of its own.
                broadcastError(taskId, new CodeException(1008, "unknown action"));
                break;
        }
    }

    /**
     * Checks run in order: null intent (1006), missing extra (1001), null entity (1001), wrong
     * type (1011). Any CodeException becomes a failure result. The entity goes to the manager
     * first, and it is cached, saved and started only when that add succeeds.
     */
    private void handleAdd(Intent intent, String userId, String token) {
        TaskResult fragment;
        VSUploadEntityImpl action = null;
        try {
            if (intent == null) {
                throw new CodeException(1006, "intent is null");
            }
            if (!intent.hasExtra(EXTRA_ENTITY)) {
                throw new CodeException(1001, "no find task entity");
            }
            Parcelable entity = intent.getParcelableExtra(EXTRA_ENTITY);
            if (entity == null) {
                throw new CodeException(1001, "task entity is null");
            }
            if (!(entity instanceof VSUploadEntityImpl)) {
                throw new CodeException(1011, "task entity type is error");
            }
            action = (VSUploadEntityImpl) entity;
            fragment = UploadTaskManager.getInstance().addTask(action);
            if (fragment.isSuccess()) {
                String id = action.getId();
                // 数据需要针对上传文件发生变化而更新
                VSUploadEntityImpl cache = findEntity(id);
                // New id: the entity itself becomes the cached object and is inserted into the
                // database.
                if (cache == null) {
                    // 缓存交给service
                    entities.put(id, action);
                    TaskDbBase.getInstance().addTask(action);
                } else {
                    // 针对可能相同视频的处理，更改路径的情况进行处理
                    if (action instanceof VSUploadVideoEntityImpl && cache instanceof VSUploadVideoEntityImpl) {
                        VSUploadVideoEntityImpl cacheVideo = (VSUploadVideoEntityImpl) cache;
                        VSUploadVideoEntityImpl actionVideo = (VSUploadVideoEntityImpl) action;
                        // 更换了文件路径或者封面路径，那么想当于重新上传一个文件
                        if (!TextUtils.equals(cacheVideo.getVideoPath(), actionVideo.getVideoPath()) ||
                                !TextUtils.equals(cacheVideo.getCover(), actionVideo.getCover())) {
                            cacheVideo.setVideoPath(actionVideo.getVideoPath());
                            cacheVideo.setCover(actionVideo.getCover());
                            cacheVideo.setVideoId("");
                            cacheVideo.setVideoUploadId("");
                            cacheVideo.setProgress(0f);
                            cacheVideo.setUploadProgress(0f);
                            cacheVideo.setCoverPath(actionVideo.getCoverPath());

                        }
                        cacheVideo.setSize(actionVideo.getSize());
                        cacheVideo.setDuration(actionVideo.getDuration());
                    }
                    // userId comes from this command, not from the entity. After the database
                    // update, action points to the cached object, so the broadcast carries that
                    // instance.
                    cache.setTitle(action.getTitle());
                    cache.setUserId(userId);
                    cache.setDesc(action.getDesc());
                    TaskDbBase.getInstance().updateTask(id, cache);
                    action = cache;
                }
                if (UploadConfig.getInstance().isVerbose()) {
                    restartPendingTasks(userId, token);
                }
                // The start result replaces the add result, so the outcome sent below reflects
                // whether the task actually started.
                fragment = UploadTaskManager.getInstance().startTask(id, userId, token, this);
            }
        } catch (CodeException e) {
            fragment = TaskResults.failure(e);
        }
        // On success, receivers get the entity under the ADD action. On failure, the id is empty
        // only when parsing failed before action was set, and broadcastError then also removes
        // that id from the map and the manager.
        dispatchResult(fragment, action != null ? action.getId() : "", UploadAction.ADD, action, new Notifier<VSUploadEntityImpl>() {
            @Override
            public void onNotify(VSUploadEntityImpl data) {
                Intent intent = new Intent();
                intent.putExtra("com.yixia.qnUpload.Callback.Extra.addTaskSuccess", data);
                sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_ADD);
            }
        });
    }

    private VSUploadEntityImpl findEntity(String id) {
        // Returns null both for an empty map and for an unknown id.
        if (ListUtils.isEmpty(entities)) {
            return null;
        }
        return entities.get(id);
    }

    private void addAllTasks() {

        // Loads every saved task. Finished video tasks are queued for file cleanup and finished
        // non-video tasks are skipped. Unfinished ones are added to the manager, cached only when
        // the add succeeds, and not started here.
        List<VSUploadEntityImpl> list = TaskDbBase.getInstance().getAllTasks();
        if (ListUtils.isEmpty(list)) {
            return;
        }
        List<VSUploadVideoEntity> finished = new ArrayList<>();
        Iterator<VSUploadEntityImpl> iterator = list.iterator();
        while (iterator.hasNext()) {
            VSUploadEntityImpl entity = iterator.next();
            if (entity == null) {
                continue;
            }
            if (entity.isFinished()) {
                if (entity instanceof VSUploadVideoEntity) {
                    finished.add((VSUploadVideoEntity) entity);
                }
                continue;
            }
            if (UploadTaskManager.getInstance().addTask(entity).isSuccess()) {
                entities.put(entity.getId(), entity);
            }
        }
        deleteVideoFiles(finished);
        // The broadcast lists the whole map, including tasks added by earlier commands.
        broadcastAllAdded();
    }

    private void deleteVideoFiles(List<VSUploadVideoEntity> finished) {
        if (ListUtils.isEmpty(finished)) {
            return;
        }
        try {
            VSUploadVideoEntity[] array = finished.toArray(new VSUploadVideoEntity[finished.size()]);
            new BackgroundTask<VSUploadVideoEntity>() {
                @Override
                public void doInBackground(VSUploadVideoEntity... params) {
                    // Runs off the calling thread. isFinished is checked again per entity, and
                    // each deletion has its own guard, so a failure on the cover still lets the
                    // video file and the database row be removed.
                    if (ListUtils.isArrayEmpty(params)) {
                        return;
                    }
                    for (VSUploadVideoEntity video : params) {
                        if (video != null && video.isFinished()) {
                            try {
                                MediaUtils.deleteFile(video.getCover());
                            } catch (Throwable e) {
                                Logger2.logError("dld cover file", e);
                            }
                            try {
                                MediaUtils.deleteFile(video.getVideoPath());
                            } catch (Throwable e) {
                                Logger2.logError("dld video file", e);
                            }
                            TaskDbBase.getInstance().deleteTask(video.getId());
                        }
                    }
                }
            }.execute(array);
        } catch (Exception e) {
            Logger2.logError("dld upload video", e);
        }
    }

    private void broadcastAllAdded() {
        if (ListUtils.isEmpty(entities)) {
            return;
        }
        Intent intent = new Intent();
        // A new list is built, so receivers see the map's contents as of this moment, not later
        // changes.
        intent.putParcelableArrayListExtra("com.yixia.qnUpload.Callback.Extra.addAllSuccess", new ArrayList<>(entities.values()));
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_ADDALL);
    }

    private void broadcastError(String taskId, CodeException e) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.error", e);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_ERROR);
        // Besides broadcasting, the task is forgotten in memory and in the manager. Its database
        // row is left untouched.
        entities.remove(taskId);
        UploadTaskManager.getInstance().removeTask(taskId);
    }

    private void broadcastFileMissed(String taskId, CodeException e) {
        // Removal comes before the broadcast, and the error travels under the failed key with the
        // FILE_MISSED action.
        UploadTaskManager.getInstance().removeTask(taskId);
        entities.remove(taskId);
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.failed", e);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_FILE_MISSED);
    }

    /**
     * 添加上传任务
     *
     * @return 表示是否成功发送给service处理
     */
    public static boolean addTask(Context context, String userId, String token, VSUploadEntityImpl entity) {
        if (context == null) {
            return false;
        }
        // The explicit component targets this service. A null entity is still sent, and handleAdd
        // rejects it with code 1001.
        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, UploadAction.ADD.code);
        intent.putExtra(EXTRA_ENTITY, entity);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        return startServiceSafely(context, intent);
    }

    /**
     * 不包括单条task的control操作
     *
     * @return 表示是否成功发送给service处理
     */
    public static boolean sendAction(Context context, String userId, String token, UploadAction action) {
        if (action == null || context == null) {
            return false;
        }
        // No task id is set, so handleIntent reads null; that fits only actions that need none,
        // such as STARTALL, STOPALL, RESTART, ADDALL, DELETEALL and GETALL.
        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, action.code);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        return startServiceSafely(context, intent);
    }

    /**
     * 对单条task的操作
     *
     * @param action  操作类型
     * @param taskId  任务id
     */
    public static boolean sendActionForTask(Context context, String userId, String token, UploadAction action, String taskId) {
        if (action == null || context == null) {
            return false;
        }
        Intent intent = new Intent(context, VSUploadService.class);
        intent.putExtra(EXTRA_ACTION, action.code);
        // A null taskId is passed through unchanged, and handleIntent forwards it to the manager
        // call for the chosen action.
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        return startServiceSafely(context, intent);
    }

    public static boolean startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        // startService can throw, for example when a background app starts a service on newer
        // Android releases. True means only that the request reached the system, not that the
        // command was handled.
        try {
            context.startService(intent);
            return true;
        } catch (Throwable e) {
            Logger2.log("start", e);
        }
        return false;
    }

    private void broadcastRetry(String taskId) {
        Logger2.log("onRetry and sendBroadcast");
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_RETRY);
    }

    private void broadcastStart(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_START);
    }

    /**
     * Progress 100 is sent before the success intent, so progress receivers see completion first.
     */
    private void broadcastSuccess(String taskId, String videoId) {
        // 发送成功通知
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.progress", 100f);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_PROGRESS);

        Intent successIntent = new Intent();
        successIntent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        successIntent.putExtra("com.yixia.qnUpload.Callback.Extra.videoId", videoId);
        sendBroadcastAction(successIntent, Common.BroadcastAction.BROADCAST_ACTION_SUCCESS);
    }

    private void broadcastProgress(float progress, String taskId) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.progress", progress);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_PROGRESS);
    }

    /**
     * Unlike broadcastError, this leaves the task in the map and in the manager.
     */
    private void broadcastFailed(String taskId, CodeException e) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.failed", e);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_FAILED);
    }

    private void broadcastCancel(String taskId) {
        Intent intent = new Intent();
        intent.putExtra("com.yixia.qnUpload.Callback.Extra.taskId", taskId);
        sendBroadcastAction(intent, Common.BroadcastAction.BROADCAST_ACTION_CANCELED);
    }

    /**
     * A null result becomes error 1013 naming the action code, for example "action is 2" for
     * START. Success runs the optional callback, and failure goes to broadcastError, which also
     * removes the task.
     */
    private <T> void dispatchResult(TaskResult fragment, String taskId, UploadAction action, T data,
                                    Notifier<T> callback) {
        if (fragment == null) {
            broadcastError(taskId,
                    new CodeException(1013, String.format(Locale.getDefault(), "action is %d", action.code)));
            return;
        }
        if (fragment.isSuccess()) {
            if (callback != null) {
                callback.onNotify(data);
            }
        } else {
            broadcastError(taskId, fragment.getError());
        }
    }

    public void sendBroadcastAction(Intent intent, Common.BroadcastAction action) {
        // Returns only when both are null. A null intent is replaced by an empty one, and the
        // intent keeps its own action when the enum's code is empty.
        if (action == null && intent == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (action != null && !TextUtils.isEmpty(action.code)) {
            intent.setAction(action.code);
        }
        Logger2.log("sendBroadcast action : " + intent.getAction());
        sendBroadcast(intent);
    }

    @Override
    public void onRetry(String taskId) {
        // UploadTaskManager calls the methods below during an upload; each forwards the event,
        // saving state first where needed.
        broadcastRetry(taskId);
    }

    @Override
    public void onCanceled(String taskId) {
        broadcastCancel(taskId);
    }

    @Override
    public void onTaskStarted(String taskId) {
        broadcastStart(taskId);
    }

    @Override
    public void onProgress(String taskId, VSUploadDataEntity entity, float progress) {
        // Updates from unknown tasks or without a data entity are ignored. Stored progress only
        // rises: with 0.4 stored, a report of 0.3 writes nothing. The task's overall progress is
        // broadcast on every call, whether or not anything changed.
        VSUploadEntityImpl task = findEntity(taskId);
        if (task == null || entity == null) {
            return;
        }
        float cache = entity.getProgress();
        if (progress > cache) {
            entity.setProgress(progress);
            TaskDbBase.getInstance().updateDataProgress(taskId, entity.getId(), progress);
        }
        broadcastProgress(task.getProgress(), taskId);
    }

    @Override
    public void onSuccess(String taskId, String videoId) {
        // 更新成功
        TaskDbBase.getInstance().completeTask(taskId, videoId);
        // 若任务在内存中，标记为完成并移出缓存
        VSUploadEntityImpl cache = findEntity(taskId);
        if (cache != null) {
            cache.setFinished(true);
            entities.remove(taskId);
        }
        broadcastSuccess(taskId, videoId);
    }

    @Override
    public void onFailed(String taskId, CodeException e) {
        // Code 1254 takes the file-missed path: the task is dropped and no retry is queued.
        if (e != null && e.code == 1254) {
            broadcastFileMissed(taskId, e);
            return;
        }
        // In verbose mode, the failed id is queued and everything else is paused. All of these
        // restart on the next non-mobile connection, START or ADD. The task stays in the map, and
        // e may be null when it reaches the broadcast.
        if (UploadConfig.getInstance().isVerbose()) {
            retryTaskIds.add(taskId);
            pauseAllTasks();
        }
        broadcastFailed(taskId, e);
    }

    @Override
    public void onConfigUpdated(String taskId, VSUploadDataEntity entity, VSConfigDataEntity value) {
        if (entity != null) {
            // The database write happens first, even with a null value. Each field then falls back
            // to an empty string when value is null.
            TaskDbBase.getInstance().updateConfigData(taskId, entity.getId(), value);
            entity.setCoverUrl(value == null ? "" : value.getCoverUrl());
            entity.setFileKey(value == null ? "" : value.getFileKey());
            entity.setUploadId(value == null ? "" : value.getUploadId());
            entity.setBase64Key(value == null ? "" : value.getBase64Key());
            entity.setToken(value == null ? "" : value.getToken());
        }
    }

    @Override
    public void onTaskFinished(String taskId, VSUploadDataEntity entity) {
        if (entity != null) {
            // Marks a single data entity complete in storage and in memory; no broadcast is sent
            // for this step.
            TaskDbBase.getInstance().markDataCompleted(taskId, entity.getId());
            entity.setFinished(true);
        }
    }

    @Override
    public void updateTaskInfo(String taskId, String uploadId, String token) {
        // Storage is always updated; the in-memory copy changes only when the task is cached.
        TaskDbBase.getInstance().updateConfig(taskId, uploadId, token);
        VSUploadEntityImpl task = findEntity(taskId);
        if (task != null) {
            task.setUploadId(uploadId);
            task.setToken(token);
        }
    }


}

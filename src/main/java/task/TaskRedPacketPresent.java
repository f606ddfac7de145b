/*
 * Picks red-packet tasks to show and caps how many times each task is shown per day, keeping
 * per-task counts in app preferences. The constructor loads today's counts, or clears counts saved
 * on another day. safeQueryTask then fetches the task list once, drops inactive and used-up tasks,
 * and attaches ad configs. onInitToPlay gates display, hasTaskRedPacketTask reports whether
 * anything can be shown, pickTaskRedPacket draws a random task and saves its new count, and
 * onTaskFinish drops a completed task from the in-memory list.
 */
package task;

import android.text.TextUtils;

import api.ApiResult;

import app.api2.WebUrls;

import app.prefs3.AppPreferences;

import com.mirovex.v3.model.taskcenterbean.TaskAdConfig;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.mirovex.v3.model.taskcenterbean.TaskRedPacketWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import kotlin.random.RandomKt;
import kotlin.text.StringsKt;

public final class TaskRedPacketPresent {
    // Values of dataRequestStatus
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = -1;
    public static final String RECORD_DATA_KEY = "task_red_packet_display_record_data";
    public static final String RECORD_DATE_TIME_KEY = "task_red_packet_display_record_dateTime";
    public static final String ENTRY_SEPARATOR = ";";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final Companion Companion = new Companion();

    /**
     * Guards safeQueryTask: a request starts only from STATUS_IDLE or STATUS_FAILED, so a failed
     * load can be retried but a loaded one is never fetched again.
     */
    public int dataRequestStatus;
    /**
     * Set by pickTaskRedPacket and cleared by onInitToPlay; while true, hasTaskRedPacketTask
     * reports a task even if the list has since emptied.
     */
    public boolean oneTaskShow;
    public boolean allowTaskShow;
    /**
     * Null until a successful response arrives. pickTaskRedPacket and onTaskFinish change its task
     * list in place.
     */
    public TaskRedPacketWrapper taskRedPacketWrapper;
    /**
     * Maps task id to the number of times it was shown today, filled from preferences by the
     * constructor and updated on each pick.
     */
    public final HashMap<String, Integer> mRecord;
    public final TaskRedPacketView taskRedPacketView;
    
    /**
     * 从红包列表中随机获取一个红包任务
     * 需要检查展示次数
     * 需要更新展示次数
     * 需要更新本次已展示了任务信息
     */
    public final TaskNodeBean pickTaskRedPacket() {
        // Nothing is returned until onInitToPlay(true) has been called and a query has stored a
        // wrapper.
        if (allowTaskShow && taskRedPacketWrapper != null) {
            List<TaskNodeBean> taskList = taskRedPacketWrapper.getTaskList();
            if (taskList != null && !taskList.isEmpty()) {
                int size = taskRedPacketWrapper.getTaskList().size();
                if (size > 0) {
                    // The generator is seeded with the current millisecond, and nextInt(size)
                    // yields an index from 0 to size - 1.
                    int index = RandomKt.Random(System.currentTimeMillis()).nextInt(size);
                    TaskNodeBean item = taskRedPacketWrapper.getTaskList().get(index);
                    Integer shown = mRecord.get(item.getTaskId());
                    if (shown == null) {
                        shown = 0;
                    }
                    int count = shown + 1;
                    mRecord.put(item.getTaskId(), count);
                    // With a daily limit of 3, a task shown twice before goes to count 3 and
                    // leaves the list, so it cannot be drawn again. If the limit is zero or less,
                    // every pick removes its task.
                    if (count >= taskRedPacketWrapper.getDayShowNum()) {
                        taskRedPacketWrapper.getTaskList().remove(index);
                    }
                    // The whole map is rewritten on each pick, so a pick's count survives a
                    // restart on the same day.
                    saveRecord();
                    oneTaskShow = true;
                    return item;
                }
            }
        }
        return null;
    }
    
    /**
     * Resets the shown flag and sets whether tasks may be shown.
     */
    public final void onInitToPlay(boolean allow) {
        // Called before each play session, so hasTaskRedPacketTask looks at the list again rather
        // than at an earlier pick.
        oneTaskShow = false;
        allowTaskShow = allow;
    }
    
    /**
     * 完成任务，删除本地信息
     */
    public final void onTaskFinish(String taskId) {
        // A null or blank id changes nothing.
        if (taskId == null || StringsKt.isBlank(taskId)) {
            return;
        }
        if (taskRedPacketWrapper != null) {
            List<TaskNodeBean> taskList = taskRedPacketWrapper.getTaskList();
            if (taskList != null && !taskList.isEmpty()) {
                Iterator<TaskNodeBean> iterator = taskRedPacketWrapper.getTaskList().iterator();
                while (iterator.hasNext()) {
                    TaskNodeBean item = iterator.next();
                    if (TextUtils.equals(item.getTaskId(), taskId)) {
                        // Only the first task with a matching id is removed. Its display count in
                        // mRecord is kept.
                        iterator.remove();
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * 当前房间是否有可用的任务进来
     */
    public final boolean hasTaskRedPacketTask() {
        if (!allowTaskShow) {
            return false;
        }
        // Once a task has been picked this session, the list is not checked again.
        if (!oneTaskShow) {
            if (taskRedPacketWrapper == null) {
                return false;
            }
            List<TaskNodeBean> taskList = taskRedPacketWrapper.getTaskList();
            if (taskList == null || taskList.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Writes entries as "id=count;" with a trailing separator, in HashMap iteration order, for
     * example "a=2;b=1;". Only the data key is written; the constructor sets the date key.
     */
    private final void saveRecord() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : mRecord.entrySet()) {
            builder.append(entry.getKey());
            builder.append(KEY_VALUE_SEPARATOR);
            builder.append(entry.getValue().intValue());
            builder.append(ENTRY_SEPARATOR);
        }
        AppPreferences.getInstance().putString(RECORD_DATA_KEY, builder.toString());
    }
    
    public final void safeQueryTask() {
        if (dataRequestStatus != STATUS_LOADING && dataRequestStatus != STATUS_LOADED) {
            dataRequestStatus = STATUS_LOADING;
            NetGo.post(WebUrls.Task.RED_PACKET_TASK_LIST).requestType(200)
                    .enqueue(new JavaBeanCallback<ApiResult<TaskRedPacketWrapper>>() {
                @Override
                public void onFailure(NetException e) {
                    // The stored wrapper is left as it was, and the status allows a later retry.
                    dataRequestStatus = STATUS_FAILED;
                }

                @Override
                public void onSuccess(NetResponse<ApiResult<TaskRedPacketWrapper>> response) {
                    // Marked loaded even when the body or data is null; the wrapper then becomes
                    // null and no further query is made.
                    dataRequestStatus = STATUS_LOADED;
                    TaskRedPacketWrapper wrapper = null;
                    if (response != null) {
                        ApiResult<TaskRedPacketWrapper> body = response.getBody();
                        if (body != null) {
                            TaskRedPacketWrapper data = body.getData();
                            if (data != null) {
                                // Keep only non-null tasks with status 0
                                List<TaskNodeBean> taskList = data.getTaskList();
                                if (taskList != null) {
                                    Iterator<TaskNodeBean> iterator = taskList.iterator();
                                    while (iterator.hasNext()) {
                                        TaskNodeBean item = iterator.next();
                                        // Tasks that are null or have any status other than 0 are
                                        // removed.
                                        if (item == null || item.getStatus() != 0) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                // Drop tasks already shown the daily number of times
                                List<TaskNodeBean> remaining = data.getTaskList();
                                if (remaining != null) {
                                    Iterator<TaskNodeBean> iterator = remaining.iterator();
                                    while (iterator.hasNext()) {
                                        TaskNodeBean item = iterator.next();
                                        Integer shown = mRecord.get(item.getTaskId());
                                        if (shown == null) {
                                            shown = 0;
                                        }
                                        // Counts include those loaded at construction and any
                                        // picks made before this response arrived.
                                        if (shown.intValue() >= data.getDayShowNum()) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                Map<String, TaskAdConfig> config = data.getConfig();
                                // A task with a null id is looked up under the empty key.
                                if (config != null && !config.isEmpty() && data.getTaskList() != null) {
                                    for (TaskNodeBean task : data.getTaskList()) {
                                        String taskId = task.getTaskId();
                                        if (taskId == null) {
                                            taskId = "";
                                        }
                                        TaskAdConfig adConfig = data.getConfig().get(taskId);
                                        if (adConfig != null) {
                                            task.setAdConfig(adConfig);
                                        }
                                    }
                                }
                                wrapper = data;
                            }
                        }
                    }
                    // Replaces any earlier wrapper, together with the changes pick and finish made
                    // to it.
                    taskRedPacketWrapper = wrapper;
                }
            });
        }
    }
    
    public TaskRedPacketPresent(TaskRedPacketView mTaskRedPacketView) {
        super();
        taskRedPacketView = mTaskRedPacketView;
        mRecord = new HashMap<>();
        String recordData = AppPreferences.getInstance().getString(RECORD_DATA_KEY, "");
        String recordDate = AppPreferences.getInstance().getString(RECORD_DATE_TIME_KEY, "");
        // An eight-digit year-month-day string, so stored counts are tied to one calendar day.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // Counts from the same day are reloaded. Otherwise the stored data is cleared, which
        // resets every daily limit.
        if (TextUtils.equals(recordDate, today)) {
            if (recordData != null) {
                // Today's entries are loaded into mRecord
                List entries = StringsKt.split(recordData, new String[]{ENTRY_SEPARATOR}, false, 0);
                if (entries != null && !entries.isEmpty()) {
                    for (Object entry : entries) {
                        List pair = StringsKt.split((String) entry, new String[]{KEY_VALUE_SEPARATOR}, false, 0);
                        if (pair.size() == 2 && !TextUtils.isEmpty((CharSequence) pair.get(0))) {
                            // A count that is not an integer makes Integer.valueOf throw
                            // NumberFormatException from the constructor.
                            mRecord.put((String) pair.get(0), Integer.valueOf((String) pair.get(1)));
                        }
                    }
                }
            }
        } else {
            AppPreferences.getInstance().putString(RECORD_DATA_KEY, "");
        }
        // The date is always set to today, so the first construction on a later day clears the
        // counts.
        AppPreferences.getInstance().putString(RECORD_DATE_TIME_KEY, today);
    }
    
    /**
     * Has no members of its own; it is reachable only through the static Companion field.
     */
    public static final class Companion {
        
        public Companion() {
            super();
        }
    }
}

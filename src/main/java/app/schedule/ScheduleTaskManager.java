/*
 * Builds a fixed list of DelayedTasks and starts each one on the supplied Handler when execute is
 * called.
 */
package app.schedule;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.common.log.AppLog;

public final class ScheduleTaskManager {

    public List<DelayedTask> tasks;

    public ScheduleTaskManager(Handler handler, Context context) {
        tasks = new ArrayList<>(3);
        // A delay of 0 makes schedule use handler.post, so the first check runs on the next
        // handler turn; retries come every 15000 ms.
        tasks.add(new DeviceIdTask(handler, 0, 15 * 1000));
    }

    public static ScheduleTaskManager create(Handler handler, Context context) {
        return new ScheduleTaskManager(handler, context);
    }


    public void execute() {
        AppLog.d("[ScheduleTaskManager] execute, task size=" + tasks.size());
        for (DelayedTask task : tasks) {
            try {
                // A Throwable from one task is dropped so the remaining tasks are still scheduled.
                task.schedule();
            } catch (Throwable t) {
                continue;
            }
        }
    }

}

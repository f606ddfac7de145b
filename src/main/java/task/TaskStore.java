package task;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the file download tasks of the app by id, so a second request for the same url and save
 * path finds the running (or paused) task instead of starting another; with each task the tag its
 * requester gave, and for each url the file it is saved to.
 */
public class TaskStore {

    private static final TaskStore INSTANCE = new TaskStore();

    public final Map<Integer, BaseDownloadTask> tasks = new ConcurrentHashMap<>();
    public final Map<Integer, Object> tags = new ConcurrentHashMap<>();
    public final Map<String, String> targets = new ConcurrentHashMap<>();

    public static TaskStore getInstance() {
        return INSTANCE;
    }

    /** the task of this id, or null */
    public BaseDownloadTask getTask(int id) {
        return tasks.get(id);
    }

    public void add(BaseDownloadTask task) {
        if (task != null) {
            tasks.put(task.getId(), task);
        }
    }

    public void setTag(int id, Object tag) {
        if (tag == null) {
            tags.remove(id);
        } else {
            tags.put(id, tag);
        }
    }

    public void putTarget(String url, String target) {
        if (url != null && target != null) {
            targets.put(url, target);
        }
    }
}

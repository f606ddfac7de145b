package report;

/**
 * Runs the user tasks a screen completes by id (7: opening the toolbar's activity page): each run
 * is reported as the task's completion event.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void runTask(int taskId) {
        ActionReporter.send("task_run", "taskId", taskId);
    }
}

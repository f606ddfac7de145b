package task;

import java.util.List;

import yixia.lib.core.exception.CodeException;

/**
 * Makes the upload manager's action results. A failure without an error counts as success.
 */
public final class TaskResults {

    private TaskResults() {
    }

    public static TaskResult success() {
        return new TaskResult(null, null);
    }

    public static TaskResult success(List<String> ids) {
        return new TaskResult(null, ids);
    }

    public static TaskResult failure(CodeException error) {
        return new TaskResult(error, null);
    }
}

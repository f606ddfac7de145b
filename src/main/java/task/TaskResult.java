package task;

import java.util.Collections;
import java.util.List;

import yixia.lib.core.exception.CodeException;

/**
 * The outcome of one upload manager action (add, start, stop, remove, abort all): success with the
 * ids it touched, or the error it failed with.
 */
public class TaskResult {

    public final CodeException error;
    public final List<String> ids;

    public TaskResult(CodeException error, List<String> ids) {
        this.error = error;
        this.ids = ids == null ? Collections.<String>emptyList() : ids;
    }

    /** no error */
    public boolean isSuccess() {
        return error == null;
    }

    /** the error, null on success */
    public CodeException getError() {
        return error;
    }

    /** the ids of the tasks the action touched (abortAll: the tasks it stopped) */
    public List<String> getIds() {
        return ids;
    }
}

/*
 * Runs the operator's full read as a Task and leaves the list of stored records in the inherited
 * result.
 */
package app.download.store;

import task.Task;

public class QueryRecordsTask extends Task {

    public DownloadRecordOperator operator;

    public QueryRecordsTask(DownloadRecordOperator operator, TaskCallback callback) {
        super(callback);
        this.operator = operator;

    }

    @Override
    public void execute() {

        result = operator.getDownloadObjects();

    }
}

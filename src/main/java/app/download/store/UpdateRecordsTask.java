/*
 * Wraps a batch update as a Task. The records are copied when the task is built, and execute
 * stores the return value of the operator's updateRecords in the inherited result.
 */
package app.download.store;

import com.download.v1.bean.DownloadObject;

import java.util.ArrayList;
import java.util.List;

import task.Task;

public class UpdateRecordsTask extends Task {

    public DownloadRecordOperator operator;
    public List<DownloadObject> records;

    public UpdateRecordsTask(DownloadRecordOperator operator, List<? extends DownloadObject> records, TaskCallback callback) {
        super(callback);
        this.records = new ArrayList<>(records);
        this.operator = operator;
    }

    @Override
    public void execute() {
        if (records != null) {
            result = operator.updateRecords(records);
        }
    }
}

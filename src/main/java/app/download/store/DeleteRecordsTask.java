/*
 * Wraps a batch delete as a Task. The records are copied when the task is built, and execute
 * passes the copy to the operator's deleteRecords; since that returns nothing, no result is set
 * here.
 */
package app.download.store;

import com.download.v1.bean.DownloadObject;

import java.util.ArrayList;
import java.util.List;

import task.Task;

public class DeleteRecordsTask extends Task {

    public DownloadRecordOperator operator;
    public List<DownloadObject> records;

    public DeleteRecordsTask(DownloadRecordOperator operator, List<? extends DownloadObject> records, TaskCallback callback) {
        super(callback);
        this.records = new ArrayList<>(records);
        this.operator = operator;
    }

    @Override
    public void execute() {
        operator.deleteRecords(records);
    }
}

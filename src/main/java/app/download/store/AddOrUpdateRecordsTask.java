/*
 * Wraps a batch add-or-update as a Task. The records are copied when the task is built, and
 * execute hands the copy to the operator and stores the returned count in the inherited result.
 */
package app.download.store;

import com.download.v1.bean.DownloadObject;

import java.util.ArrayList;
import java.util.List;

import task.Task;
import video.yixia.tv.lab.utils.StringUtils;

public class AddOrUpdateRecordsTask extends Task {

    public DownloadRecordOperator operator;
    public List<DownloadObject> records;

    public AddOrUpdateRecordsTask(DownloadRecordOperator operator, TaskCallback callback,List<? extends DownloadObject> records) {
        super(callback);
        // Copying keeps later changes to the caller's list out of the task. A null list throws
        // here, in the ArrayList constructor.
        this.records = new ArrayList<>(records);
        this.operator = operator;
    }

    @Override
    public void execute() {
        // An empty batch skips the operator call entirely, so result keeps whatever value Task
        // gave it.
        if (!StringUtils.isEmptyList(records)) {
            result = operator.addOrUpdateRecords(records);
        }
    }
}

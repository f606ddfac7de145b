package app.upload.db;

import android.content.Context;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import java.util.List;

/**
 * The store of the upload tasks (kept across runs so unfinished uploads go on): the upload service
 * opens it with init and reaches it through getInstance; UploadTaskDao keeps it in SQLite.
 */
public abstract class TaskDbBase {

    private static volatile TaskDbBase instance;

    /** Opens the store on the application context. */
    public static void init(Context context) {
        getInstance().setContext(context);
    }

    /** The store; until init has given it a context it has no database and stores nothing. */
    public static TaskDbBase getInstance() {
        if (instance == null) {
            synchronized (TaskDbBase.class) {
                if (instance == null) {
                    instance = new UploadTaskDao();
                }
            }
        }
        return instance;
    }

    public abstract TaskDbBase setContext(Context context);

    public abstract boolean markDataCompleted(String taskId, String dataId);

    public abstract VSUploadEntityImpl getTask(String taskId);

    public abstract boolean addTask(VSUploadEntity uploadEntity);

    public abstract List<VSUploadEntityImpl> getAllTasks();

    public abstract boolean updateTask(String taskId, VSUploadEntity uploadEntity);

    public abstract boolean updateDataProgress(String taskId, String dataId, float progress);

    public abstract boolean updateConfig(String taskId, String scid, String storage);

    public abstract boolean updateConfigData(String taskId, String dataId, VSConfigDataEntity vsConfigDataEntity);

    public abstract boolean completeTask(String taskId, String remoteId);

    public abstract boolean deleteTask(String taskId);

    public abstract boolean clearAll();
}

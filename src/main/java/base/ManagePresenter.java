package base;

import java.util.Map;

import mvp.INetTaskListener;

/**
 * A presenter that posts named network tasks; each reply comes back to it, as an
 * INetTaskListener, under the task's name.
 */
public interface ManagePresenter extends INetTaskListener {

    void postTask(String taskName, String url, Map<String, Object> values);

    void postTaskWithBody(String taskName, String url, Map<String, Object> values, Object bodyObj);

    void postTaskWithType(String taskName, String url, Map<String, Object> values, Object bodyObj, int type);
}

package model;

import java.util.Map;

import app.api2.WebUrls;
import com.mirovex.mvp.AbsManagePresenter;

/**
 * The task centre's home data: posts the task-list request (or another task request) for its
 * presenter, whose onSuccess/onFailure receive the reply under the task name and with the burden.
 * With no arguments it fetches the task list under the name "TaskHomeModel".
 */
public final class TaskHomeModel {

    public static final String TASK_NAME = "TaskHomeModel";
    public static final String JSON_TYPE = "application/json; charset=utf-8";

    private final AbsManagePresenter<?> presenter;

    public TaskHomeModel(AbsManagePresenter<?> presenter) {
        this.presenter = presenter;
    }

    public void request(String taskName, String url, Map<String, Object> params, Object burden, int type, String contentType) {
        presenter.postTaskWithSubmitType(taskName, url, params, burden, type, contentType);
    }

    /**
     * request with Kotlin-style defaults: each set bit of mask (1 taskName, 2 url, 4 params, 8 burden,
     * 16 type, 32 contentType) takes that argument's default.
     */
    public static void request$default(TaskHomeModel model, String taskName, String url, Map<String, Object> params,
                                       Object burden, int type, String contentType, int mask, Object marker) {
        model.request((mask & 1) != 0 ? TASK_NAME : taskName,
                (mask & 2) != 0 ? WebUrls.TaskApiPaths.taskIndex : url,
                (mask & 4) != 0 ? null : params,
                (mask & 8) != 0 ? null : burden,
                (mask & 16) != 0 ? 200 : type,
                (mask & 32) != 0 ? JSON_TYPE : contentType);
    }
}

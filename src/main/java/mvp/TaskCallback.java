package mvp;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * The request callback of a named task: hands the body (as a String) or the failure on to the
 * task's listener, with the task's name and extra object.
 */
public class TaskCallback extends StringCallback {

    private final String taskName;
    private final INetTaskListener listener;
    private final Object extra;

    public TaskCallback(String taskName, INetTaskListener listener, Object extra) {
        this.taskName = taskName;
        this.listener = listener;
        this.extra = extra;
    }

    public TaskCallback(String taskName, INetTaskListener listener) {
        this(taskName, listener, null);
    }

    @Override
    public void onSuccess(NetResponse<String> response) {
        if (listener != null) {
            listener.onSuccess(taskName, response, extra);
        }
    }

    @Override
    public void onFailure(NetException exception) {
        if (listener != null) {
            listener.onFailure(taskName, exception, extra);
        }
    }
}

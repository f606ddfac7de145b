package mvp;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * A presenter's side of a named network task: the reply or the failure comes back with the task's
 * name and the object the task was posted with.
 */
public interface INetTaskListener {

    void onSuccess(String taskName, NetResponse<String> response, Object extra);

    void onFailure(String taskName, NetException exception, Object extra);
}

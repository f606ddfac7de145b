package video.yixia.tv.bbuser.adolescent.forget_password;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * The teen mode's forgotten-password page: the phone and SMS code screen (IView) and what it asks of its
 * presenter (send the code, check the input, reset the password on the server).
 */
public interface AdolescentForgetContract {

    interface IView {
        Fragment getFragment();

        void showTip(String tip);

        void showError(String error);

        void onSmsSent();

        void onResetSuccess();

        void setConfirmEnabled(boolean enabled);
    }

    /**
     * Sends the page's requests by task name (one request per task at a time) and hands each answer back
     * to onSuccess/onFailure with the task's name and the burden given with it.
     */
    abstract class IPresenter {

        public final Context context;
        public final IView view;
        /** the request type each task was sent with, to cancel it */
        public final Map<String, Integer> taskTypes = new HashMap<>();

        public IPresenter(Context context, IView view) {
            this.context = context;
            this.view = view;
        }

        public abstract void requestSendSms(String phoneNum);

        public abstract void requestSyncPassword(String pwd);

        public abstract void checkInput(String phone, String vercode);

        public abstract void confirmClick(String phone, String vercode);

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract void onSuccess(String taskName, NetResponse<String> data, Object burden);

        public abstract void onFailure(String taskName, NetException exception, Object burden);

        public abstract void destroy();

        public void cancelRequest(String taskName) {
            Integer type = taskTypes.remove(taskName);
            if (type != null) {
                NetGo.cancel(taskName, type);
            }
        }

        public void sendRequest(String taskName, String url, Map<String, String> params, Object burden, int requestType) {
            sendRequest(taskName, url, params, burden, requestType, null);
        }

        @SuppressWarnings("unchecked")
        public void sendRequest(final String taskName, String url, Map<String, String> params, final Object burden,
                                int requestType, String submitType) {
            taskTypes.put(taskName, requestType);
            PostRequest<String> request = NetGo.post(url).requestType(requestType).tag(taskName);
            if (!TextUtils.isEmpty(submitType)) {
                request.submitType(submitType);
            }
            if (params != null) {
                request.addParams(params);
            }
            request.enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    taskTypes.remove(taskName);
                    IPresenter.this.onSuccess(taskName, response, burden);
                }

                @Override
                public void onFailure(NetException exception) {
                    taskTypes.remove(taskName);
                    IPresenter.this.onFailure(taskName, exception, burden);
                }
            });
        }
    }
}

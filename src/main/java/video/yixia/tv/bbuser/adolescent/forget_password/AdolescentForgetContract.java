package video.yixia.tv.bbuser.adolescent.forget_password;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mirovex.mvp.AbsManagePresenter;

import app.base.BaseView;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * The teen mode's forgotten-password page: the phone and SMS code screen (IView) and what it asks of its
 * presenter (send the code, check the input, reset the password on the server).
 */
public interface AdolescentForgetContract {

    interface IView extends BaseView {
        Fragment getFragment();

        void showTip(String tip);

        void showError(String error);

        void onSmsSent();

        void onResetSuccess();

        void setConfirmEnabled(boolean enabled);
    }

    /** sends its requests as named tasks; each answer comes back to onSuccess/onFailure by task name */
    abstract class IPresenter extends AbsManagePresenter<IView> {

        public IPresenter(Context context, IView view) {
            super(context, view);
        }

        public abstract void requestSendSms(String phoneNum);

        public abstract void requestSyncPassword(String pwd);

        public abstract void checkInput(String phone, String vercode);

        public abstract void confirmClick(String phone, String vercode);

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract void onSuccess(String taskName, NetResponse<String> data, Object burden);

        public abstract void onFailure(String taskName, NetException exception, Object burden);

        public abstract void destroy();
    }
}

package video.yixia.tv.bbuser.adolescent.password;

import android.content.Intent;
import android.support.v4.app.Fragment;

/** The teen mode's password page (set, confirm, change, turn on, turn off) as its presenter drives it. */
public interface AdolescentModePasswordManageContract {

    interface PasswordView {
        Fragment getFragment();

        boolean isDestroyed();

        void setTitle(String title);

        void setDescription(String description);

        void setNextText(String nextText);

        void setNextVisible(boolean visible);

        void setForgetPasswordVisible(boolean visible);

        void setInputText(String text);

        void showTip(String tip);

        void finishWithResult(Intent intent);

        void finishWithOk();
    }
}

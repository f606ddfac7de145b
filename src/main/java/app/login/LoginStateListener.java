package app.login;

import android.os.Bundle;

import event.UserLoginEvent;

import org.greenrobot.eventbus.EventBus;

import service.ShareListener;

/**
 * The app's listener on the share facade (set by service.ServiceInitializer): the login screens' states
 * (SharingEvents.dispatchSharingState: 0 logged in, 1 and 2 cancelled or failed, 3 logged out) go out as
 * a UserLoginEvent of that type to the screens that show the session; the sharing flag follows the login.
 */
public class LoginStateListener implements ShareListener {

    private boolean sharingEnabled;

    @Override
    public void setSharingEnabled(boolean enabled) {
        sharingEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return sharingEnabled;
    }

    @Override
    public void dispatchSharingState(int state, int code, Bundle bundle) {
        EventBus.getDefault().post(new UserLoginEvent(state));
    }
}

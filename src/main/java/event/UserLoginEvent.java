package event;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Posted after the user's account info was refreshed (SharingEvents.postLoginEvent). It carries
 * the session's state at posting time: 0 while a user is logged in, 3 when none is. It is a
 * UserLoginEvent2, so the login subscribers receive it too.
 */
public class UserLoginEvent extends UserLoginEvent2 {

    public UserLoginEvent() {
        super(KgUserInfo.getInstance().isActive() ? TYPE_LOGIN : TYPE_LOGOUT);
    }

    /** a login screen's state as the share facade's listener hands it on (app.login.LoginStateListener) */
    public UserLoginEvent(int type) {
        super(type);
    }
}

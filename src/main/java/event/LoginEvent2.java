package event;

/**
 * Posted when the stored token was checked against the server: true when the user is logged in,
 * false when not. An account refresh like UserLoginEvent: its subscribers (the login pages, which close
 * on type 0) and the UserLoginEvent2 ones receive it as type 0 (login) or 3 (logout).
 */
public class LoginEvent2 extends UserLoginEvent {

    public LoginEvent2(boolean loggedIn) {
        super(loggedIn ? TYPE_LOGIN : TYPE_LOGOUT);
    }

    public boolean isLoggedIn() {
        return type == TYPE_LOGIN;
    }
}

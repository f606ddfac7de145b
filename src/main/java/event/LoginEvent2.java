package event;

/**
 * Posted when the stored token was checked against the server: true when the user is logged in,
 * false when not. Delivered to the UserLoginEvent2 subscribers as type 0 (login) or 3 (logout).
 */
public class LoginEvent2 extends UserLoginEvent2 {

    public LoginEvent2(boolean loggedIn) {
        super(loggedIn ? TYPE_LOGIN : TYPE_LOGOUT);
    }

    public boolean isLoggedIn() {
        return type == TYPE_LOGIN;
    }
}

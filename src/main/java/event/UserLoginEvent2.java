package event;

/**
 * 登录状态变化事件。type 0: 登录成功, 3: 退出登录; 其他值为登录失败或取消。
 * Subscribers name the same value in several ways (type, status, state, code, result), so each
 * getter below hands back the one stored type.
 */
public class UserLoginEvent2 {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGOUT = 3;

    public final int type;

    public UserLoginEvent2(int type) {
        this.type = type;
    }

    public boolean isLogin() {
        return type == TYPE_LOGIN;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return type;
    }

    public int getState() {
        return type;
    }

    public int getCode() {
        return type;
    }

    public int getResult() {
        return type;
    }

    public int getResultCode() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public int getLoginType() {
        return type;
    }

    public int getLoginStatus() {
        return type;
    }

    public int getLoginState() {
        return type;
    }

    public int getLoginResult() {
        return type;
    }

    @Override
    public String toString() {
        return "UserLoginEvent2{type=" + type + "}";
    }
}

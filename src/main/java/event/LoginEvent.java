package event;

/**
 * 分享结果事件。type 2: 成功, 1: 失败, 其他: 取消; from 为分享来源。
 */
public class LoginEvent {

    public static final int TYPE_ERROR = 1;
    public static final int TYPE_SUCCESS = 2;

    public final int type;
    public final int from;

    public LoginEvent(int type, int from) {
        this.type = type;
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public int getFrom() {
        return from;
    }

    public boolean isSuccess() {
        return type == TYPE_SUCCESS;
    }

    /**
     * The game center is told 3 for a finished (successful) action and 4 otherwise.
     */
    public boolean isLoggedIn() {
        return isSuccess();
    }
}

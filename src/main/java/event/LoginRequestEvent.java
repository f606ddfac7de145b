package event;

/**
 * 下载前需要请求存储权限。 The event carries no data: receivers read the current state themselves.
 */
public class LoginRequestEvent {
}

package account;

/**
 * 用户信息已刷新。 The event carries no data: receivers read the current state themselves.
 */
public class UserInfoChangedEvent {
}

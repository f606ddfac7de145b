package event;

/**
 * 用户解锁了屏幕。 The event carries no data: receivers read the current state themselves.
 */
public class UserPresentEvent {
}

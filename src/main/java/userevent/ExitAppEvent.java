package userevent;

/**
 * 退出应用.
 */
public class ExitAppEvent {
}

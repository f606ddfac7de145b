package event;

/**
 * A game-center push message is waiting to be shown.
 */
public class PushMessageEvent {
}

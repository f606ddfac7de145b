package event;

/**
 * 性别已同步到服务器。 The event carries no data: receivers read the current state themselves.
 */
public class GenderSyncEvent {
}

package event;

/**
 * 用户数据已变化; the teen-mode settings are pushed again.
 */
public class DataChangedEvent {
}

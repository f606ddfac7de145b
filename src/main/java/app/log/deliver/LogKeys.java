/*
 * Shared constants: the two dispatch types and the JSON keys used for events.
 */
package app.log.deliver;

public interface LogKeys {
    int TYPE_DELIVER_NOW = 1;
    int TYPE_ENQUEUE = 2;
    String KEY_EVENT_ID = "eventId";
    String KEY_EVENT = "event";
    String KEY_TIME = "_t";
    String KEY_UNIQUE_ID = "_uniqueId";
    String KEY_DATA = "data";
}

/*
 * Values of EventMessage.type: append from addItems, replace from removeItems.
 */
package app.event;

public interface EventType {

    int TYPE_APPEND = 1;
    int TYPE_REPLACE = 2;

}

/*
 * Serves both as the state stored per key and as the event handed to listeners, and carries a key,
 * an item list and an int type from EventType.
 */
package app.event;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

public class EventMessage {
    public int type;
    public String key;
    public List<CardDataItemForMain> items;

    /**
     * Constructors without a type leave it 0, which matches neither EventType constant.
     */
    public EventMessage(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public EventMessage(String key, List<CardDataItemForMain> items) {
        this.key = key;
        this.items = items;
    }

    public List<CardDataItemForMain> getItems() {
        return items;
    }

    public void setItems(List<CardDataItemForMain> items) {
        this.items = items;
    }

    public EventMessage(int type, String key, List<CardDataItemForMain> items) {
        this.type = type;
        this.key = key;
        this.items = items;
    }
}

package event;

/**
 * A list page found no items (type 0: the dot-check list).
 */
public class EmptyListEvent {
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

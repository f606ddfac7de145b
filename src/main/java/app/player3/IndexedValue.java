/*
 * Immutable pairing of an int index with an arbitrary value; of() is shorthand for the
 * constructor, and neither argument is checked.
 */
package app.player3;

public class IndexedValue {
    private final Object value;
    private final int index;

    public IndexedValue(int index, Object value) {
        this.value = value;
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public static IndexedValue of(int index, Object value) {
        return new IndexedValue(index, value);
    }
}

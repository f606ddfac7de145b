/*
 * Holds a long value with an int index; the one-argument constructor sets the index to -1.
 */
package io;

public class LongIntPair {
    public long value;
    public int index;

    public LongIntPair(long value) {
        this(value, -1);
    }

    public int getIndex() {
        return index;
    }

    public long getValue() {
        return value;
    }
    public LongIntPair(long value, int index) {
        this.value = value;
        this.index = index;
    }
}

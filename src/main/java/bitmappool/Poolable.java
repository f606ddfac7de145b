package bitmappool;

/**
 * A key object that is reused: when its holder is done with it, it goes back to its pool.
 */
public interface Poolable {
    void offer();
}

package bitmappool;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A small pool of lookup keys, so that a lookup does not allocate a key each time: at most
 * {@value #MAX_SIZE} keys are kept; when none is free a new one is made.
 */
public abstract class BaseKeyPool<T extends Poolable> {

    public static final int MAX_SIZE = 20;

    public final Queue<T> keyPool = new ArrayDeque<>(MAX_SIZE);

    /** A free key of the pool, or a new one. */
    public T acquire() {
        T result = keyPool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    /** Takes a key back, unless the pool is full. */
    public void offer(T key) {
        if (keyPool.size() < MAX_SIZE) {
            keyPool.offer(key);
        }
    }

    public abstract T create();
}

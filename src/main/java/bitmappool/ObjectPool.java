package bitmappool;

/**
 * Pool of reusable instances: {@link #put(Object)} hands an instance to the pool and
 * {@link #acquire(int, Class)} takes one out again.
 */
public interface ObjectPool {

    /**
     * Evaluates to 65536 (16 * 1024 * 4); interface fields are implicitly public static final.
     */
    int MAX_SIZE = 16 * 1024 * 4;

    /**
     * return an instance of the specified Class if the pool of that class has instances in it
     * else return a null;
     *
     * @param key a hash code as a key to get the instance stay in the pool;
     * @param cls the pool's name you want to acquire instance;
     */
    <T> T acquireOrNull(int key, Class<T> cls);

    /**
     * same with {@link #acquireOrNull(int, Class)}
     * expect that the caller must sure that the <code>key</code>'s
     * corresponding pool has instance in it.
     */
    <T> T acquire(int key, Class<T> cls);

    /**
     * Puts the given instance into the pool it belongs to.
     */
    <T> void put(T obj);

    /**
     * Puts the given instance into the pool of the provided Class key.
     */
    @Deprecated
    <T> void putWithClass(T obj, Class<T> key);

    void clear();

    void trimMemory(int level);
}

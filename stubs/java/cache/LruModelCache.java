// Stand-in for DBFlow's ModelLruCache (DBFlow is not served): the most recently used models, up
// to a size (25 by default, as DBFlow's).
package cache;

import android.util.LruCache;

public class LruModelCache<T> extends ModelCache<T> {

    private final LruCache<Object, T> models;

    public LruModelCache() {
        this(25);
    }

    public LruModelCache(int size) {
        models = new LruCache<>(size);
    }

    @Override
    public void addModel(Object id, T model) {
        if (id != null && model != null) {
            models.put(id, model);
        }
    }

    @Override
    public T removeModel(Object id) {
        return id == null ? null : models.remove(id);
    }

    @Override
    public T get(Object id) {
        return id == null ? null : models.get(id);
    }

    @Override
    public void clear() {
        models.evictAll();
    }
}

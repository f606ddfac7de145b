// Stand-in for DBFlow's SimpleMapCache (DBFlow is not served): an unbounded map of models.
package cache;

import java.util.HashMap;
import java.util.Map;

public class SimpleModelCache<T> extends ModelCache<T> {

    private final Map<Object, T> models = new HashMap<>();

    @Override
    public synchronized void addModel(Object id, T model) {
        models.put(id, model);
    }

    @Override
    public synchronized T removeModel(Object id) {
        return models.remove(id);
    }

    @Override
    public synchronized T get(Object id) {
        return models.get(id);
    }

    @Override
    public synchronized void clear() {
        models.clear();
    }
}

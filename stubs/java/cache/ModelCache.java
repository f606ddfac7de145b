// Stand-in for DBFlow's ModelCache (DBFlow is not served): models kept in memory by key.
package cache;

public abstract class ModelCache<T> {

    public abstract void addModel(Object id, T model);

    public abstract T removeModel(Object id);

    public abstract T get(Object id);

    public abstract void clear();
}

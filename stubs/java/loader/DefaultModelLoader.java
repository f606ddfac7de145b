// Stand-in for DBFlow's SingleModelLoader (DBFlow is not served): reads the first row of a
// cursor into a new model, or null when there is none.
package loader;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class DefaultModelLoader<T> extends ModelLoader<T> {

    @Override
    public T load(ModelAdapter<T> adapter, database.FlowCursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        T model = adapter.j();
        adapter.a(new FlowCursor(cursor), model);
        return model;
    }
}

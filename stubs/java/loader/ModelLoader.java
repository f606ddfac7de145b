// Stand-in for DBFlow's ModelLoader (DBFlow is not served): reads query rows into models of a
// table through its adapter.
package loader;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import java.util.ArrayList;
import java.util.List;

public abstract class ModelLoader<T> {

    public abstract T load(ModelAdapter<T> adapter, database.FlowCursor cursor);

    public List<T> loadAll(ModelAdapter<T> adapter, database.FlowCursor cursor) {
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            T model = adapter.j();
            adapter.a(new FlowCursor(cursor), model);
            list.add(model);
        }
        return list;
    }
}

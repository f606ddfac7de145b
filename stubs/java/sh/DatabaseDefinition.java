// Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served), the name the de-obfuscated
// code uses for sh.c_2.
package sh;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DatabaseDefinition extends c_2 {

    public DatabaseDefinition(Class<?> databaseClass, String databaseName, int version) {
        super(databaseClass, databaseName, version);
    }

    public <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getModelAdapterForTable(table);
    }
}

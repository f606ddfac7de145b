// Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served), in the package the de-obfuscated
// code imports it from: com.raizlabs.android.dbflow.config.DatabaseDefinition with getModelAdapter.
package sh;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DatabaseDefinition extends com.raizlabs.android.dbflow.config.DatabaseDefinition {

    public DatabaseDefinition(Class<?> databaseClass, String databaseName, int version) {
        super(databaseClass, databaseName, version);
    }

    public <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getModelAdapterForTable(table);
    }
}

// Stand-in for DBFlow's DatabaseHolder (DBFlow is not served): the databases a generated holder
// defines, found by database class or by table class. They are sh.DatabaseDefinition, the subclass
// of this package's DatabaseDefinition that the holders make.
package com.raizlabs.android.dbflow.config;

import sh.DatabaseDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHolder {

    protected final Map<Class<?>, DatabaseDefinition> databases = new LinkedHashMap<>();

    public synchronized void putDatabase(DatabaseDefinition definition) {
        databases.put(definition.getAssociatedDatabaseClassFile(), definition);
    }

    public synchronized void add(DatabaseHolder holder) {
        databases.putAll(holder.databases);
    }

    public synchronized List<DatabaseDefinition> getDatabaseDefinitions() {
        return new ArrayList<>(databases.values());
    }

    /** The database of a database class, or the database that holds a table class; null if none. */
    public synchronized DatabaseDefinition a(Class<?> databaseOrTable) {
        DatabaseDefinition definition = databases.get(databaseOrTable);
        if (definition != null) {
            return definition;
        }
        for (DatabaseDefinition candidate : databases.values()) {
            if (candidate.hasTable(databaseOrTable)) {
                return candidate;
            }
        }
        return null;
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return a(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return a(databaseClass);
    }
}

// Stand-in for DBFlow's FlowManager (DBFlow is not served). a(config)/init(config) makes the
// generated holders named by the config and keeps their databases; a(databaseClass) and
// b(tableClass) find a database, e(tableClass) a table's adapter, d() all databases.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import sh.DatabaseDefinition;

public final class FlowManager {

    private static final DatabaseHolder GLOBAL = new DatabaseHolder() {
    };
    private static volatile Context context;

    private FlowManager() {
    }

    public static synchronized void a(FlowConfig config) {
        // A second init in the same app (the log store's after the app's) keeps the open databases:
        // a background query may be opening one. Only another context's databases are closed.
        if (context != config.getContext()) {
            for (DatabaseDefinition definition : GLOBAL.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        context = config.getContext();
        for (Class<? extends DatabaseHolder> holderClass : config.getDatabaseHolders()) {
            try {
                GLOBAL.add(holderClass.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot make the database holder " + holderClass.getName(), e);
            }
        }
        if (config.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : GLOBAL.getDatabaseDefinitions()) {
                definition.t();
            }
        }
    }

    public static void init(FlowConfig config) {
        a(config);
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager has not been initialised");
        }
        return context;
    }

    /** All databases; throws when FlowManager has not been initialised. */
    public static DatabaseHolder d() {
        getContext();
        return GLOBAL;
    }

    /** The database of a database class (or of a table class). */
    public static DatabaseDefinition a(Class<?> databaseClass) {
        DatabaseDefinition definition = d().a(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("No database for " + databaseClass.getName());
        }
        return definition;
    }

    /** The database that holds a table class. */
    public static DatabaseDefinition b(Class<?> table) {
        return a(table);
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return a(databaseClass);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return b(table);
    }

    /** The adapter of a table class. */
    public static <T> ModelAdapter<T> e(Class<T> table) {
        ModelAdapter<T> adapter = b(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No table adapter for " + table.getName());
        }
        return adapter;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return e(table);
    }
}

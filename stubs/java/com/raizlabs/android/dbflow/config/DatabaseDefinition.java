// Stand-in for DBFlow's DatabaseDefinition (DBFlow is not served): one
// SQLite database (Android's SQLiteOpenHelper) and the table adapters stored in it. The tables
// are created from their adapters' CREATE statements (A()) when the database opens.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDefinition {

    private final Class<?> databaseClass;
    private final String databaseName;
    private final int version;
    private final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private Context helperContext;

    public DatabaseDefinition(Class<?> databaseClass, String databaseName, int version) {
        this.databaseClass = databaseClass;
        this.databaseName = databaseName;
        this.version = version;
    }

    public Class<?> getAssociatedDatabaseClassFile() {
        return databaseClass;
    }

    public synchronized void addModelAdapter(ModelAdapter<?> adapter) {
        adapter.setDatabaseDefinition(this);
        adapters.put(adapter.e(), adapter);
    }

    /**
     * Makes the adapter of each named table class (package, class name pairs) and adds it. The
     * names keep the generated holders independent of which tables a build holds: a table class
     * that is not there is left out.
     */
    public void addModelAdapters(String... packageAndClassNames) {
        for (int i = 0; i + 1 < packageAndClassNames.length; i += 2) {
            String name = packageAndClassNames[i] + "." + packageAndClassNames[i + 1];
            try {
                Class<?> type = Class.forName(name);
                for (java.lang.reflect.Constructor<?> constructor : type.getConstructors()) {
                    Class<?>[] params = constructor.getParameterTypes();
                    if (params.length == 1 && params[0].isInstance(this)) {
                        addModelAdapter((ModelAdapter<?>) constructor.newInstance(this));
                        break;
                    } else if (params.length == 1) {
                        addModelAdapter((ModelAdapter<?>) constructor.newInstance(new Object[]{null}));
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                // not in this build
            } catch (Exception e) {
                throw new IllegalStateException("Cannot make the table adapter " + name, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) adapters.get(table);
    }

    public synchronized List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(adapters.values());
    }

    public synchronized boolean hasTable(Class<?> table) {
        return adapters.containsKey(table);
    }

    // An old helper is closed outside this definition's lock: a thread inside the helper's own lock
    // (opening it) waits for this lock to create the tables. See closeLater.
    private SQLiteOpenHelper helper() {
        SQLiteOpenHelper stale = null;
        SQLiteOpenHelper current;
        synchronized (this) {
            Context context = FlowManager.getContext();
            if (helper == null || helperContext != context) {
                stale = helper;
                helperContext = context;
                helper = new SQLiteOpenHelper(context, databaseName + ".db", null, Math.max(1, version)) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        createTables(db);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        createTables(db);
                    }

                    @Override
                    public void onOpen(SQLiteDatabase db) {
                        // Tables added to the definition after the file was made are created here.
                        createTables(db);
                    }
                };
            }
            current = helper;
        }
        closeLater(stale);
        return current;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : getModelAdapters()) {
            db.execSQL(adapter.A());
        }
    }

    /** The writable database. */
    public AndroidDatabase t() {
        return new AndroidDatabase(helper().getWritableDatabase());
    }

    public AndroidDatabase getWritableDatabase() {
        return t();
    }

    public void close() {
        SQLiteOpenHelper closing;
        synchronized (this) {
            closing = helper;
            helper = null;
        }
        closeLater(closing);
    }

    // A helper is closed on the transaction queue, after the work queued before it: a queued query
    // may be inside the helper's lock, opening it, and wait there for the thread that closes it
    // (under the test host: for the next test's Application, which the closing thread is creating).
    private static void closeLater(final SQLiteOpenHelper closing) {
        if (closing != null) {
            gi.Transaction.QUEUE.execute(new Runnable() {
                @Override
                public void run() {
                    closing.close();
                }
            });
        }
    }

    /** Runs the work inside one transaction, now, on this thread. */
    public void executeTransaction(gi.ITransaction transaction) {
        AndroidDatabase database = t();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** A transaction to run on the background queue: .a() builds it, .d() runs it. */
    public gi.Transaction.Builder beginTransactionAsync(gi.ITransaction transaction) {
        return new gi.Transaction.Builder(transaction, this);
    }
}

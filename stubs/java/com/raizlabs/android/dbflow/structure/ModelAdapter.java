// Stand-in for DBFlow's ModelAdapter (DBFlow is not served). The
// generated tables (ad/model/BbAdBeanTable and its siblings) extend it and give their SQL and
// bindings under the obfuscated names: a() table, A() CREATE, F() INSERT, z() INSERT with id,
// L() UPDATE, C() DELETE, g(model) the key condition, a(cursor, model) reads a row. save(),
// insert(), update(), delete(), exists() and load() run them on the table's SQLite database.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {

    private DatabaseDefinition databaseDefinition;
    private ModelSaver<T> saver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    // --- what each table gives ---

    /** Table name, quoted. */
    public abstract String a();

    public abstract Class<T> e();

    public abstract T j();

    public abstract property.IProperty[] t();

    public abstract property.Property a(String columnName);

    /** All columns, the key included. */
    public abstract void a(ContentValues values, T model);

    /** All columns but an autoincrement key. */
    public abstract void b(ContentValues values, T model);

    /** Binds the columns of the INSERT F(), after the first start positions. */
    public abstract void a(DatabaseStatement statement, T model, int start);

    /** Binds the INSERT with id z(). */
    public abstract void b(DatabaseStatement statement, T model);

    /** Binds the UPDATE L(). */
    public abstract void c(DatabaseStatement statement, T model);

    /** Binds the DELETE C(). */
    public abstract void a(DatabaseStatement statement, T model);

    public abstract boolean e(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup g(T model);

    public abstract void a(FlowCursor cursor, T model);

    public abstract String A();

    public abstract String C();

    public abstract String F();

    public abstract String L();

    public abstract String z();

    public ConflictAction D() {
        return ConflictAction.ABORT;
    }

    public ConflictAction J() {
        return ConflictAction.ABORT;
    }

    /** The saver; tables with an autoincrement key return AutoIncrementModelSaver. */
    public ModelSaver<T> r() {
        return new ModelSaver<>();
    }

    /** Sets the key SQLite gave a new row; tables without an autoincrement key keep theirs. */
    public void a(T model, Number id) {
        throw new UnsupportedOperationException(a() + " has no autoincrement key");
    }

    /** The autoincrement key of the model. */
    public Number e(T model) {
        throw new UnsupportedOperationException(a() + " has no autoincrement key");
    }

    public String u() {
        throw new UnsupportedOperationException(a() + " has no autoincrement key");
    }

    // --- running them ---

    public DatabaseDefinition getDatabaseDefinition() {
        if (databaseDefinition == null) {
            databaseDefinition = com.raizlabs.android.dbflow.config.FlowManager.b(e());
        }
        return databaseDefinition;
    }

    public void setDatabaseDefinition(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public ModelSaver<T> getModelSaver() {
        if (saver == null) {
            saver = r();
            saver.setModelAdapter(this);
        }
        return saver;
    }

    protected DatabaseWrapper writable() {
        return getDatabaseDefinition().t();
    }

    public boolean save(T model) {
        return save(model, writable());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }

    /** Same as save(model). */
    public boolean d(T model) {
        return save(model);
    }

    public long insert(T model) {
        return insert(model, writable());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        return getModelSaver().insert(model, wrapper);
    }

    public boolean update(T model) {
        return update(model, writable());
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        return getModelSaver().update(model, wrapper);
    }

    public boolean delete(T model) {
        return delete(model, writable());
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        return getModelSaver().delete(model, wrapper);
    }

    public boolean exists(T model) {
        return e(model, writable());
    }

    /** Reloads the model's columns from its row, found by its key condition g(model). */
    public void load(T model) {
        load(model, writable());
    }

    public void load(T model, DatabaseWrapper wrapper) {
        java.util.List<Object> args = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(a()).append(" WHERE ");
        g(model).appendConditionToQuery(sb, args);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object v = args.get(i);
            selectionArgs[i] = v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        database.FlowCursor cursor = wrapper.rawQuery(sb.toString(), selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                a(new FlowCursor(cursor), model);
            }
        } finally {
            cursor.close();
        }
    }
}

// Stand-in for DBFlow's ModelAdapter under its real method names (DBFlow is not served). The
// de-obfuscated tables (app/db2/*ModelAdapter) extend it; it hands the obfuscated methods the
// engine calls (those of DBFlow's structure.ModelAdapter, which it extends) on to these names. Their
// statement bindings do not all follow one order, so rows are stored through their ContentValues
// (bindToContentValues without the autoincrement key, bindToContentValuesWithId with it) and found
// by getPrimaryConditionClause.
package store;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import database.DatabaseCursor;
import database.DatabaseStatement;
import database.DatabaseWrapper;
import database.FlowCursor;
import property.IProperty;
import property.Property;

public abstract class ModelAdapter<T> extends com.raizlabs.android.dbflow.structure.ModelAdapter<T> {

    public ModelAdapter(DatabaseHolder holder) {
        // The holder is ignored and no DatabaseDefinition reaches the superclass, whereas DBFlow's
        // adapter is built with the definition of its database.
        super(null);
    }

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    private UnsupportedOperationException missing(String what) {
        return new UnsupportedOperationException(getClass().getName() + " gives no " + what);
    }

    // --- the real names; each table gives those it uses ---

    public String getTableName() {
        throw missing("table name");
    }

    public Class<T> getModelClass() {
        throw missing("model class");
    }

    public T newInstance() {
        throw missing("new model");
    }

    public IProperty[] getAllColumnProperties() {
        return getAllColumns();
    }

    public IProperty[] getAllColumns() {
        throw missing("columns");
    }

    public Property getProperty(String columnName) {
        throw missing("column " + columnName);
    }

    public void bindToContentValues(ContentValues values, T model) {
        throw missing("content values");
    }

    public void bindToContentValuesWithId(ContentValues values, T model) {
        throw missing("content values with id");
    }

    public void bindToInsertValues(ContentValues values, T model) {
        bindToContentValuesWithId(values, model);
    }

    public void bindValues(DatabaseStatement statement, T model, int start) {
        throw missing("insert binding");
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        bindValues(statement, model, start);
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        throw missing("insert-with-id binding");
    }

    public void bindToUpdateStatement(DatabaseStatement statement, T model) {
        throw missing("update binding");
    }

    public void bindToDeleteStatement(DatabaseStatement statement, T model) {
        throw missing("delete binding");
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        throw missing("existence check");
    }

    public OperatorGroup getPrimaryConditionClause(T model) {
        throw missing("key condition");
    }

    public void loadFromCursor(FlowCursor cursor, T model) {
        loadFromCursor((DatabaseCursor) cursor, model);
    }

    public void loadFromCursor(DatabaseCursor cursor, T model) {
        throw missing("cursor reading");
    }

    public String getCreationQuery() {
        throw missing("CREATE statement");
    }

    public String getDeleteStatementQuery() {
        return getDeleteQuery();
    }

    public String getDeleteQuery() {
        throw missing("DELETE statement");
    }

    public String getInsertStatementQuery() {
        return getInsertQuery();
    }

    public String getInsertQuery() {
        throw missing("INSERT statement");
    }

    public String getUpdateStatementQuery() {
        return getUpdateQuery();
    }

    public String getUpdateQuery() {
        throw missing("UPDATE statement");
    }

    public String getInsertWithIdStatementQuery() {
        return getInsertWithIdQuery();
    }

    public String getInsertWithIdQuery() {
        throw missing("INSERT with id statement");
    }

    public ConflictAction getInsertOnConflictAction() {
        return ConflictAction.ABORT;
    }

    public ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.ABORT;
    }

    public void setAutoIncrementingId(T model, Number id) {
        setAutoIncrementId(model, id);
    }

    public void setAutoIncrementId(T model, Number id) {
        throw missing("autoincrement key");
    }

    public void updateAutoIncrement(T model, Number id) {
        setAutoIncrementingId(model, id);
    }

    public Number getAutoIncrementingId(T model) {
        return getAutoIncrementId(model);
    }

    public Number getAutoIncrementId(T model) {
        throw missing("autoincrement key");
    }

    public String getAutoIncrementingColumnName() {
        return getAutoIncrementColumnName();
    }

    public String getAutoIncrementColumnName() {
        throw missing("autoincrement key");
    }

    public loader.ModelLoader<T> createModelLoader() {
        return new loader.DefaultModelLoader<>();
    }

    public cache.ModelCache<T> createModelCache() {
        return new cache.SimpleModelCache<>();
    }

    // --- the obfuscated names the engine calls ---

    @Override
    public String a() {
        return getTableName();
    }

    @Override
    public Class<T> e() {
        return getModelClass();
    }

    @Override
    public T j() {
        return newInstance();
    }

    @Override
    public IProperty[] t() {
        return getAllColumnProperties();
    }

    @Override
    public Property a(String columnName) {
        return getProperty(columnName);
    }

    @Override
    public void a(ContentValues values, T model) {
        bindToContentValuesWithId(values, model);
    }

    @Override
    public void b(ContentValues values, T model) {
        bindToContentValues(values, model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, T model, int start) {
        a((DatabaseStatement) statement, model, start);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, T model) {
        b((DatabaseStatement) statement, model);
    }

    @Override
    public void c(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, T model) {
        c((DatabaseStatement) statement, model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, T model) {
        a((DatabaseStatement) statement, model);
    }

    public void a(DatabaseStatement statement, T model, int start) {
        bindToInsertStatement(statement, model, start);
    }

    public void b(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model);
    }

    public void c(DatabaseStatement statement, T model) {
        bindToUpdateStatement(statement, model);
    }

    public void a(DatabaseStatement statement, T model) {
        bindToDeleteStatement(statement, model);
    }

    @Override
    public boolean e(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists(model, wrapper);
    }

    @Override
    public OperatorGroup g(T model) {
        return getPrimaryConditionClause(model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, T model) {
        loadFromCursor((FlowCursor) cursor, model);
    }

    @Override
    public String A() {
        return getCreationQuery();
    }

    @Override
    public String C() {
        return getDeleteStatementQuery();
    }

    @Override
    public String F() {
        return getInsertStatementQuery();
    }

    @Override
    public String L() {
        return getUpdateStatementQuery();
    }

    @Override
    public String z() {
        return getInsertWithIdStatementQuery();
    }

    @Override
    public ConflictAction D() {
        return getInsertOnConflictAction();
    }

    @Override
    public ConflictAction J() {
        return getUpdateOnConflictAction();
    }

    @Override
    public void a(T model, Number id) {
        setAutoIncrementingId(model, id);
    }

    @Override
    public Number e(T model) {
        return getAutoIncrementingId(model);
    }

    @Override
    public String u() {
        return getAutoIncrementingColumnName();
    }

    @Override
    public ModelSaver<T> r() {
        return new ContentValuesModelSaver<>();
    }

    /** Stores rows through the table's ContentValues. */
    public static class ContentValuesModelSaver<T> extends ModelSaver<T> {

        private String[] where(T model, StringBuilder sb) {
            java.util.List<Object> args = new java.util.ArrayList<>();
            adapter.g(model).appendConditionToQuery(sb, args);
            String[] out = new String[args.size()];
            for (int i = 0; i < out.length; i++) {
                Object v = args.get(i);
                // Each WHERE argument is passed as a string, and a Boolean becomes "1" or "0", so
                // true is sent as "1".
                out[i] = v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
            }
            return out;
        }

        /**
         * Inserts through ContentValues and insertWithOnConflict, whereas DBFlow's ModelSaver
         * binds a compiled insert statement. An autoincrement id of 0 leaves the key out of the
         * values, and the returned row id is then set on the model: a new row given id 7 gets 7.
         * An adapter without an autoincrement key counts as -1, so its values go in with the key.
         */
        @Override
        public long insert(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
            ContentValues values = new ContentValues();
            Number id = null;
            try {
                id = adapter.e(model);
            } catch (UnsupportedOperationException noAutoIncrement) {
                id = -1;
            }
            if (id != null && id.longValue() == 0) {
                adapter.b(values, model);
            } else {
                adapter.a(values, model);
            }
            long rowId = wrapper.insertWithOnConflict(adapter.a(), null, values,
                    ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.D()));
            if (rowId > -1 && id != null && id.longValue() == 0) {
                adapter.a(model, rowId);
            }
            return rowId;
        }

        @Override
        public boolean update(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
            ContentValues values = new ContentValues();
            adapter.a(values, model);
            StringBuilder sb = new StringBuilder();
            String[] args = where(model, sb);
            return wrapper.updateWithOnConflict(adapter.a(), values, sb.toString(), args,
                    ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.J())) != 0;
        }

        @Override
        public boolean delete(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
            StringBuilder sb = new StringBuilder();
            String[] args = where(model, sb);
            boolean deleted = wrapper.delete(adapter.a(), sb.toString(), args) != 0;
            if (deleted) {
                try {
                    adapter.a(model, 0);
                } catch (UnsupportedOperationException noAutoIncrement) {
                    // the key is the model's own
                }
            }
            return deleted;
        }
    }
}

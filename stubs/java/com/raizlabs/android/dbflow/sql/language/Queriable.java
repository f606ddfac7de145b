// Part of the DBFlow stand-in (DBFlow is not served): a query on one table, written as SQL with
// bound arguments and run on the table's database. The one-letter names are the obfuscated ones
// the code calls: m() list, s() first row, p() count, c(wrapper) has data, y() rows changed.
package com.raizlabs.android.dbflow.sql.language;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseStatement;
import database.DatabaseWrapper;
import database.FlowCursor;
import property.IProperty;

public abstract class Queriable<T> {

    protected final Class<T> table;

    protected Queriable(Class<T> table) {
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    /** Writes the whole statement, its values added to args. */
    public void appendQuery(StringBuilder query, List<Object> args) {
        appendQuery(query, args, false);
    }

    /**
     * Writes the statement; read is true when its rows are read (a list, a row, a count). The code
     * also reads rows through a DELETE builder (SQLite.delete().c(table)...m()); read then selects the
     * rows the DELETE would remove.
     */
    public abstract void appendQuery(StringBuilder query, List<Object> args, boolean read);

    /** True for a SELECT, whose rows can be read. */
    protected abstract boolean isSelect();

    /** True for a SELECT COUNT(...). */
    protected boolean isCount() {
        return false;
    }

    public String getQuery() {
        StringBuilder sb = new StringBuilder();
        appendQuery(sb, new ArrayList<>());
        return sb.toString();
    }

    protected ModelAdapter<T> adapter() {
        return FlowManager.e(table);
    }

    protected DatabaseWrapper writable() {
        return FlowManager.b(table).t();
    }

    static String tableName(Class<?> table) {
        return FlowManager.e(table).a();
    }

    static String[] stringArgs(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = args.get(i);
            out[i] = v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        return out;
    }

    static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                statement.bindNull(i + 1);
            } else if (v instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                statement.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                statement.bindLong(i + 1, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) v);
            } else {
                statement.bindString(i + 1, String.valueOf(v));
            }
        }
    }

    private FlowCursor cursor(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        appendQuery(sb, args, true);
        return wrapper.rawQuery(sb.toString(), stringArgs(args));
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> list = new ArrayList<>();
        FlowCursor cursor = cursor(wrapper);
        try {
            ModelAdapter<T> adapter = adapter();
            com.raizlabs.android.dbflow.structure.database.FlowCursor flowCursor = new com.raizlabs.android.dbflow.structure.database.FlowCursor(cursor);
            while (cursor.moveToNext()) {
                T model = adapter.j();
                adapter.a(flowCursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> queryList() {
        return queryList(writable());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        FlowCursor cursor = cursor(wrapper);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ModelAdapter<T> adapter = adapter();
            T model = adapter.j();
            adapter.a(new com.raizlabs.android.dbflow.structure.database.FlowCursor(cursor), model);
            return model;
        } finally {
            cursor.close();
        }
    }

    public T querySingle() {
        return querySingle(writable());
    }

    /** The number a SELECT COUNT gives, or the number of rows any other SELECT finds. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        appendQuery(sb, args, true);
        // a select of COUNT(*) (new Select(Method.count())) is a count already: it runs as it is, as DBFlow runs it
        String sql = isCount() || sb.indexOf("SELECT COUNT(") == 0 ? sb.toString() : "SELECT COUNT(*) FROM (" + sb + ")";
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public long count() {
        return count(writable());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public boolean hasData() {
        return hasData(writable());
    }

    /** Runs a DELETE or UPDATE; returns the number of rows it changed. */
    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        appendQuery(sb, args);
        DatabaseStatement statement = wrapper.compileStatement(sb.toString());
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public long executeUpdateDelete() {
        return executeUpdateDelete(writable());
    }

    public void execute(DatabaseWrapper wrapper) {
        if (isSelect()) {
            cursor(wrapper).close();
        } else {
            executeUpdateDelete(wrapper);
        }
    }

    public void execute() {
        execute(writable());
    }

    public List<T> m() {
        return queryList();
    }

    public T s() {
        return querySingle();
    }

    public long p() {
        return count();
    }

    public boolean c(DatabaseWrapper wrapper) {
        return hasData(wrapper);
    }

    public long y() {
        return executeUpdateDelete();
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }

    /** Runs a query off the main thread (DBFlow's transaction queue); results come back on the main thread. */
    public static class AsyncQuery<T> {
        private final Queriable<T> query;
        private QueryTransaction.QueryResultSingleCallback<T> singleCallback;

        AsyncQuery(Queriable<T> query) {
            this.query = query;
        }

        public AsyncQuery<T> a(QueryTransaction.QueryResultSingleCallback<T> callback) {
            this.singleCallback = callback;
            return this;
        }

        public void c() {
            execute();
        }

        public void execute() {
            final QueryTransaction.QueryResultSingleCallback<T> callback = singleCallback;
            gi.Transaction.QUEUE.execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        final T result = query.querySingle();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSingleQueryResult(new QueryTransaction(query), result);
                            }
                        });
                    } else {
                        query.execute();
                    }
                }
            });
        }
    }

    static void appendColumns(StringBuilder sb, IProperty[] columns) {
        if (columns == null || columns.length == 0) {
            sb.append('*');
            return;
        }
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(columns[i].getQuery());
        }
    }
}

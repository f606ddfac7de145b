// Stand-in for DBFlow's AndroidDatabaseStatement (DBFlow is not served): a compiled
// SQLiteStatement.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

public class AndroidDatabaseStatement implements DatabaseStatement {

    private final SQLiteStatement statement;

    public AndroidDatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void bindString(int index, String s) {
        statement.bindString(index, s);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long aLong) {
        statement.bindLong(index, aLong);
    }

    @Override
    public void bindDouble(int index, double aDouble) {
        statement.bindDouble(index, aDouble);
    }

    @Override
    public void bindBlob(int index, byte[] bytes) {
        // This stub binds SQL NULL for a null blob, while Android's SQLiteStatement.bindBlob
        // throws IllegalArgumentException when given null.
        if (bytes == null) {
            statement.bindNull(index);
        } else {
            statement.bindBlob(index, bytes);
        }
    }

    @Override
    public void bindStringOrNull(int index, String s) {
        if (s == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, s);
        }
    }

    @Override
    public void bindNumberOrNull(int index, Number number) {
        // This stub binds Double and Float as REAL, while DBFlow's bindNumberOrNull binds every
        // non-null number through longValue(), so 2.5 would be stored as 2 there.
        if (number == null) {
            statement.bindNull(index);
        } else if (number instanceof Double || number instanceof Float) {
            statement.bindDouble(index, number.doubleValue());
        } else {
            statement.bindLong(index, number.longValue());
        }
    }

    @Override
    public void a(int index, Number number) {
        bindNumberOrNull(index, number);
    }

    @Override
    public void b(int index, String s) {
        bindStringOrNull(index, s);
    }
}

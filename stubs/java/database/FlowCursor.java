// Stand-in for DBFlow's FlowCursor (DBFlow is not served): reads a column by name, with a default
// for a missing column or NULL.
package database;

import android.database.Cursor;

public class FlowCursor extends DatabaseCursor {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public Cursor getWrappedCursor() {
        return super.getWrappedCursor();
    }

    public String getStringOrDefault(String column) {
        return getString(column);
    }

    public String getStringOrDefault(String column, String defValue) {
        String value = getString(column);
        return value == null ? defValue : value;
    }

    public int getIntOrDefault(String column) {
        return getInt(column);
    }

    public int getIntOrDefault(String column, int defValue) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? defValue : getInt(index);
    }

    public long getLongOrDefault(String column) {
        return getLong(column);
    }

    public long getLongOrDefault(String column, long defValue) {
        int index = getColumnIndex(column);
        return index == -1 || isNull(index) ? defValue : getLong(index);
    }

    /** The obfuscated names the generated tables call. */
    public int f(String column) {
        return getInt(column);
    }

    public long g(String column) {
        return getLong(column);
    }

    public String i(String column) {
        return getString(column);
    }

    public double d(String column) {
        return getDouble(column);
    }

    public boolean b(int index) {
        return getBoolean(index);
    }

    public boolean a(String column) {
        return getBoolean(column);
    }
}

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

    public double getDoubleOrDefault(String column) {
        return getDouble(column);
    }

    public float getFloatOrDefault(String column) {
        return getFloat(column);
    }

    public boolean getBooleanOrDefault(String column) {
        return getBoolean(column);
    }
}

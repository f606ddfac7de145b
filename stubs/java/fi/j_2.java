// Stand-in for DBFlow's FlowCursor under its obfuscated name (DBFlow is not served): f/g/i read
// an int, long or string column by name (default for missing or NULL), b(index) a boolean.
package fi;

import android.database.Cursor;

public class j_2 extends database.FlowCursor {

    public j_2(Cursor cursor) {
        super(cursor);
    }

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

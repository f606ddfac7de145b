// Stand-in for DBFlow's cursor reading by column name (DBFlow is not served). A missing column or
// a NULL reads as the type's default (0, false, null).
package database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class DatabaseCursor extends CursorWrapper {

    public DatabaseCursor(Cursor cursor) {
        super(cursor);
    }

    private int index(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getString(String column) {
        int index = index(column);
        return index == -1 ? null : getString(index);
    }

    public int getInt(String column) {
        int index = index(column);
        return index == -1 ? 0 : getInt(index);
    }

    public long getLong(String column) {
        int index = index(column);
        return index == -1 ? 0L : getLong(index);
    }

    public double getDouble(String column) {
        int index = index(column);
        return index == -1 ? 0d : getDouble(index);
    }

    public float getFloat(String column) {
        int index = index(column);
        return index == -1 ? 0f : getFloat(index);
    }

    public short getShort(String column) {
        int index = index(column);
        return index == -1 ? 0 : getShort(index);
    }

    public byte[] getBlob(String column) {
        int index = index(column);
        return index == -1 ? null : getBlob(index);
    }

    public boolean getBoolean(String column) {
        int index = index(column);
        return index != -1 && getInt(index) != 0;
    }

    public boolean getBoolean(int index) {
        return getInt(index) != 0;
    }
}

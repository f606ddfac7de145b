// Stand-in for DBFlow's FlowCursor under its obfuscated name (DBFlow is not served): f/g/i read
// an int, long or string column by name (default for missing or NULL), b(index) a boolean; the
// one-letter readers are on database.FlowCursor.
package fi;

import android.database.Cursor;

public class j_2 extends database.FlowCursor {

    public j_2(Cursor cursor) {
        super(cursor);
    }

}

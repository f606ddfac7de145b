// Stand-in for DBFlow's FlowCursor (DBFlow is not served): f/g/i read
// an int, long or string column by name (default for missing or NULL), b(index) a boolean; the
// one-letter readers are on database.FlowCursor.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

public class FlowCursor extends database.FlowCursor {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

}

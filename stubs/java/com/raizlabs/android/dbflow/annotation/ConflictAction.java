// Stand-in for DBFlow's ConflictAction (DBFlow is not served): what SQLite does when a row
// breaks a constraint.
package com.raizlabs.android.dbflow.annotation;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

    /** The matching SQLiteDatabase.CONFLICT_* value. */
    public static int getSQLiteDatabaseAlgorithmInt(ConflictAction action) {
        if (action == null) {
            return SQLiteDatabase.CONFLICT_NONE;
        }
        switch (action) {
            case ROLLBACK:
                return SQLiteDatabase.CONFLICT_ROLLBACK;
            case ABORT:
                return SQLiteDatabase.CONFLICT_ABORT;
            case FAIL:
                return SQLiteDatabase.CONFLICT_FAIL;
            case IGNORE:
                return SQLiteDatabase.CONFLICT_IGNORE;
            case REPLACE:
                return SQLiteDatabase.CONFLICT_REPLACE;
            default:
                return SQLiteDatabase.CONFLICT_NONE;
        }
    }
}

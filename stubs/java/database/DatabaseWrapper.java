// Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): the open database that adapters
// and queries run on. The one implementation hands on to Android's SQLiteDatabase.
package database;

import android.content.ContentValues;

public interface DatabaseWrapper {

    void execSQL(String query);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    int getVersion();

    DatabaseStatement compileStatement(String rawQuery);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs,
                              int conflictAlgorithm);

    long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues values, int sqLiteDatabaseAlgorithmInt);

    int delete(String tableName, String whereClause, String[] whereArgs);
}

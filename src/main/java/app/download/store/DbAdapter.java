/*
 * Holds one SQLiteDatabase handle and wraps transactions, inserts, updates, deletes and queries
 * around it. When there is no open handle these calls do nothing or return 0, -1 or null, and they
 * log exceptions instead of throwing them. The inner helper runs the four create-table statements
 * for a new database file and alters the schema when an older version is opened. The handle is
 * opened lazily by openDatabase and kept until close, so all operators given the same adapter
 * share one connection.
 */
package app.download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class DbAdapter {
    public static final String TAG = "DBAdapter";

    public static final String DB_NAME = "download.db"; // 数据库名
    /**
     * Raising this makes the next open call onUpgrade with the stored version as oldVersion.
     */
    public static final int DB_VERSION = 10;  // 数据库版本

    /**
     * Database fields *
     */
    public SQLiteDatabase database;
    public Context context;
    public DbOpenHelper helper;

    public DbAdapter(Context context) {
        this.context = context;
        helper = new DbOpenHelper(this.context, DB_NAME, null, DB_VERSION);
    }


    /**
     * 打开数据库
     * @param readOnly 是否只读打开
     */
    public void openDatabase(boolean readOnly) {
        // An existing handle is reused whatever readOnly asks for. A failed open leaves database
        // null, so later calls become no-ops until another open succeeds.
        try {
            if (database != null) {
                return;
            }
            database = readOnly ? helper.getReadableDatabase()
                    : helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            database = null;
        }
    }

    /**
     * 开启写入事务
     */
    public void beginTransaction() {
        // Like the other two transaction calls, this skips a null handle and swallows exceptions,
        // so callers see no error from it.
        try {
            if (database != null) {
                database.beginTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交事务
     */
    public void markTransactionSuccessful() {
        try {
            if (database != null) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the field lets the next openDatabase create a fresh handle.
        database = null;
    }

    /**
     * 结束事务
     */
    public void endTransaction() {
        try {
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库是否打开
     */
    public boolean isDatabaseOpen() {
        // Calling this with no handle attempts a writable open first, so the check itself can open
        // the database.
        if (database == null) {
            openDatabase(false);
        }
        return database != null && database.isOpen();
    }

    public void ensureOpen() {
        openDatabase(false);
    }

    /**
     * 插入数据库
     */
    public long insert(String table, ContentValues values) {
        long id = -1;
        if (database != null && database.isOpen()) {
            try {
                // CONFLICT_REPLACE removes any existing row that clashes on a unique key, such as
                // the same _id, and then writes this one. -1 means nothing was written or an
                // exception was logged.
                id = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                DebugLog.d(TAG, "Exception in insert: " + e);
            }
        }
        return id;
    }

    /**
     * 更新数据库
     *
     * @param table       表名
     * @param values      键值对
     * @param selection   条件语句
     * @param selectionArgs
     * @return 返回更新数
     */
    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if (database != null && database.isOpen()) {
            // A null table or empty values skip the call, because SQLite cannot run an update with
            // no columns to set; the result is then 0.
            if (table == null || values == null || values.size() <= 0) {
                return  count;
            }
            try {
               count = database.update(table, values, selection, selectionArgs);
            } catch (Exception e) {
                DebugLog.d(TAG, "Exception in update: "  + e);
            }
        }
        return count;
    }

    /**
     * 删除数据库
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        int count = 0;
        if (database != null && database.isOpen()) {
            if (null == table) return count;
            try {
                count = database.delete(table, selection, selectionArgs);
            } catch (Exception e) {
                DebugLog.d(TAG, "Exception in delete: " + e);
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 查询数据库
     *
     * @param table         表明
     * @param columns       指定列名
     * @param selection     条件
     * @param selectionArgs 取代条件中的"?"
     * @param orderBy
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        if (database != null && database.isOpen()) {
            try {
                // distinct is true, and no group, having or limit is applied.
                cursor = database.query(true, table, columns, selection,
                        selectionArgs, null, null, orderBy, null);
            } catch (Exception e) {
                DebugLog.d(TAG, "Exception in query: " + e);
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * This also closes the database, so the next use must reopen it; closeCursorAndDb with false
     * keeps the database open.
     */
    public void closeCursor(Cursor c){

        closeCursorAndDb(c,true);

    }

    public void closeCursorAndDb(Cursor c, boolean closeDatabase) {
        if (null != c && !c.isClosed()) {
            c.close();
        }
        if (closeDatabase) {
            close();
        }
    }


    /**
     * SQLiteOpenHelper calls onCreate for a new file, and onUpgrade when the stored version is
     * below DB_VERSION, during the first getReadableDatabase or getWritableDatabase.
     */
    public class DbOpenHelper extends SQLiteOpenHelper {
        public DbOpenHelper(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void execSql(SQLiteDatabase db, String sql) {
            execSqlPair(db, sql, null);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DebugLog.d(TAG, "BaseDBHelper onCreate start...");
            execSqlPair(db, DownloadRecordOperatorExt.CREATE_DOWNLOAD_TABLE_SQL, null);
            execSqlPair(db, DownloadRecordOperatorExt.CREATE_CACHE_TABLE_SQL, null);
            execSqlPair(db, SecondaryRecordOperator.CREATE_TABLE_SQL, null);
            execSqlPair(db, ApkDownloadRecordOperator.CREATE_TABLE_SQL, null);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            DebugLog.d(TAG, "BaseDBHelper open");
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DebugLog.d(TAG, "BaseDBHelper onUpgrade from version " + oldVersion + " to " + newVersion);
            // Each case keys on the stored version. 5 adds two download_tbl columns and stops. 6
            // creates the secondary table and stops. 7 and 8 create the apk table and fall through
            // into 9, which adds three download_tbl columns. Example: a version 8 file gets the
            // apk table plus the three new columns.
            switch (oldVersion){
                case 5:
                    execSql(db,"alter table download_tbl add column "+ DownloadRecordOperatorExt.DOWNLOAD_COLUMNS[33]+" text");
                    execSql(db,"alter table download_tbl add column "+ DownloadRecordOperatorExt.DOWNLOAD_COLUMNS[34]+" text");
                    break;
                case 6:
                    execSqlPair(db, SecondaryRecordOperator.CREATE_TABLE_SQL, null);
                    break;
                case 7:
                case 8:
                    execSqlPair(db, ApkDownloadRecordOperator.CREATE_TABLE_SQL, null);
                case 9:
                    db.execSQL("ALTER TABLE download_tbl ADD COLUMN " + DownloadRecordOperatorExt.DOWNLOAD_COLUMNS[35] + " TEXT");
                    db.execSQL("ALTER TABLE download_tbl ADD COLUMN " + DownloadRecordOperatorExt.DOWNLOAD_COLUMNS[36] + " TEXT");
                    db.execSQL("ALTER TABLE download_tbl ADD COLUMN " + DownloadRecordOperatorExt.DOWNLOAD_COLUMNS[37] + " TEXT");

                    break;
            }
        }

        /**
         * Runs up to two statements in order, skipping any that StringUtils.isEmpty reports empty.
         * Does nothing for a null database.
         */
        private void execSqlPair(SQLiteDatabase db, String sql1, String sql2) {
            if (db == null) return;
            if (!StringUtils.isEmpty(sql1)) {
                db.execSQL(sql1);
            }
            if (!StringUtils.isEmpty(sql2)) {
                db.execSQL(sql2);
            }
            DebugLog.d(TAG, "BaseDBHelper exec sql:" + sql1
                    + (StringUtils.isEmpty(sql2) ? "" : ("\n" + sql2)));
        }
    }
}

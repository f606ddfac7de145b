/*
 * Opens the moments SQLite database, "bobo_moments.db" at version 3, through one shared helper.
 * New databases get the image and video tables in onCreate. Databases older than version 3 have
 * the video table added in onUpgrade.
 */
package app.moments;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MomentsDbHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 3;
    public static final String DB_NAME = "bobo_moments.db";


    /**
     * The type strings start with a space because they are appended directly after a column name.
     */
    public static final String TYPE_TEXT = " TEXT";
    public static final String TYPE_INTEGER = " INTEGER";
    public static final String COMMA_SEP = ",";

    /**
     * Resolves to CREATE TABLE image (_id INTEGER PRIMARY KEY AUTOINCREMENT,folders TEXT,UNIQUE
     * (_id) ON CONFLICT REPLACE). Inserting a row whose _id already exists therefore replaces the
     * old row instead of failing.
     */
    public static final String SQL_CREATE_IMAGE =
            "CREATE TABLE " + DbColumns.ImageColumns.TABLE_NAME + " (" +
                    DbColumns.ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DbColumns.ImageColumns.COLUMN_FOLDERS + TYPE_TEXT +
                    ",UNIQUE (_id) ON CONFLICT REPLACE)";
    public static final String SQL_CREATE_VIDEO =
            "CREATE TABLE " + DbColumns.VideoColumns.TABLE_NAME + " (" +
                    DbColumns.VideoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DbColumns.VideoColumns.COLUMN_FOLDERS + TYPE_TEXT +
                    ",UNIQUE (_id) ON CONFLICT REPLACE)";

    public static final String SQL_CREATE_DRAFT =
            "CREATE TABLE " + DbColumns.DraftColumns.TABLE_NAME + " (" +
                    DbColumns.DraftColumns.COLUMN_DRAFT_ID + " TEXT PRIMARY KEY" +
                    COMMA_SEP +
                    DbColumns.DraftColumns.COLUMN_DRAFT + TYPE_TEXT +
                    ",UNIQUE (" + DbColumns.DraftColumns.COLUMN_DRAFT_ID + ") ON CONFLICT REPLACE)";

    public static byte[] LOCK = new byte[0];
    public static MomentsDbHelper instance;

    public MomentsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Double-checked locking on LOCK, so only the first caller builds the helper. The helper keeps
     * the application context, so the Activity or other context passed in is not held.
     */
    public static MomentsDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MomentsDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_IMAGE);
        database.execSQL(SQL_CREATE_VIDEO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only databases created before version 3 lack the video table, so only they create it
        // here.
        if (oldVersion < 3) {
            database.execSQL(SQL_CREATE_VIDEO);
        }
    }
}

/*
 * Creates and migrates the SQLite database module_tools.db, whose tables are described in
 * PluginContract, and hands out one shared helper. The CREATE TABLE strings are built from the
 * contract's column constants. onCreate runs them for a fresh install at version 3, while
 * onUpgrade brings a version 1 or 2 database to the same set of tables. Every table has an
 * autoincrement _id. Each UNIQUE ... ON CONFLICT REPLACE clause makes an insert that collides with
 * an existing key delete the old row and store the new one.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.PluginContract.DevicesResolutionColumns;
import app.db.PluginContract.DownloadTaskColumns;
import app.db.PluginContract.DraftColumns;
import app.db.PluginContract.DraftTableColumns;
import app.db.PluginContract.LibColumns;
import app.db.PluginContract.MusicCollectColumns;
import app.db.PluginContract.PluginListColumns;

public class PluginDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "module_tools.db";

    public static final int DATABASE_VERSION_1 = 1;
    /**
     * Passed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the
     * stored version is lower; raising it needs matching steps in onUpgrade.
     */
    public static final int DATABASE_VERSION = 3;

    public static final String INTEGER_TYPE = " INTEGER";
    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ",";
    public static final String CREATE_PLUGIN_LIST = "CREATE TABLE " + PluginListColumns.TABLE_NAME +
            " (" + PluginListColumns._ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT"
            + COMMA_SEP + PluginListColumns.PACKAGE_NAME + TEXT_TYPE
            + COMMA_SEP + PluginListColumns.VERSION_CODE + INTEGER_TYPE
            + COMMA_SEP + PluginListColumns.ACTION + TEXT_TYPE
            + COMMA_SEP + PluginListColumns.CLAZZ + TEXT_TYPE
            + COMMA_SEP + PluginListColumns.STATUS_CODE + INTEGER_TYPE
            + "," + "UNIQUE (" + PluginListColumns._ID + ") ON CONFLICT REPLACE)";

    public static final String CREATE_LIB = "CREATE TABLE " + LibColumns.TABLE_NAME +
            " (" + LibColumns._ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT"
            + COMMA_SEP + LibColumns.NAME + TEXT_TYPE
            + COMMA_SEP + LibColumns.VERSION_CODE + INTEGER_TYPE
            + COMMA_SEP + LibColumns.TYPE + INTEGER_TYPE
            + COMMA_SEP + LibColumns.STATUS_CODE + INTEGER_TYPE
            + "," + "UNIQUE (" + LibColumns._ID + ") ON CONFLICT REPLACE)";


    public static final String CREATE_DOWNLOAD_TASK_LIST= "CREATE TABLE "
            + DownloadTaskColumns.TABLE_NAME + " (" + DownloadTaskColumns._ID
            + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP
            + DownloadTaskColumns.ID + TEXT_TYPE + COMMA_SEP
            + DownloadTaskColumns.URL2 + TEXT_TYPE + COMMA_SEP
            + DownloadTaskColumns.LOCAL_PATH + TEXT_TYPE + COMMA_SEP
            + DownloadTaskColumns.DATE + TEXT_TYPE + COMMA_SEP
            + DownloadTaskColumns.STATUS + INTEGER_TYPE + COMMA_SEP
            + DownloadTaskColumns.TYPE + INTEGER_TYPE
            + "," + "UNIQUE (" + DownloadTaskColumns._ID + ") ON CONFLICT REPLACE)";

    /**
     * Besides the DraftColumns constants, this adds media_id and extra, named inline. It stores
     * status as TEXT, unlike the INTEGER status of download_task_list.
     */
    public static final String CREATE_DRAFT = "CREATE TABLE "
            + DraftTableColumns.TABLE_NAME + " (" + DraftColumns._ID
            + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP + DraftColumns.ID
            + TEXT_TYPE + COMMA_SEP + DraftColumns.PACKAGE_NAME + TEXT_TYPE + COMMA_SEP
            + DraftColumns.CLAZZ_NAME + TEXT_TYPE + COMMA_SEP + DraftColumns.THUMBNAIL_PATH
            + TEXT_TYPE + COMMA_SEP + DraftColumns.TITLE + TEXT_TYPE + COMMA_SEP
            + DraftColumns.UPDATE_TIME + TEXT_TYPE + COMMA_SEP + DraftColumns.STATUS
            + TEXT_TYPE + COMMA_SEP + "media_id" + TEXT_TYPE + COMMA_SEP + "extra" + TEXT_TYPE
            + "," + "UNIQUE (" + DraftColumns._ID
            + ") ON CONFLICT REPLACE)";

    public static final String CREATE_MUSICCOLLECT = "CREATE TABLE "
            + MusicCollectColumns.TABLE_NAME + " (" + MusicCollectColumns._ID
            + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP + MusicCollectColumns.CONTENT
            + TEXT_TYPE + COMMA_SEP + MusicCollectColumns.IS_COLLECT + INTEGER_TYPE + COMMA_SEP
            + MusicCollectColumns.MEDIA_ID + TEXT_TYPE + "," + "UNIQUE (" + MusicCollectColumns._ID
            + ") ON CONFLICT REPLACE)";


    public static final String INTEGER_TYPE_ALT = " INTEGER";
    /**
     * Uniqueness here is on device_name, not _id, so inserting a second row for the same device
     * replaces the first. This first form lacks support_capture; it is used only when upgrading
     * from version 1, and the ALTER statement then adds the column.
     */
    public static final String CREATE_DEVICES_RESOLUTION = "CREATE TABLE "
            + DevicesResolutionColumns.TABLE_NAME + " (" + DevicesResolutionColumns._ID
            + INTEGER_TYPE_ALT + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP + DevicesResolutionColumns.DEVICE_NAME
            + TEXT_TYPE + COMMA_SEP + DevicesResolutionColumns.CAMERA_PREVIEW_WIDTH + INTEGER_TYPE_ALT + COMMA_SEP
            + DevicesResolutionColumns.CAMERA_PREVIEW_HEIGHT + INTEGER_TYPE_ALT + "," + "UNIQUE ("
            + DevicesResolutionColumns.DEVICE_NAME + ") ON CONFLICT REPLACE)";

    /**
     * Full schema used by onCreate, already including support_capture, so fresh installs never run
     * the ALTER statement.
     */
    public static final String CREATE_DEVICES_RESOLUTION_V2 = "CREATE TABLE "
            + DevicesResolutionColumns.TABLE_NAME + " (" + DevicesResolutionColumns._ID
            + INTEGER_TYPE_ALT + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP + DevicesResolutionColumns.DEVICE_NAME
            + TEXT_TYPE + COMMA_SEP + DevicesResolutionColumns.CAMERA_PREVIEW_WIDTH + INTEGER_TYPE_ALT + COMMA_SEP
            + DevicesResolutionColumns.CAMERA_PREVIEW_HEIGHT + INTEGER_TYPE_ALT + COMMA_SEP
            + DevicesResolutionColumns.SUPPORT_CAPTURE + INTEGER_TYPE_ALT
            + "," + "UNIQUE (" + DevicesResolutionColumns.DEVICE_NAME
            + ") ON CONFLICT REPLACE)";
    public static final String ADD_SUPPORT_CAPTURE_COLUMN = "ALTER TABLE " + DevicesResolutionColumns.TABLE_NAME
            + " ADD COLUMN " + DevicesResolutionColumns.SUPPORT_CAPTURE + INTEGER_TYPE + "";
    /**
     * Same columns as the first form. IF NOT EXISTS makes it a no-op when the table already exists
     * and creates it when it is missing.
     */
    public static final String CREATE_DEVICES_RESOLUTION_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS "
            + DevicesResolutionColumns.TABLE_NAME + " (" + DevicesResolutionColumns._ID
            + INTEGER_TYPE_ALT + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP + DevicesResolutionColumns.DEVICE_NAME
            + TEXT_TYPE + COMMA_SEP + DevicesResolutionColumns.CAMERA_PREVIEW_WIDTH + INTEGER_TYPE + COMMA_SEP
            + DevicesResolutionColumns.CAMERA_PREVIEW_HEIGHT + INTEGER_TYPE + "," + "UNIQUE ("
            + DevicesResolutionColumns.DEVICE_NAME + ") ON CONFLICT REPLACE)";

    /**
     * Set once by getInstance. It is volatile so that a thread seeing it non-null outside the lock
     * also sees a fully built helper.
     */
    public static volatile PluginDbHelper instance;

    public PluginDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked locking: only the first call constructs the helper and keeps that call's
     * context; contexts passed later are ignored.
     */
    public static PluginDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginDbHelper.class) {
                if (instance == null) {
                    instance = new PluginDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PLUGIN_LIST);
        db.execSQL(CREATE_DOWNLOAD_TASK_LIST);
        db.execSQL(CREATE_DRAFT);
        db.execSQL(CREATE_LIB);

        db.execSQL(CREATE_MUSICCOLLECT);
        db.execSQL(CREATE_DEVICES_RESOLUTION_V2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Case 1 has no break, so it falls into case 2, and both leave the switch to run the two
        // statements after it.
        switch(oldVersion) {
            // Upgrade from 1 to 3: creates lib, musiccollect and the first devices_resolution
            // form. The IF NOT EXISTS step then does nothing, and the ALTER adds support_capture.
            case DATABASE_VERSION_1:
            {
                db.execSQL(CREATE_LIB);
                db.execSQL(CREATE_MUSICCOLLECT);
                db.execSQL(CREATE_DEVICES_RESOLUTION);
            }
            case 2:
                break;
            default:
                // only versions 1 and 2 need migrating
                return;
        }
        // Must run before the ALTER, which needs devices_resolution to exist. For a version 2
        // database this pair is the whole upgrade.
        db.execSQL(CREATE_DEVICES_RESOLUTION_IF_NOT_EXISTS);
        db.execSQL(ADD_SUPPORT_CAPTURE_COLUMN);
    }

}

/*
 * Keeps image and video folder lists in SQLite through MomentsDbHelper, as one Gson-serialised
 * JSON list per table. A save writes the whole list into the row with _id 0 of the "image" or
 * "video" table, on the IO scheduler. A load returns a deferred Observable that reads the first
 * row of that table back into a List of Folder. An empty table ends in LocalDBEmptyException, and
 * JSON that Gson cannot turn back into folders ends in LocalDataCastException, so callers can tell
 * "nothing cached" from "cached in another shape".
 */
package app.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.reflect.TypeToken;

import app.moments.MomentsDbHelper;

import rx.Observable;

import scheduler.IoScheduler;

import java.util.List;
import java.util.concurrent.Callable;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.LocalDBEmptyException;
import tv.yixia.bobo.moments.pub.data.albums.LocalDataCastException;

import app.AppContext;

/**
 * 数据库存取
 */
public class DatabaseAlbumSource implements AlbumSource {

    public final MomentsDbHelper dbHelper;

    /**
     * Holder class: the instance is created the first time getInstance reads it, and class
     * initialisation makes sure that happens once.
     */
    public static final class InstanceHolder {
        public static final DatabaseAlbumSource instance = new DatabaseAlbumSource();
    }

    public static DatabaseAlbumSource getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so the holder's instance is the only one created outside this class.
     */
    private DatabaseAlbumSource() {
        Context context = AppContext.get();
        this.dbHelper = MomentsDbHelper.getInstance(context);
    }

    @Override
    public Observable<List<Folder>> videoFolders() {
        return null;
    }

    @Override
    public Observable<List<Folder>> imageFolders() {
        return null;
    }

    @Override
    public void saveImageFolders(final List<Folder> folders) {
        // A null list fails here, on the caller's thread, before any database work is scheduled.
        $Gson$Preconditions.checkNotNull(folders);
        // The database handle is opened on the caller's thread; only the insert below runs on the
        // IO scheduler.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Fire-and-forget: the write starts on the IO scheduler when subscribe is called, and the
        // method returns without waiting for it.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Gson gson = new Gson();
                ContentValues values = new ContentValues();
                // Fixed key 0 with CONFLICT_REPLACE means each save overwrites the previous list
                // instead of adding a row, so that row always holds the latest saved list.
                values.put("_id", 0);
                String s = gson.toJson(folders);
                values.put("folders", s);
                db.insertWithOnConflict("image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                return null;
            }
        }).subscribeOn(IoScheduler.io()).subscribe();
    }

    @Override
    public void saveVideoFolders(final List<Folder> folders) {
        $Gson$Preconditions.checkNotNull(folders);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Gson gson = new Gson();
                ContentValues values = new ContentValues();
                // Same single-row layout as saveImageFolders, but in the "video" table.
                values.put("_id", 0);
                String s = gson.toJson(folders);
                values.put("folders", s);
                db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                return null;
            }
        }).subscribeOn(IoScheduler.io()).subscribe();
    }

    @Override
    public Observable<List<Folder>> loadVideoFolders() {
        String[] projection = new String[] {
                "folders"
        };
        // The readable database and the SQL are prepared when this method is called. The query
        // itself runs only when the returned Observable is subscribed, on the subscriber's thread,
        // because no scheduler is set.
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        final String sql = String.format("SELECT %s FROM %s", TextUtils
                .join(",", projection), "video");

        return Observable.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                List<Folder> result = null;
                Cursor cursor = db.rawQuery(sql, new String[0]);

                try {
                    // Only the first row is read; a missing cursor or no rows means nothing has
                    // been saved yet.
                    if (cursor == null || !cursor.moveToNext()) {
                        throw new LocalDBEmptyException("Local Database is empty");
                    }
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("folders"));
                    // Any Gson failure, for example JSON written for another Folder layout, is
                    // reported as LocalDataCastException, whose message says the Folder structure
                    // changed, in place of the original exception.
                    try {
                        result = new Gson().fromJson(value, new TypeToken<List<Folder>>() {
                        }.getType());
                    } catch (Exception e) {
                        throw new LocalDataCastException("Folder结构变更");
                    }
                } finally {
                    // The cursor is closed on success and on either thrown exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }

    @Override
    public Observable<List<Folder>> loadImageFolders() {
        String[] projection = new String[]{
                "folders"
        };
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        final String sql = String.format("SELECT %s FROM %s", TextUtils
                .join(",", projection), "image");
        // Same read path as loadVideoFolders, against the "image" table.
        return Observable.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                List<Folder> result = null;
                Cursor cursor = db.rawQuery(sql, new String[0]);
                try {
                    if (cursor == null || !cursor.moveToNext()) {
                        throw new LocalDBEmptyException("Local Database is empty");
                    }
                    String value = cursor.getString(cursor.getColumnIndexOrThrow("folders"));
                    try {
                        result = new Gson().fromJson(value, new TypeToken<List<Folder>>() {
                        }.getType());
                    } catch (Exception e) {
                        throw new LocalDataCastException("Folder结构变更");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }


}

/*
 * Stores drafts in the SQLite table draft, where each row is identified by the pair of id and
 * package name. One shared instance holds a database helper and the app executor pool. save,
 * update, loadAll and delete2 each wrap their work in a Runnable posted to the IO executor, so
 * they return at once and report through the callback on that executor's thread. countByStatus is
 * the exception: it queries synchronously on the calling thread and returns the count directly.
 * Each operation opens the database it needs per call and closes only its cursors.
 */
package app.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.plugin.ui.drafts.data.Draft;

import annotation.NonNull;

import app.db.PluginDbHelper;

import java.util.ArrayList;
import java.util.List;

import common.AppExecutors;
import app.util6.Logger2;

/**
 * DraftDatabase 负责与草稿数据库的操作。
 * 它实现了 DraftStore 接口，提供了保存、更新、删除草稿等功能。
 * 采用单例模式，数据库操作在执行器中异步运行。
 */
public class DraftDatabase implements DraftStore {
    private static final String TAG = "b";
    private final PluginDbHelper dbHelper; // 数据库帮助类，用于管理数据库连接
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DraftDatabase instance;
    /**
     * Supplies the IO executor that every asynchronous method posts to.
     */
    private AppExecutors executor;

    /**
     * 构造函数，初始化数据库帮助类和执行器。
     *
     * @param context 应用程序上下文，用于获取数据库帮助类实例
     */
    private DraftDatabase(@NonNull Context context) {
        dbHelper = PluginDbHelper.getInstance(context);
        executor = AppExecutors.getInstance();
    }

    /**
     * 获取 DraftDatabase 的单例实例。
     * 使用双重检查锁定（Double-Checked Locking）确保线程安全和高效性。
     *
     * @param context 应用程序上下文
     * @return DraftDatabase 的单例实例
     */
    public static DraftDatabase getInstance(Context context) {
        // Only the context of the first call reaches the constructor; later calls ignore their
        // argument and return the existing instance.
        if (instance == null) {
            synchronized (DraftDatabase.class) {
                if (instance == null) {
                    instance = new DraftDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存草稿到数据库。
     * 该方法首先检查数据库中是否已存在该草稿，若不存在则插入；若已存在则不做修改并回调失败。
     *
     * @param draft 要保存的草稿对象
     * @param callback 保存完成后的回调接口，返回操作结果
     */
    @Override
    public void save(final Draft draft, final DraftCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Starts at -1, so every path that does not insert ends in onFailure. That
                // includes an existing row and an empty cursor.
                long nums = -1;
                String sql = String.format("SELECT count(*) FROM %s WHERE %s=? AND %s=?",
                        "draft", "id", "package_name");
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                ContentValues contentValues = draft.toContentValues();
                Cursor cursor = null;
                try {
                    // The lookup key is the pair, so two drafts with the same id under different
                    // package names are separate rows.
                    cursor = database.rawQuery(sql, new String[]{
                            draft.id,
                            draft.packageName
                    });
                    if (cursor != null && cursor.moveToNext()) {
                        int counts = cursor.getInt(0);
                        // An existing row is left untouched. save only inserts new drafts and
                        // never overwrites, so a duplicate is reported as a failure.
                        if(counts <= 0){
                            //insert
                            nums = database.insert("draft", null, contentValues);
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                if (callback != null) {
                    // SQLiteDatabase.insert returns the new row id, or -1 on error, so any
                    // positive value means the row was written.
                    if (nums > 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        executor.getIoExecutor().execute(task);
    }

    /**
     * 更新草稿信息。
     * 该方法首先检查数据库中是否存在该草稿，若存在则更新；若不存在则插入。
     *
     * @param draft 要更新的草稿对象
     * @param callback 更新完成后的回调接口，返回操作结果
     */
    @Override
    public void update(final Draft draft, final DraftCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // nums ends up holding either the affected row count from update or the row id
                // from insert. Both are positive on success, so a single check serves both
                // branches.
                long nums = -1;
                String sql = String.format("SELECT count(*) FROM %s WHERE %s=? AND %s=?",
                        "draft", "id", "package_name");
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                ContentValues contentValues = draft.toContentValues();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, new String[]{draft.id, draft.packageName});
                    if (cursor != null && cursor.moveToNext()) {
                        int counts = cursor.getInt(0);
                        // With a match, the row is rewritten from toContentValues using the same
                        // id and package name filter as the count. Without a match the draft is
                        // inserted, so unlike save this always tries to write.
                        if (counts > 0) {
                            //update
                            nums = database.update("draft", contentValues, "id=? AND package_name=?", new String[]{
                                    draft.id,
                                    draft.packageName
                            });
                        } else {
                            //insert
                            nums = database.insert("draft", null, contentValues);
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                if (callback != null) {
                    if (nums > 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        executor.getIoExecutor().execute(task);
    }

    /**
     * 加载所有草稿数据。
     * 该方法从数据库中读取所有草稿，并根据最新更新时间进行排序。
     *
     * @param callback 加载完成后的回调接口，返回草稿列表或者空列表的消息
     */
    @Override
    public void loadAll(final DraftListCallback callback) {
        // Created fresh on each call, filled on the IO thread and handed to the callback whole.
        final List<Draft> draftList = new ArrayList<>();
        // Built on the caller's thread. It selects nine columns with the newest update_time first,
        // and update_time is read back as a String.
        String sql = String.format("SELECT %s FROM %s ORDER BY %s DESC",
                TextUtils.join(",", new String[]{
                        "id", "package_name",
                        "clazz_name", "thumbnail_path",
                        "title", "update_time",
                        "status", "media_id",
                        "extra"
                }),
                "draft", "update_time");

        Runnable task = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                Cursor cursor = database.rawQuery(sql, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        // Each column index is looked up by name for every row.
                        // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                        // missing rather than returning a default.
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                        String className = cursor.getString(cursor.getColumnIndexOrThrow("clazz_name"));
                        String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_path"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String updateTime = cursor.getString(cursor.getColumnIndexOrThrow("update_time"));
                        String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                        String mediaId = cursor.getString(cursor.getColumnIndexOrThrow("media_id"));
                        String extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
                        Draft draft = new Draft();
                        draft.id = id;
                        draft.packageName = packageName;
                        draft.className = className;
                        // Column names differ from field names here: thumbnail_path feeds
                        // coverPath, update_time feeds time and status feeds state.
                        draft.coverPath = thumbnailPath;
                        draft.title = title;
                        draft.time = updateTime;
                        draft.state = status;
                        draft.mediaId = mediaId;
                        draft.extra = extra;
                        draftList.add(draft);
                    }
                    // The callback runs inside the try, before the cursor is closed. An empty
                    // result calls onEmpty instead of onLoaded, so onLoaded always receives at
                    // least one draft.
                    if (callback != null) {
                        if (draftList.size() == 0) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(draftList);
                        }
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        };
        executor.getIoExecutor().execute(task);
    }

    /**
     * 根据草稿ID和包名删除草稿。
     * 该方法从数据库中删除指定草稿。
     *
     * @param id 草稿ID
     * @param packageName 草稿包名
     * @param callback 删除完成后的回调接口，返回操作结果
     */
    @Override
    public void delete2(final String id, final String packageName, final DraftCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // No existence check is needed, because delete returns the number of rows removed.
                // A result of 0 means nothing matched and maps to onFailure.
                int delete = database.delete("draft","id=? AND package_name=?",new String[]{
                        id, packageName
                });
                if (callback != null) {
                    if (delete > 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
        executor.getIoExecutor().execute(task);
    }

    /**
     * 根据草稿状态统计数据库中对应状态的草稿数量。
     * 该方法通过执行SQL查询来获取符合状态的草稿数量。
     *
     * @param status 草稿的状态
     * @return 返回符合状态条件的草稿数量
     */
    @Override
    public int countByStatus(String status) {
        // Runs synchronously on the caller's thread, unlike the other operations, so callers wait
        // for the query.
        String sql = String.format("SELECT count(*) FROM %s where status=?;", "draft");
        // Any exception, including one raised while opening the database, is logged and turned
        // into a count of 0.
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{status});
            int count = 0;
            try {
                // count(*) yields one row, so this guard only matters for an empty cursor. In that
                // case count stays 0.
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(e.getMessage());
        }
        return 0;
    }
}

/*
 * Persists upload tasks and their per-file data records in two SQLite tables: one row per task,
 * and one row per file linked to its task through the taskId column. Callers hand in a context
 * first via setContext, which obtains a DatabaseHelper. Every public method re-checks that helper
 * and retries opening it on demand. addTask and updateTask write a task row and its data rows
 * inside one transaction and commit only when every data insert succeeds, while the smaller update
 * methods patch a few columns of one row. getTask and getAllTasks rebuild entities by reading a
 * task row, querying its data rows, and choosing the video or plain class from the stored type
 * code.
 */
package app.upload.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yixia.upload.entities.VSConfigDataEntity;
import com.yixia.upload.entities.VSLocationEntity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadDataVideoEntity;
import com.yixia.upload.entities.VSUploadEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;
import com.yixia.upload.entities.VSUploadVideoEntity;
import com.yixia.upload.entities.VSUploadVideoEntityImpl;

import java.util.ArrayList;
import java.util.List;

import app.util6.Logger2;
import util.ListUtils;

import yixia.lib.core.db.DatabaseHelper;
import yixia.lib.core.util.SQLCreator;
import yixia.lib.core.util.SQLCreator.Format;

/**
 * 投稿任务
 */
public class UploadTaskDao extends TaskDbBase implements DatabaseHelper.Callback {

    /**
     * Where fragment matching data rows by owning task. In the per-file updates it is joined with
     * AND after the data-row key fragment, so the bind arguments go data id first and task id
     * second.
     */
    public static final String TASK_ID_WHERE = " taskId = ? ";

    /**
     * Task type codes stored as text in the task table's type column; typeOf writes them and
     * readTask switches on the same strings to pick the entity class.
     */
    public static final String TASK_TYPE_PLAIN = "1";

    public static final String TASK_TYPE_VIDEO = "2";

    /**
     * Data type codes for the data table, written by dataTypeOf and read by readTaskData. The
     * video code here is "1" while the task video code is "2", so the two sets must not be mixed
     * across tables.
     */
    public static final String TYPE_VIDEO_DATA = "1";

    public static final String TYPE_PLAIN_DATA = "2";

    /**
     * Schema versions. onUpgrade enters the switch at the stored version and falls through every
     * later case, so a new version needs a new constant, a new case at the end of the switch, and
     * DB_VERSION moved to it.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    public static final int VERSION_9 = 9;
    public static final int VERSION_10 = 10;
    public static final int VERSION_11 = 11;
    public static final int VERSION_12 = 12;
    public static final int VERSION_13 = 13;


    /**
     * Version handed to DatabaseHelper; when it is higher than the version stored on the device,
     * onUpgrade runs with the stored value as oldVersion.
     */
    public static final int DB_VERSION = VERSION_13;

    /**
     * Kept so isDatabaseUnavailable can retry opening later; holds the application context or
     * null, as set by setContext.
     */
    public Context appContext;
    /**
     * Created lazily by openDatabase and stays null until a non-null context has been supplied.
     */
    public DatabaseHelper dbHelper;

    public static final String TABLE_TASK = "upload_task";

    public static final String TABLE_TASK_DATA = "upload_task_data";

    public static final String EMPTY = "";

    /**
     * Schema builders for the two tables. The static block fills in their columns once when the
     * class loads, and the same objects then produce the create, select and add-column SQL used
     * below.
     */
    public static final SQLCreator TASK_TABLE = SQLCreator.create(TABLE_TASK);
    public static final SQLCreator TASK_DATA_TABLE = SQLCreator.create(TABLE_TASK_DATA);

    static {
        // The declaration order fixes the positions readTask reads by index: 0 is the key, 1
        // remoteId, 8 completed, 9 type, 10 scid, 14 remoteFolder, 23–26 location, 27 source, 28
        // createTime, 29 lastModified. Inserting or reordering a column here shifts every later
        // index.
        TASK_TABLE.primaryKey("", Format.TEXT).column("remoteId", Format.TEXT, true)
                .column("audioId", Format.TEXT, true)
                .column("musicName", Format.TEXT, true)
                .column("musicCover", Format.TEXT, true)
                .column("title", Format.TEXT, true).column("description", Format.TEXT, true)
                .column("userId", Format.TEXT, true).column("completed", Format.TEXT, true)
                .column("type", Format.TEXT, false).column("scid", Format.TEXT, true)
                .column("storage", Format.TEXT, true)
                .column("videosSource", Format.TEXT, true)
                .column("launch", Format.TEXT, true)
                .column("remoteFolder", Format.TEXT, true)
                .column("vsCode", Format.TEXT, true)
                .column("vsName", Format.TEXT, true)
                .column("pkgName", Format.TEXT, true)
                .column("followVideo", Format.TEXT, true)
                .column("templateId", Format.TEXT, true)
                .column("filter", Format.TEXT, true)
                .column("effects", Format.TEXT, true)
                .column("topicId", Format.TEXT, true)
                .column("locationText", Format.TEXT, true)
                .column("accuracy", Format.FLOAT, true)
                .column("latitude", Format.DOUBLE, true)
                .column("longitude", Format.DOUBLE, true)
                .column("source", Format.INTEGER, true)
                .column("createTime", Format.LONG, true)
                .column("lastModified", Format.LONG, true)
                .column("publicStatus", Format.INTEGER, true)
                .column("linkUrl", Format.TEXT, true)
                .column("linkTitle", Format.TEXT, true)
                .column("", Format.TEXT, true).build();
        // The order must match readTaskData's positional reads: 0 key, 1 taskId, 2 path through 7,
        // 8 completed, 9 type, 10 progress, 11–12 width and height, 13–14 timestamps, 15 duration,
        // then 16–21 for the six columns added at version 12.
        TASK_DATA_TABLE.primaryKey("", Format.TEXT).column("taskId", Format.TEXT, false)
                .column("path", Format.TEXT, false)
                .column("url", Format.TEXT, true)
                .column("fileKey", Format.TEXT, true)
                .column("token", Format.TEXT, true)
                .column("uploadId", Format.TEXT, true)
                .column("", Format.TEXT, true)
                .column("completed", Format.TEXT, true).column("type", Format.TEXT, false)
                .column("progress", Format.FLOAT, true)
                .column("width", Format.INTEGER, true)
                .column("height", Format.INTEGER, true)
                .column("createTime", Format.LONG, true)
                .column("lastModified", Format.LONG, true)
                .column("duration", Format.LONG, true)
                .column("securityToken", Format.TEXT, true)
                .column("accessKeyId", Format.TEXT, true)
                .column("accessKeySecret", Format.TEXT, true)
                .column("expiration", Format.TEXT, true)
                .column("callback", Format.TEXT, true)
                .column("callbackVar", Format.TEXT, true).build();
    }

    /**
     * Any VSUploadVideoEntity is stored with the video code and every other entity with the plain
     * code; readTask reverses this mapping when loading.
     */
    private String typeOf(VSUploadEntity entity) {
        if (entity instanceof VSUploadVideoEntity) {
            return TASK_TYPE_VIDEO;
        }
            return TASK_TYPE_PLAIN;

    }


    /**
     * Creates the helper only once and only when a context is given. Using the application context
     * means the helper keeps no reference to the calling component, and passing this as the
     * callback routes onCreate and onUpgrade back to this instance.
     */
    private void openDatabase(Context context) {
        if (null == dbHelper && null != context) {
            dbHelper = DatabaseHelper.getInstance(context.getApplicationContext(),
                    DatabaseHelper.Config.create("", DB_VERSION, this));
        }
    }

    /**
     * Retries opening with the stored context when the helper is missing, so a DAO used before
     * setContext starts working once a context arrives. Returns true only if the helper is still
     * null after that retry.
     */
    private boolean isDatabaseUnavailable() {
        if (null == dbHelper) {
            openDatabase(appContext);
        }
        return null == dbHelper;
    }

    @Override
    public TaskDbBase setContext(Context context) {
        // A null context stores null and leaves any existing helper untouched, because
        // openDatabase ignores a null context.
        this.appContext = null == context ? null : context.getApplicationContext();
        openDatabase(appContext);
        return this;
    }

    /**
     * Upserts one data row. If rowExists finds the data id, the row is overwritten column by
     * column; otherwise insertTaskData inserts it. Returns false for a null or invalid entity, a
     * null database or an empty task id. createTime is not in the update values, so an existing
     * row keeps its original creation time.
     */
    private boolean updateTaskData(SQLiteDatabase sqLiteDatabase, String taskId, VSUploadDataEntity dataEntity) {
        boolean ok = false;
        if (null != dataEntity && dataEntity.isValid() && null != sqLiteDatabase && !TextUtils.isEmpty(taskId)) {
            boolean exist = rowExists(sqLiteDatabase, TABLE_TASK_DATA, "", dataEntity.getId());
            if (exist) {


                ContentValues values = new ContentValues();
                values.put("", dataEntity.getId());
                values.put("taskId", taskId);
                values.put("path", dataEntity.getPath());
                values.put("url", dataEntity.getUrl());
                values.put("fileKey", dataEntity.getFileKey());
                values.put("token", dataEntity.getToken());
                values.put("uploadId", dataEntity.getUploadId());
                values.put("", dataEntity.getBase64Key());

                values.put("securityToken", dataEntity.getSecurityToken());
                values.put("accessKeyId", dataEntity.getAccessKeyId());
                values.put("accessKeySecret", dataEntity.getAccessKeySecret());
                values.put("expiration", dataEntity.getExpiration());
                values.put("callback", dataEntity.getCallback());
                values.put("callbackVar", dataEntity.getCallbackVar());

                // Completion is stored as the text "true" or "false", which the readers parse back
                // with Boolean.parseBoolean.
                values.put("completed", String.valueOf(dataEntity.isCompleted()));
                values.put("type", dataTypeOf(dataEntity));

                values.put("progress", dataEntity.getProgress());
                if (dataEntity instanceof VSUploadVideoEntity) {
                    VSUploadDataVideoEntity videoDataEntity = (VSUploadDataVideoEntity) dataEntity;
                    values.put("width", videoDataEntity.getWidth());
                    values.put("height", videoDataEntity.getHeight());
                    values.put("duration", videoDataEntity.getDuration());
                }
                values.put("lastModified", dataEntity.lastModified());

                long code = sqLiteDatabase.update(TABLE_TASK_DATA, values, "",
                        new String[]{dataEntity.getId()});
                ok = code > -1;

            } else {
                return insertTaskData(sqLiteDatabase, taskId, dataEntity);
            }
        }
        return ok;
    }

    /**
     * Fresh installs build both tables with the full current column set, so none of the onUpgrade
     * steps are needed for them.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (!sqLiteDatabase.isOpen()) {
            dbHelper.onOpen(sqLiteDatabase);
        }
        // The task table is created before the data table, matching the order the upgrade path
        // uses.
        sqLiteDatabase.execSQL(TASK_TABLE.createTableSql());
        sqLiteDatabase.execSQL(TASK_DATA_TABLE.createTableSql());
    }

    /**
     * 从旧版本开始依次执行之后各版本的升级
     */
    @SuppressWarnings("fallthrough")
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        if (!sqLiteDatabase.isOpen()) {
            dbHelper.onOpen(sqLiteDatabase);
        }

        // No case ends with break, so execution starts at the stored version and runs every later
        // step. For example, oldVersion 8 adds topicId, then runs the steps for 9, 10, 11 and 12
        // in order. newVersion is never consulted, and a stored version of 13 or higher matches no
        // case, so nothing runs.
        switch (oldVersion) {
            case VERSION_1: {
                // The version 1 step creates both tables with the current full schema and then
                // falls through into all the column-adding cases below.
                sqLiteDatabase.execSQL(TASK_TABLE.createTableSql());
                sqLiteDatabase.execSQL(TASK_DATA_TABLE.createTableSql());
            }
            case VERSION_2: {
                TASK_TABLE.addColumn(sqLiteDatabase, "audioId", Format.TEXT);
            }
            case VERSION_3: {
                TASK_TABLE.addColumn(sqLiteDatabase, "scid", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "storage", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "token", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "uploadId", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "", Format.TEXT);
            }
            case VERSION_4: {
                TASK_TABLE.addColumn(sqLiteDatabase, "musicName", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "musicCover", Format.TEXT);
            }
            case VERSION_5: {
                TASK_TABLE.addColumn(sqLiteDatabase, "videosSource", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "launch", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "locationText",
                        Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "accuracy",
                        Format.FLOAT);
                TASK_TABLE.addColumn(sqLiteDatabase, "latitude",
                        Format.DOUBLE);
                TASK_TABLE.addColumn(sqLiteDatabase, "longitude",
                        Format.DOUBLE);
                TASK_TABLE.addColumn(sqLiteDatabase, "source", Format.INTEGER);
            }
            case VERSION_6: {
                TASK_TABLE.addColumn(sqLiteDatabase, "remoteFolder", Format.TEXT);
            }
            case VERSION_7: {
                TASK_TABLE.addColumn(sqLiteDatabase, "vsCode", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "vsName", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "pkgName", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "followVideo", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "templateId", Format.TEXT);

                TASK_TABLE.addColumn(sqLiteDatabase, "filter", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "effects", Format.TEXT);
            }
            case VERSION_8: {
                TASK_TABLE.addColumn(sqLiteDatabase, "topicId", Format.TEXT);
            }
            case VERSION_9: {
                TASK_TABLE.addColumn(sqLiteDatabase, "publicStatus", Format.INTEGER);
            }
            case VERSION_10: {
                TASK_TABLE.addColumn(sqLiteDatabase, "publicStatus", Format.INTEGER);
                TASK_TABLE.addColumn(sqLiteDatabase, "linkUrl", Format.TEXT);
                TASK_TABLE.addColumn(sqLiteDatabase, "linkTitle", Format.TEXT);
            }
            // From here on the case labels have no braces, but fallthrough works the same way.
            case VERSION_11:
                TASK_TABLE.addColumn(sqLiteDatabase, "", Format.TEXT);
            case VERSION_12:
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "securityToken", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "accessKeyId", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "accessKeySecret", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "expiration", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "callback", Format.TEXT);
                TASK_DATA_TABLE.addColumn(sqLiteDatabase, "callbackVar", Format.TEXT);

        }
    }

    /**
     * When the stored version is higher than DB_VERSION, no schema change is made.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Marks one file of a task as finished by setting progress to 100 and completed to the text
     * "true". The row must match both the data id and the task id. Returns true only when at least
     * one row changed, so an unknown id pair yields false; exceptions are logged and reported as
     * false.
     */
    @Override
    public boolean markDataCompleted(String taskId, String dataId) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        if (TextUtils.isEmpty(dataId)) {
            return false;
        }

        if (isDatabaseUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("progress", 100.0f);
            values.put("completed", String.valueOf(true));
            int id = sqLiteDatabase.update(TABLE_TASK_DATA, values,
                    ListUtils.join(" AND ", new Object[]{"", TASK_ID_WHERE}),
                    new String[]{dataId, taskId});

            return id > 0;
        } catch (Exception the) {
            Logger2.error("completed", the);
        }
        return false;
    }

    /**
     * Loads one task with its data rows. The availability check runs before the argument check
     * here, so an empty id still triggers an open attempt.
     */
    @Override
    public VSUploadEntityImpl getTask(String taskId) {

        if (isDatabaseUnavailable()) {
            return null;
        }

        if (TextUtils.isEmpty(taskId)) {
            return null;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(TASK_TABLE.selectWhere(new String[]{""}),
                    new String[]{taskId});
            if (null == cursor) {
                return null;
            }

            VSUploadEntityImpl uploadEntity = null;
            // The loop stops at the first row that readTask turns into a valid entity. If none
            // qualifies, the last result read, which may be null or an invalid entity, is
            // returned.
            while (cursor.moveToNext()) {
                uploadEntity = readTask(sqLiteDatabase, cursor);
                if (null != uploadEntity && uploadEntity.isValid()) {
                    break;
                }
            }

            cursor.close();
            return uploadEntity;
        } catch (Exception the) {
            Logger2.error("getTask", the);
        }
        return null;
    }

    /**
     * Writes a task and its data rows in one transaction. The task insert uses REPLACE, so an
     * existing row with the same id is overwritten rather than rejected. Returns false when the
     * database is unavailable, the entity is null or invalid, or any write fails.
     */
    @Override
    public boolean addTask(VSUploadEntity uploadEntity) {
        if (isDatabaseUnavailable()) {
            return false;
        }

        if (null == uploadEntity || !uploadEntity.isValid()) {
            return false;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = dbHelper.getDatabase();
            sqLiteDatabase.beginTransaction();

            ContentValues values = new ContentValues();
            // The key column takes the entity's own id, and the data rows are linked to that same
            // id below.
            values.put("", uploadEntity.getId());
            values.put("remoteId", uploadEntity.getRemoteId());
            values.put("audioId", uploadEntity.getAudioId());
            values.put("musicName", uploadEntity.getMusicName());
            values.put("musicCover", uploadEntity.getMusicCover());
            values.put("title", uploadEntity.getTitle());
            values.put("description", uploadEntity.getDesc());
            values.put("userId", uploadEntity.getUserId());
            values.put("completed", String.valueOf(uploadEntity.isCompleted()));
            values.put("type", typeOf(uploadEntity));
            values.put("scid", uploadEntity.getScid());
            values.put("storage", uploadEntity.getStorage());
            values.put("videosSource", uploadEntity.getVideosSource());
            values.put("launch", uploadEntity.getLaunch());
            values.put("remoteFolder", "");

            values.put("vsCode", uploadEntity.getVsCode());
            values.put("vsName", uploadEntity.getVsName());
            values.put("pkgName", uploadEntity.getPkgName());
            values.put("followVideo", uploadEntity.getFollowVideo());
            values.put("templateId", uploadEntity.getTemplateId());
            values.put("filter", uploadEntity.getFilter());
            values.put("effects", uploadEntity.getEffects());
            values.put("topicId", uploadEntity.getTopicId());
            values.put("publicStatus", uploadEntity.getPublicStatus());
            values.put("linkUrl", uploadEntity.getLinkUrl());
            values.put("linkTitle", uploadEntity.getLinkTitle());
            values.put("", uploadEntity.getExtra());
            // Location columns are only filled when a location exists; otherwise they stay NULL.
            // readTask still builds a location object from them, with null text and zero numbers.
            if (null != uploadEntity.getLocation()) {
                values.put("locationText", uploadEntity.getLocation().getText());
                values.put("accuracy", uploadEntity.getLocation()
                        .getAccuracy());
                values.put("latitude", uploadEntity.getLocation()
                        .getLatitude());
                values.put("longitude", uploadEntity.getLocation()
                        .getLongitude());
            }
            values.put("source", uploadEntity.getSource());
            values.put("createTime", uploadEntity.getCreateTime());
            // lastModified is stamped with the current time in milliseconds, not taken from the
            // entity, while createTime comes from the entity.
            values.put("lastModified", System.currentTimeMillis());

            // insertWithOnConflict returns the new rowid, or -1 on error, so any non-negative
            // value means the task row was written.
            long taskId = sqLiteDatabase.insertWithOnConflict(TABLE_TASK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (taskId > -1) {
                // ok is ANDed over every data insert, so one failure keeps the transaction
                // uncommitted and the finally block rolls back the task row as well. Because &=
                // evaluates each call, later inserts still run after an earlier one fails.
                boolean ok = true;
                // Video task implementations store exactly their cover data and video data. A null
                // or invalid part makes insertTaskData return false, which aborts the whole add.
                if (uploadEntity instanceof VSUploadVideoEntityImpl) {
                    ok &= insertTaskData(sqLiteDatabase, uploadEntity.getId(),
                            ((VSUploadVideoEntityImpl) uploadEntity).getCoverData());
                    ok &= insertTaskData(sqLiteDatabase, uploadEntity.getId(),
                            ((VSUploadVideoEntityImpl) uploadEntity).getVideoData());
                } else {
                    // Other tasks store every entry of their data list; an empty list commits a
                    // task with no data rows.
                    List<VSUploadDataEntity> dataEntities = uploadEntity.getDataList();
                    for (VSUploadDataEntity dataEntity : dataEntities) {
                        ok &= insertTaskData(sqLiteDatabase, uploadEntity.getId(), dataEntity);
                    }
                }

                if (ok) {
                    sqLiteDatabase.setTransactionSuccessful();
                    return true;
                }
            }
        } catch (Exception the) {
            Logger2.error("addTask", the);
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
        return false;
    }

    /**
     * Returns the tasks that readTask can rebuild into valid entities and silently drops the rest,
     * such as a video task without one row of each kind. Never returns null: an unavailable
     * database gives an empty list, and an exception gives whatever was collected before it.
     */
    @Override
    public List<VSUploadEntityImpl> getAllTasks() {
        List<VSUploadEntityImpl> uploadEntities = new ArrayList<VSUploadEntityImpl>();

        if (isDatabaseUnavailable()) {
            return uploadEntities;
        }
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(TASK_TABLE.selectAll(), null);
            if (null == cursor) {
                return uploadEntities;
            }

            while (cursor.moveToNext()) {
                VSUploadEntityImpl uploadEntity = readTask(sqLiteDatabase, cursor);
                if (null != uploadEntity && uploadEntity.isValid()) {
                    uploadEntities.add(uploadEntity);
                }
            }

            cursor.close();

        } catch (Exception the) {
            Logger2.error("getAllTasks", the);
        }

        return uploadEntities;

    }

    /**
     * Loads the data rows owned by a task on the caller's database handle. Null or invalid results
     * from readTaskData are skipped, and the result is an empty list rather than null when nothing
     * matches.
     */
    private List<VSUploadDataEntity> getTaskDataList(SQLiteDatabase sqLiteDatabase, String taskId) {
        Cursor dataCursor = sqLiteDatabase.rawQuery(TASK_DATA_TABLE.selectWhere(new String[]{TASK_ID_WHERE}),
                new String[]{taskId});
        List<VSUploadDataEntity> dataList = new ArrayList<VSUploadDataEntity>();

        if (null == dataCursor) {
            return dataList;
        }

        while (dataCursor.moveToNext()) {
            VSUploadDataEntity dataEntity = readTaskData(dataCursor);
            if (null != dataEntity && dataEntity.isValid()) {
                dataList.add(dataEntity);
            }
        }
        dataCursor.close();
        return dataList;
    }

    /**
     * Ends the transaction only if one is open. Paths that called setTransactionSuccessful are
     * committed, and every other path is rolled back. The null check covers getDatabase throwing
     * before the variable was assigned.
     */
    private void endTransactionSafely(SQLiteDatabase sqLiteDatabase) {
        if (null != sqLiteDatabase && sqLiteDatabase.inTransaction()) {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Inserts one data row under the given task id, replacing any row with the same key. Null or
     * invalid entities, a null database or an empty task id return false, so callers treat a
     * missing cover or video as a failed write.
     */
    private boolean insertTaskData(SQLiteDatabase sqLiteDatabase, String taskId, VSUploadDataEntity dataEntity) {

        if (null == dataEntity || !dataEntity.isValid() || null == sqLiteDatabase || TextUtils.isEmpty(taskId)) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("", dataEntity.getId());
        values.put("taskId", taskId);
        values.put("path", dataEntity.getPath());
        values.put("url", dataEntity.getUrl());
        values.put("fileKey", dataEntity.getFileKey());
        values.put("token", dataEntity.getToken());
        values.put("uploadId", dataEntity.getUploadId());
        values.put("", dataEntity.getBase64Key());

        values.put("securityToken", dataEntity.getSecurityToken());
        values.put("accessKeyId", dataEntity.getAccessKeyId());
        values.put("accessKeySecret", dataEntity.getAccessKeySecret());
        values.put("expiration", dataEntity.getExpiration());
        values.put("callback", dataEntity.getCallback());
        values.put("callbackVar", dataEntity.getCallbackVar());
        values.put("completed", String.valueOf(dataEntity.isCompleted()));
        values.put("progress", dataEntity.getProgress());
        // Only video data writes width, height and duration. For plain data these columns stay
        // NULL and readTaskData reads them as 0.
        if (dataEntity instanceof VSUploadDataVideoEntity) {
            VSUploadDataVideoEntity videoDataEntity = (VSUploadDataVideoEntity) dataEntity;
            values.put("width", videoDataEntity.getWidth());
            values.put("height", videoDataEntity.getHeight());
            values.put("duration", videoDataEntity.getDuration());
        }
        values.put("type", dataTypeOf(dataEntity));
        values.put("createTime", dataEntity.getCreateTime());
        values.put("lastModified", dataEntity.lastModified());

        // A key conflict replaces the whole row, so columns not set in values return to NULL.
        long dataId = sqLiteDatabase
                .insertWithOnConflict(TABLE_TASK_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return dataId > -1;
    }

    /**
     * Video data entities get the video data code and all others the plain code; readTaskData
     * turns the code back into the matching class.
     */
    private String dataTypeOf(VSUploadDataEntity dataEntity) {
        if (dataEntity instanceof VSUploadDataVideoEntity) {
            return TYPE_VIDEO_DATA;
        }
        return TYPE_PLAIN_DATA;
    }

    /**
     * Rewrites a stored task. If no row with taskId exists, it delegates to addTask, which keys
     * the new row by the entity's own id rather than taskId. Otherwise, in one transaction, it
     * overwrites the task columns, deletes the task's data rows and reinserts the entity's data
     * under taskId. type and createTime are not in the values, so their stored values stay.
     */
    @Override
    public boolean updateTask(String taskId, VSUploadEntity uploadEntity) {

        if (isDatabaseUnavailable()) {
            return false;
        }

        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        if (null == uploadEntity || !uploadEntity.isValid()) {
            return false;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = dbHelper.getDatabase();
            // The existence check runs before beginTransaction, so the addTask branch manages its
            // own transaction and the finally block finds none open.
            if (!rowExists(sqLiteDatabase, TABLE_TASK, "", taskId)) {
                return addTask(uploadEntity);
            }

            sqLiteDatabase.beginTransaction();

            ContentValues values = new ContentValues();
            // The key column is written with taskId itself, so the row keeps its key.
            values.put("", taskId);
            values.put("remoteId", uploadEntity.getRemoteId());
            values.put("audioId", uploadEntity.getAudioId());
            values.put("musicName", uploadEntity.getMusicName());
            values.put("musicCover", uploadEntity.getMusicCover());
            values.put("title", uploadEntity.getTitle());
            values.put("description", uploadEntity.getDesc());
            values.put("userId", uploadEntity.getUserId());
            values.put("completed", String.valueOf(uploadEntity.isCompleted()));
            values.put("scid", uploadEntity.getScid());
            values.put("storage", uploadEntity.getStorage());
            values.put("videosSource", uploadEntity.getVideosSource());
            values.put("launch", uploadEntity.getLaunch());
            values.put("remoteFolder", "");

            values.put("vsCode", uploadEntity.getVsCode());
            values.put("vsName", uploadEntity.getVsName());
            values.put("pkgName", uploadEntity.getPkgName());
            values.put("followVideo", uploadEntity.getFollowVideo());
            values.put("templateId", uploadEntity.getTemplateId());
            values.put("filter", uploadEntity.getFilter());
            values.put("effects", uploadEntity.getEffects());
            values.put("topicId", uploadEntity.getTopicId());
            values.put("publicStatus", uploadEntity.getPublicStatus());
            values.put("linkUrl", uploadEntity.getLinkUrl());
            values.put("linkTitle", uploadEntity.getLinkTitle());
            values.put("", uploadEntity.getExtra());
            if (null != uploadEntity.getLocation()) {
                values.put("locationText", uploadEntity.getLocation().getText());
                values.put("accuracy", uploadEntity.getLocation()
                        .getAccuracy());
                values.put("latitude", uploadEntity.getLocation()
                        .getLatitude());
                values.put("longitude", uploadEntity.getLocation()
                        .getLongitude());
            }
            values.put("source", uploadEntity.getSource());
            values.put("lastModified", System.currentTimeMillis());
            long code = sqLiteDatabase.update(TABLE_TASK, values, "",
                    new String[]{taskId});

            // Data rows are replaced wholesale rather than merged. The delete and the reinserts
            // share the transaction, so a failed reinsert brings back the previous rows on
            // rollback.
            if (code > -1) {
                sqLiteDatabase.delete(TABLE_TASK_DATA, TASK_ID_WHERE,
                        new String[]{taskId});
                // Unlike addTask, which writes cover and video data for video implementations,
                // this path always takes the entity's data list.
                List<VSUploadDataEntity> dataEntities = uploadEntity.getDataList();
                boolean ok = true;
                for (VSUploadDataEntity dataEntity : dataEntities) {
                    ok &= insertTaskData(sqLiteDatabase, taskId, dataEntity);
                }

                if (ok) {
                    sqLiteDatabase.setTransactionSuccessful();
                    return true;
                }

            }

        } catch (Exception the) {
            Logger2.error("updatePlayLog", the);
        } finally {
            endTransactionSafely(sqLiteDatabase);
        }
        return false;
    }

    /**
     * Writes only the progress of one data row, matched by both data id and task id, and stores
     * the value without any range check. Returns true when a row changed; exceptions are swallowed
     * without logging and give false.
     */
    @Override
    public boolean updateDataProgress(String taskId, String dataId, float progress) {

        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        if (TextUtils.isEmpty(dataId)) {
            return false;
        }

        if (isDatabaseUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            long code = sqLiteDatabase.update(TABLE_TASK_DATA, values,
                    ListUtils.join(" AND ", new Object[]{"", TASK_ID_WHERE}),
                    new String[]{dataId, taskId});

            return code > 0;
        } catch (Exception the) {
        }
        return false;
    }

    /**
     * Replaces scid and storage on one task row; null arguments are stored as NULL. Returns true
     * only when a matching task row existed.
     */
    @Override
    public boolean updateConfig(String taskId, String scid, String storage) {

        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        if (isDatabaseUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("scid", scid);
            values.put("storage", storage);
            long code = sqLiteDatabase.update(TABLE_TASK, values, "",
                    new String[]{taskId});

            return code > 0;
        } catch (Exception the) {
            Logger2.error("refreshConfig", the);
        }
        return false;
    }

    /**
     * Refreshes the upload settings of one data row: url from the config's cover URL, file key,
     * token, upload id and key. A null config writes empty text into these five columns instead of
     * leaving them unchanged. Returns true only when a row matched both ids.
     */
    @Override
    public boolean updateConfigData(String taskId, String dataId, VSConfigDataEntity vsConfigDataEntity) {

        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        if (TextUtils.isEmpty(dataId)) {
            return false;
        }

        if (isDatabaseUnavailable()) {
            return false;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("url", null == vsConfigDataEntity ? "" : vsConfigDataEntity
                    .getCoverUrl());
            values.put("fileKey", null == vsConfigDataEntity ? "" : vsConfigDataEntity
                    .getFileKey());
            values.put("token", null == vsConfigDataEntity ? "" : vsConfigDataEntity
                    .getToken());
            values.put("uploadId", null == vsConfigDataEntity ? "" : vsConfigDataEntity
                    .getUploadId());
            values.put("", null == vsConfigDataEntity ? "" : vsConfigDataEntity
                    .getBase64Key());

            long code = sqLiteDatabase.update(TABLE_TASK_DATA, values,
                    ListUtils.join(" AND ", new Object[]{"", TASK_ID_WHERE}),
                    new String[]{dataId, taskId});

            return code > 0;
        } catch (Exception the) {
            Logger2.error("refreshConfig", the);
        }
        return false;
    }

    /**
     * Records the server-side id and flags the task as completed with the text "true". Data rows
     * are not touched. Returns true only when the task row exists.
     */
    @Override
    public boolean completeTask(String taskId, String remoteId) {

        if (isDatabaseUnavailable()) {
            return false;
        }
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getDatabase();
            ContentValues values = new ContentValues();
            values.put("remoteId", remoteId);
            values.put("completed", String.valueOf(true));
            long code = sqLiteDatabase.update(TABLE_TASK, values, "",
                    new String[]{taskId});

            return code > 0;
        } catch (Exception the) {
            Logger2.error("completed", the);
        }

        return false;
    }

    /**
     * Deletes the task row and, only if it existed, its data rows, in one transaction. When no
     * task row matches, nothing is committed and any data rows carrying that task id remain.
     * Exceptions give false without logging.
     */
    @Override
    public boolean deleteTask(String taskId) {

        if (isDatabaseUnavailable()) {
            return false;
        }

        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        boolean ok = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = dbHelper.getDatabase();

            sqLiteDatabase.beginTransaction();

            // delete returns the number of removed rows, so id > 0 means the task row was present.
            int id = sqLiteDatabase.delete(TABLE_TASK, "", new String[]{taskId});
            if (id > 0) {
                sqLiteDatabase.delete(TABLE_TASK_DATA, TASK_ID_WHERE,
                        new String[]{taskId});
                sqLiteDatabase.setTransactionSuccessful();
            }
            ok = id > 0;
        } catch (Exception the) {

        } finally {
            endTransactionSafely(sqLiteDatabase);
        }

        return ok;

    }

    /**
     * Empties both tables in one transaction. Returns false when an exception occurs, in which
     * case the finally block rolls back; otherwise returns true, even if the tables were already
     * empty.
     */
    @Override
    public boolean clearAll() {
        if (isDatabaseUnavailable()) {
            return false;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = dbHelper.getDatabase();
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete(TABLE_TASK, null, null);
            sqLiteDatabase.delete(TABLE_TASK_DATA, null, null);
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception the) {

            return false;
        } finally {
            endTransactionSafely(sqLiteDatabase);

        }
        return true;
    }

    /**
     * cursor格式化为对象
     *
     * @param cursor
     * @return VSUploadEntity
     */
    private VSUploadEntityImpl readTask(SQLiteDatabase sqLiteDatabase, Cursor cursor) {

        // Position 0 is the task key under TASK_TABLE's order. The data rows are loaded first
        // because the video branch needs them to decide whether the task can be built at all.
        String id = cursor.getString(0);
        List<VSUploadDataEntity> dataEntities = getTaskDataList(sqLiteDatabase, id);

        int type = 0;
        // The type text maps to 0 for video, 1 for plain and -1 for anything else. Both 1 and -1
        // reach the default branch below and become a plain task.
        String rawType = cursor.getString(cursor.getColumnIndex("type"));
        switch (rawType) {
            case TASK_TYPE_VIDEO: {
                type = 0;
                break;
            }
            case TASK_TYPE_PLAIN: {
                type = 1;
                break;
            }

            default:
                type = -1;
                break;
        }

        VSUploadEntityImpl entityImpl = null;
        switch (type) {
            case 0: {
                // 视频任务需要恰好一个普通数据和一个视频数据
                entityImpl = new VSUploadVideoEntityImpl();
                // The count must be exactly two. Any other count makes readTask return null, which
                // getTask and getAllTasks treat as no task; for example, three data rows under one
                // video task hide that task.
                if (null != dataEntities && dataEntities.size() == 2) {
                    VSUploadDataEntity plainDataEntity = null;
                    VSUploadDataVideoEntity videoDataEntity = null;
                    // Each row is assigned by class, so with rows [video, video] the second
                    // overwrites the first and plainDataEntity stays null, which leads to the null
                    // return below.
                    for (VSUploadDataEntity dataEntity : dataEntities) {
                        if (null != dataEntity && dataEntity.isValid()) {
                            if (dataEntity instanceof VSUploadDataVideoEntity) {
                                videoDataEntity = (VSUploadDataVideoEntity) dataEntity;
                            } else {
                                plainDataEntity = dataEntity;
                            }
                        }
                    }
                    if (null != plainDataEntity && null != videoDataEntity) {
                        ((VSUploadVideoEntityImpl) entityImpl).setData(plainDataEntity, videoDataEntity);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                break;
            }

            // Plain and unknown types both produce a VSUploadEntityImpl carrying every valid data
            // row, which may be an empty list.
            default: {
                entityImpl = new VSUploadEntityImpl();
                entityImpl.setDataList(dataEntities);
                break;
            }
        }

        // Positions 1–29 follow TASK_TABLE's declared order. Position 9 (type) was already handled
        // by name above, and position 14 is not copied onto the entity.
        entityImpl.setId(id);
        entityImpl.setRemoteId(cursor.getString(1));
        entityImpl.setAudioId(cursor.getString(2));
        entityImpl.setMusicName(cursor.getString(3));
        entityImpl.setMusicCover(cursor.getString(4));
        entityImpl.setTitle(cursor.getString(5));
        entityImpl.setDesc(cursor.getString(6));
        entityImpl.setUserId(cursor.getString(7));
        // Anything other than "true", compared case-insensitively, parses as not completed,
        // including a NULL column.
        entityImpl.setCompleted(Boolean.parseBoolean(cursor.getString(8)));
        entityImpl.setScid(cursor.getString(10));
        entityImpl.setStorage(cursor.getString(11));
        entityImpl.setVideosSource(cursor.getString(12));
        entityImpl.setLaunch(cursor.getString(13));
        entityImpl.setVsCode(cursor.getString(15));

        entityImpl.setVsName(cursor.getString(16));
        entityImpl.setPkgName(cursor.getString(17));
        entityImpl.setFollowVideo(cursor.getString(18));
        entityImpl.setTemplateId(cursor.getString(19));
        entityImpl.setFilter(cursor.getString(20));
        entityImpl.setEffects(cursor.getString(21));
        entityImpl.setTopicId(cursor.getString(22));

        // A location object is always attached, even when the row had no location; its NULL
        // columns come back as null text and zero numbers.
        entityImpl.setLocation(new VSLocationEntity().setText(cursor.getString(23)).setAccuracy(cursor.getFloat(24))
                .setLatitude(cursor.getDouble(25)).setLongitude(cursor.getDouble(26)));
        entityImpl.setSource(cursor.getInt(27));
        entityImpl.setCreateTime(cursor.getLong(28));
        entityImpl.setLastModified(cursor.getLong(29));

        // Columns declared after lastModified are looked up by name, so their position in the row
        // does not matter.
        entityImpl.setPublicStatus(cursor.getInt(cursor.getColumnIndex("publicStatus")));
        entityImpl.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
        entityImpl.setLinkTitle(cursor.getString(cursor.getColumnIndex("linkTitle")));
        entityImpl.setExtra(cursor.getString(cursor.getColumnIndex("")));
        return entityImpl;
    }

    /**
     * Reads the table's CREATE statement from sqlite_master and returns true when a row exists
     * whose sql text is non-empty. The table name is formatted into the SQL text rather than
     * bound. The cursor is closed on both the normal and the exception path, and the exception is
     * rethrown.
     */
    @SuppressLint("DefaultLocale")
    private boolean tableExists(SQLiteDatabase database, String table) {
        if (null == database) {
            return false;
        }
        Cursor cursor = database
                .rawQuery(String.format("select sql from sqlite_master where type = 'table' and name = '%s'", table),
                        null);

        boolean ok = false;

        if (null != cursor) {
            try {

                if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sql")))) {
                    ok = true;
                }

            } catch (Throwable the) {
                if (null != cursor) {
                    cursor.close();
                }
                throw the;
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return ok;
    }

    /**
     * Builds SELECT field FROM table WHERE field = ?, with field and table formatted into the text
     * and value bound through String.valueOf, so a null value binds as the text "null". Any
     * exception yields false, which sends updateTaskData and updateTask down their insert paths.
     * The cursor is always closed.
     */
    @SuppressLint("DefaultLocale")
    private boolean rowExists(SQLiteDatabase database, String table, String field, Object value) {

        String sql = String.format("SELECT %s FROM %s where %s = ? ", field, table, field);

        boolean ok = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(value)});
            if (null != cursor && cursor.moveToNext()) {
                ok = true;
            }
        } catch (Exception the) {
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ok;
    }

    /**
     * cursor格式化为对象
     *
     * @param cursor
     * @return VSUploadDataEntity
     */
    private VSUploadDataEntity readTaskData(Cursor cursor) {

        int type = 0;

        // The type text maps to plain data (0), video data (1), or -1 for an unknown code, which
        // also becomes plain data below.
        String rawType = cursor.getString(cursor.getColumnIndex("type"));
        switch (rawType) {
            case TYPE_PLAIN_DATA: {
                type = 0;
                break;
            }
            case TYPE_VIDEO_DATA: {
                type = 1;
                break;
            }

            default:
                type = -1;
                break;
        }
        VSUploadDataEntity dataEntity = null;
        switch (type) {
            case 0: {
                dataEntity = new VSUploadDataEntity();
                break;
            }
            case 1: {
                dataEntity = new VSUploadDataVideoEntity();
                break;
            }
            default:
                dataEntity = new VSUploadDataEntity();
                break;
        }

        // Positions follow TASK_DATA_TABLE's order. Position 1 (taskId) is not copied, and 9
        // (type) was read by name above. Completed at 8 is parsed from text, so any value other
        // than "true" reads as false.
        dataEntity.setId(cursor.getString(0));
        dataEntity.setPath(cursor.getString(2));
        dataEntity.setUrl(cursor.getString(3));
        dataEntity.setFileKey(cursor.getString(4));
        dataEntity.setToken(cursor.getString(5));
        dataEntity.setUploadId(cursor.getString(6));
        dataEntity.setBase64Key(cursor.getString(7));
        dataEntity.setCompleted(Boolean.parseBoolean(cursor.getString(8)));
        dataEntity.setProgress(cursor.getFloat(10));
        // Width, height and duration are read for every row but applied only to video data. For
        // plain rows these columns are NULL and read as 0.
        int width = cursor.getInt(11);
        int height = cursor.getInt(12);
        dataEntity.setCreateTime(cursor.getLong(13));
        dataEntity.setLastModified(cursor.getLong(14));
        long duration = cursor.getLong(15);
        if (dataEntity instanceof VSUploadDataVideoEntity) {
            ((VSUploadDataVideoEntity) dataEntity).setWidth(width);
            ((VSUploadDataVideoEntity) dataEntity).setHeight(height);
            ((VSUploadDataVideoEntity) dataEntity).setDuration(duration);
        }
        // Columns 16–21 were added at version 12 and are still read by position, which relies on
        // them being the last six columns in declaration order.
        dataEntity.setSecurityToken(cursor.getString(16));

        dataEntity.setAccessKeyId(cursor.getString(17));
        dataEntity.setAccessKeySecret(cursor.getString(18));
        dataEntity.setExpiration(cursor.getString(19));
        dataEntity.setCallback(cursor.getString(20));
        dataEntity.setCallbackVar(cursor.getString(21));

        return dataEntity;
    }

}

/*
 * Maps DownloadObject instances to rows of the download_tbl SQLite table and back, and keeps a
 * second table, download_cache, holding three text fields per object id. Rows in download_tbl are
 * matched for updates and deletes by the pair tId and aId, not by the autoincrement _id. Each
 * write begins a DbAdapter transaction, marks it successful only after all its statements ran, and
 * ends it in a finally block. buildValues and readDownloadObject both address columns by their
 * position in DOWNLOAD_COLUMNS, so that array, the CREATE statement and both mappers must keep the
 * same order.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.task.ResourceInfo;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Every public method catches and logs its own exceptions and reports failure through counts or
 * null, so callers never see a database exception from the write paths.
 */
public class DownloadRecordOperatorExt implements DownloadRecordOperator {
    public static final String TAG = "DownloadRecordOperatorExt";

    public static final String TABLE_DOWNLOAD = "download_tbl";
    /**
     * Order is significant: getDownloadObjects passes this array as the projection, so each
     * column's cursor index equals its array index, and readDownloadObject and buildValues rely on
     * that. A new column belongs at the end, with matching entries in CREATE_DOWNLOAD_TABLE_SQL
     * and both mappers.
     */
    public static final String[] DOWNLOAD_COLUMNS = new String[]{
            "_id",            // 下载数据库自动生成的唯一标示符。
            "aId",
            "tId",
            "downloadUrl",    // 下载的视频对象对应的在线地址
            "imgUrl",
            "downloadFileDir", // 下载文件时指定的目录
            "fileName",        // 下载后保存的文件名
            "fileSize",
            "soForSize",
            "videoDuration",    // 视频时长
            "paused_reason",    // 暂停原因
            "display_type",        // 显示标志
            "errorCode",        // 出错信息
            "status",        // 当前下载状态
            "progress",        // 当前下载进度
            "source",
            "seq",
            "downloadWay",
            "addTime",        // 增加下载记录时间
            "needdel",        // 需要删除
            "etag",
            "btFiles",
            "ytVid",
            "ytCode",
            "type",
            "showName",      //展示名
            "webUrl",
            "btFilesprogress", //bt下载进度
            "endTime", //完成下载时间
            "apiStatus",
            "showDown",
            "duration",
            "playDuration",
            "oriRecType",
            "recType",         // 推荐类型
            "authName",         // 作者姓名
            "playNum",         // 播放次数
            "json",
    };
    /**
     * Holds up to three text values per aId; saveCacheInfo writes only one of them per call.
     */
    public static final String TABLE_CACHE = "download_cache";
    public static final String[] CACHE_COLUMNS = new String[]{
            "_id",
            "aId",
            "videoInfo",
            "recommendInfo",
            "commentInfo"
    };

    /**
     * The database field is used directly for update and insert, while delete, query and
     * transactions go through adapter methods.
     */
    public DbAdapter dbSession;

    /**
     * Columns 1, 2, 3, 5, 11, 13 and 17 are not null; buildValues turns a null downloadUrl into an
     * empty string, but aId, tId and downloadFileDir get no such default.
     */
    public static final String CREATE_DOWNLOAD_TABLE_SQL = "create table " + TABLE_DOWNLOAD
            + "("
            + DOWNLOAD_COLUMNS[0] + " integer primary key autoincrement,"
            + DOWNLOAD_COLUMNS[1] + " text not null,"
            + DOWNLOAD_COLUMNS[2] + " text not null,"
            + DOWNLOAD_COLUMNS[3] + " text not null, "
            + DOWNLOAD_COLUMNS[4] + " text , "
            + DOWNLOAD_COLUMNS[5] + " text not null, "
            + DOWNLOAD_COLUMNS[6] + " text , "
            + DOWNLOAD_COLUMNS[7] + " long , "
            + DOWNLOAD_COLUMNS[8] + " long , "
            + DOWNLOAD_COLUMNS[9] + " long , "
            + DOWNLOAD_COLUMNS[10] + " integer, "
            + DOWNLOAD_COLUMNS[11] + " integer not null, "
            + DOWNLOAD_COLUMNS[12] + " text, "
            + DOWNLOAD_COLUMNS[13] + " integer not null, "
            + DOWNLOAD_COLUMNS[14] + " integer, "
            + DOWNLOAD_COLUMNS[15] + " text, "
            + DOWNLOAD_COLUMNS[16] + " integer, "
            + DOWNLOAD_COLUMNS[17] + " integer not null, "
            + DOWNLOAD_COLUMNS[18] + " long, "
            + DOWNLOAD_COLUMNS[19] + " integer, "
            + DOWNLOAD_COLUMNS[20] + " text, "
            + DOWNLOAD_COLUMNS[21] + " text, "
            + DOWNLOAD_COLUMNS[22] + " text, "
            + DOWNLOAD_COLUMNS[23] + " integer, "
            + DOWNLOAD_COLUMNS[24] + " text, "
            + DOWNLOAD_COLUMNS[25] + " text, "
            + DOWNLOAD_COLUMNS[26] + " text, "
            + DOWNLOAD_COLUMNS[27] + " text, "
            + DOWNLOAD_COLUMNS[28] + " long, "
            + DOWNLOAD_COLUMNS[29] + " integer, "
            + DOWNLOAD_COLUMNS[30] + " integer, "
            + DOWNLOAD_COLUMNS[31] + " text, "
            + DOWNLOAD_COLUMNS[32] + " integer, "
            + DOWNLOAD_COLUMNS[33] + " text, "
            + DOWNLOAD_COLUMNS[34] + " text, "
            + DOWNLOAD_COLUMNS[35] + " text, "
            + DOWNLOAD_COLUMNS[36] + " text, "
            + DOWNLOAD_COLUMNS[37] + " text);";

    /**
     * Only _id is constrained and aId is not unique, so one row per object id holds only because
     * saveCacheInfo looks up an existing row before inserting.
     */
    public static final String CREATE_CACHE_TABLE_SQL = "create table " + TABLE_CACHE
            + "("
            + CACHE_COLUMNS[0] + " integer primary key autoincrement,"
            + CACHE_COLUMNS[1] + " text , "
            + CACHE_COLUMNS[2] + " text , "
            + CACHE_COLUMNS[3] + " text , "
            + CACHE_COLUMNS[4] + " text);";

    /**
     * Opens the adapter up front so later calls can use dbSession.database directly.
     */
    public DownloadRecordOperatorExt(DbAdapter adapter) {
        dbSession = adapter;
        dbSession.ensureOpen();
    }

    @Override
    public List<DownloadObject> getDownloadObjects() {
        long t1 = System.currentTimeMillis();
        List<DownloadObject> downloadObjects = new ArrayList<DownloadObject>();

        Cursor cursor = dbSession.query(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DownloadObject dObject = readDownloadObject(cursor);
                    downloadObjects.add(dObject);
                }
            } finally {
                // Closed in finally so a mapping exception still releases the cursor.
                cursor.close();
            }
        }
        DebugLog.d(TAG, "getDownloadObjects size：" + downloadObjects.size() + " and use Time:" + (System.currentTimeMillis()
                - t1));
        return downloadObjects;
    }

    /**
     * Rewrites every mapped column of the row whose tId and aId match; it never inserts. Returns 1
     * only when the update call reported -1, otherwise 0, including when no row matched or an
     * exception was caught. A null object returns 0 before any transaction begins.
     */
    public int updateDownloadRecord(DownloadObject dObject) {
        long t1 = System.currentTimeMillis();
        int result = 0;
        if (dObject == null) {
            return 0;
        }
        try {
            dbSession.beginTransaction();
            // The values include aId and tId themselves, so the matched row's key columns are
            // rewritten with the same values.
            ContentValues values = buildValues(dObject, "updateDownloadRecord");

            long ret = dbSession.database.update(TABLE_DOWNLOAD, values, DOWNLOAD_COLUMNS[2] + "=? and " +
                    DOWNLOAD_COLUMNS[1] + "=? ", new String[]{dObject.tId, dObject.aId});
            if (ret == -1) {
                result++;
            }

            // Reached only if the update did not throw; on an exception the transaction is ended
            // without being marked successful.
            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbSession.endTransaction();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - t1));
        }
        return result;
    }

    @Override
    public void deleteRecords(List<DownloadObject> downloadObjects) {
        long t1 = System.currentTimeMillis();
        int result = 0;
        if (downloadObjects == null) {
            return;
        }
        try {
            dbSession.beginTransaction();
            for (int i = 0, j = downloadObjects.size(); i < j; i++) {
                DownloadObject dObject = downloadObjects.get(i);
                long ret = dbSession.delete(TABLE_DOWNLOAD, DOWNLOAD_COLUMNS[2] + "=? and " + DOWNLOAD_COLUMNS[1] + "=? ", new String[]{dObject
                        .tId, dObject.aId});
                if (ret == 1) {
                    result++;
                }
            }
            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbSession.endTransaction();
        }
        DebugLog.d(TAG, "deleteDownloads delete:" + result);
        DebugLog.d(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - t1));
    }

    @Override
    public int updateRecords(List<DownloadObject> downloadObjects) {
        long t1 = System.currentTimeMillis();
        int result = 0;
        if (downloadObjects == null) {
            return 0;
        }
        try {
            dbSession.beginTransaction();
            for (int i = 0, j = downloadObjects.size(); i < j; i++) {
                DownloadObject dObject = downloadObjects.get(i);
                ContentValues values = buildValues(dObject, "updateDownloadRecord");

                long ret = dbSession.database.update(TABLE_DOWNLOAD, values, DOWNLOAD_COLUMNS[2] + "=? and " +
                        DOWNLOAD_COLUMNS[1] + "=? ", new String[]{dObject.tId, dObject.aId});
                if (ret == -1) {
                    result++;
                }
            }

            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbSession.endTransaction();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - t1));
        }
        return result;
    }

    /**
     * Maps every column except _id, so inserts leave the key to autoincrement. The tag argument is
     * not read.
     */
    private ContentValues buildValues(DownloadObject dObject, String tag) {
        ContentValues values = new ContentValues();
        values.put(DOWNLOAD_COLUMNS[1], dObject.aId);
        values.put(DOWNLOAD_COLUMNS[2], dObject.tId);
        values.put(DOWNLOAD_COLUMNS[3], dObject.downloadUrl == null ? "" : dObject.downloadUrl);
        values.put(DOWNLOAD_COLUMNS[4], dObject.imgUrl);
        values.put(DOWNLOAD_COLUMNS[5], dObject.downloadFileDir);
        values.put(DOWNLOAD_COLUMNS[6], dObject.fileName);
        values.put(DOWNLOAD_COLUMNS[7], dObject.fileSize);
        values.put(DOWNLOAD_COLUMNS[8], dObject.soForSize);
        values.put(DOWNLOAD_COLUMNS[9], dObject.videoDuration);
        // Enums are stored by ordinal and readDownloadObject indexes values() with the stored
        // number, so reordering or removing constants in PausedReason, DisplayType or
        // DownloadStatus changes the meaning of existing rows. A null pausedReason, displayType or
        // status throws here.
        values.put(DOWNLOAD_COLUMNS[10], dObject.pausedReason.ordinal());
        values.put(DOWNLOAD_COLUMNS[11], dObject.displayType.ordinal());
        values.put(DOWNLOAD_COLUMNS[12], dObject.errorCode);
        values.put(DOWNLOAD_COLUMNS[13], dObject.status.ordinal());
        values.put(DOWNLOAD_COLUMNS[14], dObject.progress);
        values.put(DOWNLOAD_COLUMNS[15], dObject.source);
        values.put(DOWNLOAD_COLUMNS[16], dObject.seq);
        values.put(DOWNLOAD_COLUMNS[17], dObject.downloadWay);
        values.put(DOWNLOAD_COLUMNS[18], dObject.addTime);
        values.put(DOWNLOAD_COLUMNS[19], dObject.needDel);
        values.put(DOWNLOAD_COLUMNS[20], dObject.etag);
        values.put(DOWNLOAD_COLUMNS[21], dObject.btFiles);
        values.put(DOWNLOAD_COLUMNS[22], dObject.ytVid);
        values.put(DOWNLOAD_COLUMNS[23], dObject.ytCode);
        values.put(DOWNLOAD_COLUMNS[24], dObject.type);
        values.put(DOWNLOAD_COLUMNS[25], dObject.showName);
        values.put(DOWNLOAD_COLUMNS[26], dObject.webUrl);
        values.put(DOWNLOAD_COLUMNS[27], dObject.btFilesProgress);
        values.put(DOWNLOAD_COLUMNS[28], dObject.endTime);
        values.put(DOWNLOAD_COLUMNS[29], dObject.apiStatus);
        values.put(DOWNLOAD_COLUMNS[30], dObject.showDown);
        values.put(DOWNLOAD_COLUMNS[31], dObject.duration);
        values.put(DOWNLOAD_COLUMNS[32], dObject.playDuration);
        values.put(DOWNLOAD_COLUMNS[33], dObject.oriRecType);
        values.put(DOWNLOAD_COLUMNS[34], dObject.recType);
        values.put(DOWNLOAD_COLUMNS[35], dObject.authName);
        values.put(DOWNLOAD_COLUMNS[36], dObject.playNum);
        values.put(DOWNLOAD_COLUMNS[37], dObject.json);
        return values;
    }

    /**
     * Reads the cursor's current row by position. A row whose integer at index 23, the ytCode
     * column, is 0 or 1 becomes a VideoDownObject; any other value gives a plain DownloadObject.
     * The same value is also copied into ytCode further down.
     */
    private static DownloadObject readDownloadObject(Cursor cursor) {
        DownloadObject dObject = null;
        String objectId = cursor.getString(1);
        String taskId = cursor.getString(2);
        int type = cursor.getInt(23);
        if (type == 1 || type == 0) {
            dObject = new VideoDownObject(objectId, taskId);
        } else {
            dObject = new DownloadObject(objectId, taskId);
        }
        dObject.id = cursor.getInt(0);
        // Only columns 3 to 6 pass through StringUtils.toStr with an empty-string default; the
        // remaining text columns are assigned exactly as read.
        dObject.downloadUrl = StringUtils.toStr(cursor.getString(3), "");
        dObject.imgUrl = StringUtils.toStr(cursor.getString(4), "");
        dObject.downloadFileDir = StringUtils.toStr(cursor.getString(5), "");
        dObject.fileName = StringUtils.toStr(cursor.getString(6), "");
        dObject.fileSize = cursor.getLong(7);
        dObject.soForSize = cursor.getLong(8);
        dObject.videoDuration = cursor.getLong(9);
        dObject.pausedReason = DownloadObject.PausedReason.values()[StringUtils.toInt(cursor.getInt(10), DownloadObject.PausedReason.MANUALLY.ordinal())];
        dObject.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(cursor.getInt(11), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        dObject.errorCode = cursor.getString(12);
        dObject.status = DownloadStatus.values()[StringUtils.toInt(cursor.getInt(13), DownloadStatus.WAITING.ordinal())];
        dObject.progress = cursor.getInt(14);
        dObject.source = cursor.getString(15);
        dObject.seq = cursor.getInt(16);
        dObject.downloadWay = cursor.getInt(17);
        dObject.addTime = cursor.getLong(18);
        dObject.needDel = cursor.getInt(19);
        dObject.etag = cursor.getString(20);
        dObject.btFiles = cursor.getString(21);
        dObject.ytVid = cursor.getString(22);
        dObject.ytCode = cursor.getInt(23);
        dObject.type = cursor.getString(24);
        dObject.showName = cursor.getString(25);
        // A null or empty showName falls back to fileName, so a row with showName null and
        // fileName "a.mp4" comes back with showName "a.mp4".
        if (TextUtils.isEmpty(dObject.showName)) {
            dObject.showName = dObject.fileName;
        }
        dObject.webUrl = cursor.getString(26);
        dObject.btFilesProgress = cursor.getString(27);
        dObject.endTime = cursor.getLong(28);
        dObject.apiStatus = cursor.getInt(29);
        dObject.showDown = cursor.getInt(30);
        dObject.duration = cursor.getString(31);
        dObject.playDuration = cursor.getInt(32);
        dObject.oriRecType = cursor.getString(33);
        dObject.recType = cursor.getString(34);
        dObject.authName = cursor.getString(35);
        dObject.playNum = cursor.getString(36);
        dObject.json = cursor.getString(37);
        return dObject;
    }

    @Override
    public int addOrUpdateRecords(List<DownloadObject> downloadObjects) {
        // Stays 0 outside debug builds; it is only read under the same debug check.
        long t1 = 0;
        if (DebugLog.isDebug())
            t1 = System.currentTimeMillis();
        int result = 0;
        if (downloadObjects == null) {
            return 0;
        }
        try {
            dbSession.beginTransaction();
            for (int i = 0, j = downloadObjects.size(); i < j; i++) {
                DownloadObject dObject = downloadObjects.get(i);
                ContentValues values = buildValues(dObject, "updateOrAddDownloadRecord");
                long ret = dbSession.database.update(TABLE_DOWNLOAD, values, DOWNLOAD_COLUMNS[2] + "=? and " +
                        DOWNLOAD_COLUMNS[1] + "=? ", new String[]{dObject.tId, dObject.aId});
                // When the update touches no row for this tId and aId, the same values are
                // inserted as a new row with a fresh _id; an insert that reports -1 is then
                // counted below.
                if (ret <= 0) {
                    // 新纪录加入
                    ret = dbSession.database.insert(TABLE_DOWNLOAD, null, values);
                }
                if (ret == -1) {
                    result++;
                }
            }
            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            // On an exception every object counts as failed, so a list of 5 returns 5 even if the
            // first 4 were written, since the transaction is never marked successful.
            result = downloadObjects.size();
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbSession.endTransaction();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloads use Time:" + (System.currentTimeMillis() - t1));
        }
        return result;
    }


    /**
     * type 18, 19 and 20 select videoInfo, recommendInfo and commentInfo respectively; any other
     * type gives values holding only aId.
     */
    private static ContentValues buildCacheValues(String objectId, ResourceInfo cacheInfo, int type) {
        ContentValues values = new ContentValues();
        values.put(CACHE_COLUMNS[1], objectId);
        if (type == 18) {
            values.put(CACHE_COLUMNS[2], cacheInfo.videoInfo);
        } else if (type == 19) {
            values.put(CACHE_COLUMNS[3], cacheInfo.recommendInfo);
        } else if (type == 20) {
            values.put(CACHE_COLUMNS[4], cacheInfo.commentInfo);
        }
        return values;
    }

    /**
     * Stores one cache field for objectId, chosen by type. Since update only sets the columns
     * present, saving type 19 for an object that already has videoInfo keeps videoInfo; a first
     * save inserts with the other two columns null. Returns 1 only when the insert reports -1, and
     * 0 for any update.
     */
    public int saveCacheInfo(String objectId, ResourceInfo cacheInfo, int type) {
        long t = 0;
        if (DebugLog.isDebug())
            t = System.currentTimeMillis();
        int result = 0;
        if (cacheInfo == null) {
            return 0;
        }
        try {
            dbSession.beginTransaction();
            ContentValues values = buildCacheValues(objectId, cacheInfo, type);

            long ret = 0;
            // Returning 0 from inside the try still runs the finally block, so the transaction
            // begun above is ended.
            if (dbSession.isDatabaseOpen()) {
                // The lookup runs inside the open transaction through dbSession.query; a null
                // result means no row with this aId exists yet.
                if (getCacheInfo(objectId) == null) {
                    ret = dbSession.database.insert(TABLE_CACHE, null, values);
                } else {
                    dbSession.database.update(TABLE_CACHE, values, CACHE_COLUMNS[1] + "=? ", new
                            String[]{objectId});
                }
            } else {
                return 0;
            }
            if (ret == -1) {
                result++;
            }

            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, type + "  Exception in deleteDownloadRecordByWhereCondition: ");
        } finally {
            dbSession.endTransaction();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, type + "  updateDownloads use Time:" + (System.currentTimeMillis() - t));
        }
        return result;
    }


    /**
     * Returns the first row whose aId matches, or null when there is none or no cursor. The loop
     * returns on its first pass, and the finally block closes the cursor before the result reaches
     * the caller.
     */
    public ResourceInfo getCacheInfo(String objectId) {
        Cursor cursor = dbSession.query(TABLE_CACHE, CACHE_COLUMNS, CACHE_COLUMNS[1] + "=? ", new
                String[]{objectId}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    return readCacheInfo(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Positions 2 to 4 follow the CACHE_COLUMNS projection used by getCacheInfo; _id and aId are
     * not copied into the result.
     */
    private static ResourceInfo readCacheInfo(Cursor cursor) {
        ResourceInfo cacheInfo = new ResourceInfo();
        cacheInfo.videoInfo = cursor.getString(2);
        cacheInfo.recommendInfo = cursor.getString(3);
        cacheInfo.commentInfo = cursor.getString(4);
        return cacheInfo;
    }

    /**
     * Removes every cache row with this aId; exceptions are logged and swallowed and nothing
     * reports whether a row existed.
     */
    public void deleteCacheInfo(String objectId) {
        long t1 = System.currentTimeMillis();
        try {
            dbSession.beginTransaction();
            dbSession.delete(TABLE_CACHE, CACHE_COLUMNS[1] + "=? ", new String[]{objectId});
            dbSession.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            dbSession.endTransaction();
        }
        DebugLog.d(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - t1));
    }
}

/*
 * Saves short video downloads as rows of short_video_download_tbl and reads them back as
 * ShortVideoObject, through the DbAdapter given to the constructor. toContentValues and fromCursor
 * turn an object into a row and a row back into an object, both by position in COLUMNS. The batch
 * writes (add-or-update, update and delete) each open a transaction on the adapter, mark it
 * successful only when the loop ends without an exception, and end it in a finally block.
 * queryByKey and getDownloadObjects read rows one at a time from a cursor and always close it.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Stores the short video downloads (friend and feed videos saved by the short video downloader)
 * in short_video_download_tbl through the shared DbAdapter. Like the other record operators, rows
 * are found by the tId and aId pair, and every batch runs in one transaction.
 */
public class SecondaryRecordOperator implements DownloadRecordOperator {

    /**
     * Tag for the DebugLog lines written when a batch throws.
     */
    public static final String TAG = "SecondaryRecordOperator";

    public static final String TABLE_NAME = "short_video_download_tbl";

    /** Column order is the index order toContentValues and fromCursor use. */
    public static final String[] COLUMNS = new String[]{"_id", "aId", "tId", "groupId", "downloadUrl", "title",
            "coverUrl", "downloadDir", "fileName", "fullName", "fileSuffix", "extraData", "fromSource", "channelId",
            "pageId", "position", "taskType", "downloadFlag", "taskState", "status", "errorCode", "totalSize",
            "downloadedSize", "progress", "createTime", "updateTime", "localPath", "webUrl"};

    /**
     * Four columns are not null: aId, tId, downloadUrl and status. toContentValues fills in a
     * default for downloadUrl and status, but writes aId and tId as they are, so a record missing
     * either cannot be inserted.
     */
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + COLUMNS[0] + " integer primary key autoincrement,"
            + COLUMNS[1] + " text not null,"
            + COLUMNS[2] + " text not null,"
            + COLUMNS[3] + " text, "
            + COLUMNS[4] + " text not null, "
            + COLUMNS[5] + " text, "
            + COLUMNS[6] + " text, "
            + COLUMNS[7] + " text, "
            + COLUMNS[8] + " text, "
            + COLUMNS[9] + " text, "
            + COLUMNS[10] + " text, "
            + COLUMNS[11] + " text, "
            + COLUMNS[12] + " text, "
            + COLUMNS[13] + " text, "
            + COLUMNS[14] + " text, "
            + COLUMNS[15] + " integer, "
            + COLUMNS[16] + " integer, "
            + COLUMNS[17] + " integer, "
            + COLUMNS[18] + " integer, "
            + COLUMNS[19] + " integer not null, "
            + COLUMNS[20] + " text, "
            + COLUMNS[21] + " long, "
            + COLUMNS[22] + " long, "
            + COLUMNS[23] + " float, "
            + COLUMNS[24] + " long, "
            + COLUMNS[25] + " long, "
            + COLUMNS[26] + " text, "
            + COLUMNS[27] + " text" + ");";

    /**
     * Every read and write goes through this adapter: its transaction calls, its query and delete,
     * and its database field for update and insert.
     */
    public DbAdapter adapter;

    public SecondaryRecordOperator(DbAdapter adapter) {
        this.adapter = adapter;
        // The adapter is opened while the operator is built, so the methods below assume it is
        // open.
        adapter.ensureOpen();
    }

    private static ShortVideoObject fromCursor(Cursor cursor) {
        // Cursor columns 1 and 2 (aId, tId) go to the constructor; the rest are set by field
        // below.
        ShortVideoObject item = new ShortVideoObject(cursor.getString(1), cursor.getString(2));
        item.id = cursor.getInt(0);
        item.groupId = cursor.getString(3);
        item.downloadUrl = StringUtils.toStr(cursor.getString(4), "");
        item.title = cursor.getString(5);
        item.coverUrl = cursor.getString(6);
        item.downloadDir = cursor.getString(7);
        // saveDir is given the stored downloadDir, since a single column holds both;
        // toContentValues writes downloadDir and falls back to saveDir when downloadDir is null.
        item.saveDir = item.downloadDir;
        item.fileName = cursor.getString(8);
        item.fullName = cursor.getString(9);
        item.fileSuffix = cursor.getString(10);
        item.extraData = cursor.getString(11);
        item.fromSource = cursor.getString(12);
        item.channelId = cursor.getString(13);
        item.pageId = cursor.getString(14);
        item.position = cursor.getInt(15);
        item.taskType = cursor.getInt(16);
        item.downloadFlag = cursor.getInt(17);
        item.taskState = cursor.getInt(18);
        // Stored as the ordinal, like the other download tables; an unknown number reads as WAITING.
        int status = cursor.getInt(19);
        DownloadStatus[] values = DownloadStatus.values();
        // The status is stored as the enum's ordinal, so reordering DownloadStatus would change
        // what every stored row means. For example, 2 reads as values()[2], while -1 or a number
        // at or past values().length reads as WAITING.
        item.status = status >= 0 && status < values.length ? values[status] : DownloadStatus.WAITING;
        item.errorCode = cursor.getString(20);
        item.totalSize = cursor.getLong(21);
        item.downloadedSize = cursor.getLong(22);
        item.progress = cursor.getFloat(23);
        item.createTime = cursor.getLong(24);
        item.updateTime = cursor.getLong(25);
        item.localPath = cursor.getString(26);
        item.webUrl = cursor.getString(27);
        return item;
    }

    private static ContentValues toContentValues(DownloadObject item) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], item.aId);
        values.put(COLUMNS[2], item.tId);
        values.put(COLUMNS[3], item.groupId);
        // downloadUrl is not null in the table, so a missing one is stored as "".
        values.put(COLUMNS[4], item.downloadUrl == null ? "" : item.downloadUrl);
        values.put(COLUMNS[5], item.title);
        values.put(COLUMNS[6], item.coverUrl);
        values.put(COLUMNS[7], item.downloadDir != null ? item.downloadDir : item.saveDir);
        values.put(COLUMNS[8], item.fileName);
        values.put(COLUMNS[9], item.fullName);
        values.put(COLUMNS[10], item.fileSuffix);
        values.put(COLUMNS[11], item.extraData);
        values.put(COLUMNS[12], item.fromSource);
        // The channel, page, position and download flag columns are written only for short video
        // objects. For any other DownloadObject those keys are left out, so an insert leaves them
        // null and an update keeps the row's old values.
        if (item instanceof ShortVideoObject) {
            ShortVideoObject shortVideo = (ShortVideoObject) item;
            values.put(COLUMNS[13], shortVideo.channelId);
            values.put(COLUMNS[14], shortVideo.pageId);
            values.put(COLUMNS[15], shortVideo.position);
            values.put(COLUMNS[17], shortVideo.downloadFlag);
        }
        values.put(COLUMNS[16], item.taskType);
        values.put(COLUMNS[18], item.taskState);
        // A null status is stored as WAITING's ordinal, which keeps the not-null status column
        // filled.
        values.put(COLUMNS[19], (item.status == null ? DownloadStatus.WAITING : item.status).ordinal());
        values.put(COLUMNS[20], item.errorCode);
        values.put(COLUMNS[21], item.totalSize);
        values.put(COLUMNS[22], item.downloadedSize);
        values.put(COLUMNS[23], item.progress);
        values.put(COLUMNS[24], item.createTime);
        values.put(COLUMNS[25], item.updateTime);
        values.put(COLUMNS[26], item.localPath);
        values.put(COLUMNS[27], item.webUrl);
        return values;
    }

    /**
     * Inserts each record, or rewrites the row when one with the same tId and aId exists. Returns
     * the number of records that could not be written.
     */
    @Override
    public int addOrUpdateRecords(List<DownloadObject> records) {
        if (records == null) {
            return 0;
        }
        int failed = 0;
        try {
            adapter.beginTransaction();
            for (DownloadObject item : records) {
                ContentValues values = toContentValues(item);
                // A record's row is found by its tId and aId pair, in the same way in each of the
                // three batch methods.
                int updated = adapter.database.update(TABLE_NAME, values, COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ",
                        new String[]{item.tId, item.aId});
                // An insert is tried only when the update matched no row. Only an insert returning
                // -1 counts as a failure, so with three records of which one insert fails, the
                // method returns 1.
                if (updated <= 0 && adapter.database.insert(TABLE_NAME, null, values) == -1) {
                    failed++;
                }
            }
            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in addOrUpdateRecords: " + e);
            // Any exception, including one from a null record in the list, reports the whole batch
            // as failed and skips markTransactionSuccessful.
            failed = records.size();
        } finally {
            adapter.endTransaction();
        }
        return failed;
    }

    /** Rewrites the rows of the records; records with no row are not inserted. */
    @Override
    public int updateRecords(List<DownloadObject> records) {
        if (records == null) {
            return 0;
        }
        int failed = 0;
        try {
            adapter.beginTransaction();
            for (DownloadObject item : records) {
                int updated = adapter.database.update(TABLE_NAME, toContentValues(item), COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ",
                        new String[]{item.tId, item.aId});
                // An update that matches no row is not counted as failed here; if the loop throws,
                // every record counts as failed.
                if (updated == -1) {
                    failed++;
                }
            }
            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in updateRecords: " + e);
            failed = records.size();
        } finally {
            adapter.endTransaction();
        }
        return failed;
    }

    @Override
    public void deleteRecords(List<DownloadObject> records) {
        if (records == null) {
            return;
        }
        try {
            adapter.beginTransaction();
            for (DownloadObject item : records) {
                // Deletes go through the adapter's own delete rather than through database.
                // Failures are only logged, and the caller gets no count back.
                adapter.delete(TABLE_NAME, COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ", new String[]{item.tId, item.aId});
            }
            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteRecords: " + e);
        } finally {
            adapter.endTransaction();
        }
    }

    /**
     * The stored task whose key (its object id, see DownloadObject.buildKey) is given, or null
     * when none is stored.
     */
    public DownloadObject queryByKey(String key) {
        // The key is matched against the aId column. Only the first matching row is read.
        Cursor c = adapter.query(TABLE_NAME, COLUMNS, COLUMNS[1] + "=? ", new String[]{key}, null);
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /** Every stored short video download, oldest first; empty when the database is not open. */
    @Override
    public List<DownloadObject> getDownloadObjects() {
        List<DownloadObject> downloads = new ArrayList<>();
        // Rows are sorted by createTime (COLUMNS[24]). A null cursor leaves the list empty.
        Cursor c = adapter.query(TABLE_NAME, COLUMNS, null, null, COLUMNS[24]);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    downloads.add(fromCursor(c));
                }
            } finally {
                c.close();
            }
        }
        return downloads;
    }
}

/*
 * Stores download records in the apk_download_tbl_new SQLite table through a DbAdapter that can be
 * shared with other operators. Records are keyed by their tId and aId pair. toContentValues maps
 * each object field to a column, and fromCursor maps a row back by column position, so both depend
 * on COLUMNS matching the table's column order. Each write method runs inside one adapter
 * transaction; in the update and add-or-update methods an exception rolls the batch back and
 * counts every record as failed. Reading all rows also removes finished downloads whose file is no
 * longer on disk.
 */
package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class ApkDownloadRecordOperator implements DownloadRecordOperator {

    public static final String TAG = "ApkDownloadRecordOperatorExt";

    public static final String TABLE_NAME = "apk_download_tbl_new";
    /**
     * Column names in table order. An entry's index is both its position in CREATE_TABLE_SQL and
     * the cursor index fromCursor reads, so a new column must take the same index in both.
     */
    public static final String[] COLUMNS = new String[]{"_id", "aId", "tId", "downloadUrl", "imgUrl", "downloadFileDir",
            "fileName","fileSize", "soForSize", "videoDuration", "paused_reason", "display_type", "errorCode", "status", "progress", "source",
            "seq","downloadWay","addTime","needdel","etag","btFiles", "ytVid", "ytCode", "type", "showName", "webUrl", "btFilesprogress", "endTime","apiStatus", "showDown",
            "duration","playDuration","oriRecType","recType"};

    /**
     * Seven columns are not null: aId, tId, downloadUrl, downloadFileDir, display_type, status and
     * downloadWay. An insert that leaves one of them null writes nothing and returns -1. _id is
     * autoincrement and is never written by toContentValues.
     */
    public static final String CREATE_TABLE_SQL = "create table "+ TABLE_NAME+"("+ COLUMNS[0] + " integer primary key autoincrement,"
            + COLUMNS[1] + " text not null,"
            + COLUMNS[2] + " text not null,"
            + COLUMNS[3] + " text not null, "
            + COLUMNS[4] + " text , "
            + COLUMNS[5] + " text not null, "
            + COLUMNS[6] + " text , "
            + COLUMNS[7] + " long , "
            + COLUMNS[8] + " long , "
            + COLUMNS[9] + " long , "
            + COLUMNS[10] + " integer, "
            + COLUMNS[11] + " integer not null, "
            + COLUMNS[12] + " text, "
            + COLUMNS[13] + " integer not null, "
            + COLUMNS[14] + " integer, "
            + COLUMNS[15] + " text, "
            + COLUMNS[16] + " integer, "
            + COLUMNS[17] + " integer not null, "
            + COLUMNS[18] + " long, "
            + COLUMNS[19] + " integer, "
            + COLUMNS[20] + " text, "
            + COLUMNS[21] + " text, "
            + COLUMNS[22] + " text, "
            + COLUMNS[23] + " integer, "
            + COLUMNS[24] + " text, "
            + COLUMNS[25] + " text, "
            + COLUMNS[26] + " text, "
            + COLUMNS[27] + " text, "
            + COLUMNS[28] + " long, "
            + COLUMNS[29] + " integer, "
            + COLUMNS[30] + " integer, "
            + COLUMNS[31] + " text, "
            + COLUMNS[32] + " integer, "
            + COLUMNS[33] + " text, "
            + COLUMNS[34] + " text" + ");";


    public DbAdapter adapter;
    /**
     * Opens the adapter's database writable right away, which creates or upgrades the tables on
     * the first open. Nothing happens if the adapter already holds a handle.
     */
    public ApkDownloadRecordOperator(DbAdapter adapter) {
        this.adapter = adapter;
        adapter.ensureOpen();
    }

    /**
     * Builds one object from the cursor's current row by column position, so the cursor must have
     * been queried with COLUMNS in their declared order.
     */
    public static DownloadObject fromCursor(Cursor cursor) {
        final String aid = cursor.getString(1);
        final String tid = cursor.getString(2);
        // The subclass is picked from the integer at position 23, the ytCode column, which is also
        // read into ytCode further down.
        int downloadType  = cursor.getInt(23);
        final DownloadObject item;
        // type 3 marks an apk download
        if(downloadType == 3){
            item = new ApkDownloadObject(aid, tid);
        }else{
            item = new DownloadObject(aid, tid);
        }
        item.id = cursor.getInt(0);
        // These four text columns go through StringUtils.toStr with an empty-string default; the
        // remaining text columns are assigned exactly as the cursor returns them.
        item.downloadUrl = StringUtils.toStr(cursor.getString(3), "");
        item.imgUrl = StringUtils.toStr(cursor.getString(4), "");
        item.downloadFileDir = StringUtils.toStr(cursor.getString(5), "");
        item.fileName = StringUtils.toStr(cursor.getString(6), "");
        item.fileSize = cursor.getLong(7);
        item.soForSize = cursor.getLong(8);
        item.videoDuration = cursor.getLong(9);
        // Enum fields are stored as ordinals and rebuilt by indexing values(). Reordering or
        // removing constants in PausedReason, DisplayType or DownloadStatus therefore changes what
        // existing rows mean, and an index past the end throws.
        item.pausedReason = DownloadObject.PausedReason.values()[StringUtils.toInt(cursor.getInt(10), DownloadObject.PausedReason.MANUALLY.ordinal())];
        item.displayType = DownloadObject.DisplayType.values()[StringUtils.toInt(cursor.getInt(11), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        item.errorCode = cursor.getString(12);
        item.status = DownloadStatus.values()[StringUtils.toInt(cursor.getInt(13), DownloadStatus.WAITING.ordinal())];
        item.progress = cursor.getInt(14);
        item.source = cursor.getString(15);
        item.seq = cursor.getInt(16);
        item.downloadWay = cursor.getInt(17);
        item.addTime = cursor.getLong(18);
        item.needDel = cursor.getInt(19);
        item.etag = cursor.getString(20);
        item.btFiles = cursor.getString(21);
        item.ytVid = cursor.getString(22);
        item.ytCode = cursor.getInt(23);
        item.type = cursor.getString(24);
        item.showName = cursor.getString(25);
        item.webUrl = cursor.getString(26);
        // A row saved without a show name still gets its file name as the display name.
        if(TextUtils.isEmpty(item.showName)){
            item.showName = item.fileName;
        }
        item.btFilesProgress = cursor.getString(27);
        item.endTime = cursor.getLong(28);
        item.apiStatus = cursor.getInt(29);

        item.showDown = cursor.getInt(30);

        item.duration = cursor.getString(31);
        item.playDuration = cursor.getInt(32);
        item.oriRecType = cursor.getString(33);
        item.recType = cursor.getString(34);
        return item;
    }

    @Override
    public int updateRecords(List<DownloadObject> records) {
        long start = System.currentTimeMillis();
        if (records == null) {
            return 0;
        }

        int failed = 0;
        try {
            adapter.beginTransaction();
            for (int i = 0, n = records.size(); i < n; i++) {
                DownloadObject item = records.get(i);
                ContentValues values = toContentValues(item,"updateDownloadRecord");
                long affect = adapter.database.update(TABLE_NAME, values,COLUMNS[2]+ "=? and "+ COLUMNS[1] + "=? ",new String[]{item.tId,item.aId});
                if (affect == -1) {
                    failed++;
                }
            }

            // Marking success is what lets endTransaction commit. When the catch runs this line is
            // skipped, and endTransaction discards every row changed in the loop.
            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            failed = records.size();
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            adapter.endTransaction();
        }
        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - start));
        }
        return failed;
    }

    @Override
    public void deleteRecords(List<DownloadObject> records) {
        long start = System.currentTimeMillis();
        if (records == null) {
            return;
        }
        int ret = 0;
        try {
            adapter.beginTransaction();
            for (int i = 0, n = records.size(); i < n; i++) {
                DownloadObject item = records.get(i);
                int r = adapter.delete(TABLE_NAME, COLUMNS[2]+ "=? and "+ COLUMNS[1] + "=? ",new String[]{item.tId,item.aId});
                if(r == 1) {
                    ret++;
                }
            }
            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        }finally {
            adapter.endTransaction();
        }
        DebugLog.d(TAG, "deleteDownloads delete:"+ ret);
        DebugLog.d(TAG, "deleteDownloads use Time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Maps every column except _id, so an update keeps the row's id. A null downloadUrl becomes an
     * empty string because that column is not null. pausedReason, displayType and status must be
     * set, since their ordinals are read.
     */
    private ContentValues toContentValues(DownloadObject item,String type) {
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[1], item.aId);
        values.put(COLUMNS[2], item.tId);
        values.put(COLUMNS[3], item.downloadUrl == null?"":item.downloadUrl);
        values.put(COLUMNS[4], item.imgUrl);
        values.put(COLUMNS[5],item.downloadFileDir);
        values.put(COLUMNS[6],item.fileName);
        values.put(COLUMNS[7],item.fileSize);
        values.put(COLUMNS[8], item.soForSize);
        values.put(COLUMNS[9], item.videoDuration);
        values.put(COLUMNS[10], item.pausedReason.ordinal());
        values.put(COLUMNS[11], item.displayType.ordinal());
        values.put(COLUMNS[12], item.errorCode);
        values.put(COLUMNS[13], item.status.ordinal());
        values.put(COLUMNS[14], item.progress);
        values.put(COLUMNS[15], item.source);
        values.put(COLUMNS[16],item.seq);
        values.put(COLUMNS[17],item.downloadWay);
        values.put(COLUMNS[18],item.addTime);
        values.put(COLUMNS[19],item.needDel);
        values.put(COLUMNS[20], item.etag);
        values.put(COLUMNS[21],item.btFiles);
        values.put(COLUMNS[22],item.ytVid);
        values.put(COLUMNS[23],item.ytCode);
        values.put(COLUMNS[24], item.type);
        values.put(COLUMNS[25], item.showName);
        values.put(COLUMNS[26], item.webUrl);
        values.put(COLUMNS[27], item.btFilesProgress);
        values.put(COLUMNS[28], item.endTime);
        values.put(COLUMNS[29], item.apiStatus);
        values.put(COLUMNS[30], item.showDown);
        values.put(COLUMNS[31], item.duration);
        values.put(COLUMNS[32], item.playDuration);
        values.put(COLUMNS[33], item.oriRecType);
        values.put(COLUMNS[34], item.recType);
        return values;
    }

    @Override
    public List<DownloadObject> getDownloadObjects() {
        long start = System.currentTimeMillis();
        List<DownloadObject> downloads = new ArrayList<>();
        Cursor c = adapter.query(TABLE_NAME, COLUMNS, null, null, null);
        if (c != null) {
            try {
                List<DownloadObject> deleteList = new ArrayList<>();
                while (c.moveToNext()) {
                    DownloadObject downloadObject = fromCursor(c);
                    if (downloadObject.status == DownloadStatus.FINISHED) {
                        // 不存在的下载文件，无需添加到下载数据库中，后续进行删除脏数据
                        if (new File(downloadObject.downloadFileDir, downloadObject.fileName).exists()) {
                            downloads.add(downloadObject);
                        } else {
                            DebugLog.d(TAG, "getDownloadObjects 不存在的下载文件：" + downloadObject.fileName);
                            deleteList.add(downloadObject);
                        }
                    } else {
                        downloads.add(downloadObject);
                    }
                }
                if (!deleteList.isEmpty()) {
                    DebugLog.d(TAG, "getDownloadObjects 删除无效下载数据：" + deleteList.size());
                    // The delete runs in its own transaction, and the removed records are already
                    // absent from the returned list.
                    deleteRecords(deleteList);
                }
            } finally {
                c.close();
            }
        }
        DebugLog.d(TAG, "getDownloadObjects size：" + downloads.size() + " and use Time:" + (System.currentTimeMillis() - start));
        return downloads;
    }

    /**
     * All records share one transaction. A record rewrites the row with its tId and aId pair, or
     * is inserted when there is none. insert returns -1 when a row cannot be written, for
     * example with a null in a not-null column. Such records are counted in the returned total.
     */
    @Override
    public int addOrUpdateRecords(List<DownloadObject> records) {
        long start = 0;
        if(DebugLog.isDebug()) {
            start = System.currentTimeMillis();
        }
        if (records == null) {
            return 0;
        }
        int failed = 0;
        try {
            adapter.beginTransaction();
            for (int i = 0, n = records.size(); i < n; i++) {
                DownloadObject item = records.get(i);
                ContentValues values = toContentValues(item,"updateOrAddDownloadRecord");
                long affect = adapter.database.update(TABLE_NAME, values,COLUMNS[2]+ "=? and "+ COLUMNS[1] + "=? ",new String[]{item.tId,item.aId});
                // update returns the number of rows changed, so 0 means no row has this tId and
                // aId and the record is inserted instead. Only a -1 from that insert is counted.
                // Example: a batch of three with one new record gives two updates, one insert and
                // a return of 0.
                if (affect <= 0) {
                    affect = adapter.database.insert(TABLE_NAME,null, values);
                }
                if (affect == -1) {
                    failed++;
                }
            }

            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            // Without the success mark, endTransaction drops the rows already written, so the
            // whole batch is reported as failed.
            failed = records.size();
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            adapter.endTransaction();
        }
        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloads use Time:" + (System.currentTimeMillis() - start));
        }
        return failed;
    }

    /**
     * Single-record form of updateRecords. Returns 1 when update reports -1 or an exception is
     * caught, and 0 otherwise, including for a null item or a missing row.
     */
    public int updateRecord(DownloadObject item) {
        long start = System.currentTimeMillis();
        if (item == null) {
            return 0;
        }

        int failed = 0;
        try {
            adapter.beginTransaction();
            ContentValues values = toContentValues(item, "updateDownloadRecord");
            long affect = adapter.database.update(TABLE_NAME, values, COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ", new String[]{item.tId, item.aId});
            if (affect == -1) {
                failed++;
            }
            adapter.markTransactionSuccessful();
        } catch(Exception e){
            failed = 1;
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally{
            adapter.endTransaction();
        }
        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - start));
        }
        return failed;
    }
}

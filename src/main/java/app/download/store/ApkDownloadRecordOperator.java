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

/**
 * Stores DownloadObject rows in apk_download_tbl_new through the DbAdapter it is given. Update and
 * delete find rows by the tId and aId pair, not by _id.
 */
public class ApkDownloadRecordOperator implements DownloadRecordOperator {

    public static final String TAG = "ApkDownloadRecordOperatorExt";

    public static final String TABLE_NAME = "apk_download_tbl_new";
    /**
     * Order matters. CREATE_TABLE_SQL, toContentValues and fromCursor all address columns by index
     * here. getDownloadObjects uses this array as its projection, so cursor index i is COLUMNS[i].
     * Existing tables are not recreated, so a new column also needs an upgrade step.
     */
    public static final String[] COLUMNS = new String[]{"_id", "aId", "tId", "downloadUrl", "imgUrl", "downloadFileDir",
            "fileName","fileSize", "soForSize", "videoDuration", "paused_reason", "display_type", "errorCode", "status", "progress", "source",
            "seq","downloadWay","addTime","needdel","etag","btFiles", "ytVid", "ytCode", "type", "showName", "webUrl", "btFilesprogress", "endTime","apiStatus", "showDown",
            "duration","playDuration","oriRecType","recType"};

    /**
     * The not-null columns are aId, tId, downloadUrl, downloadFileDir, display_type, status and
     * downloadWay. A null in any of them makes the write fail.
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
     * Opens the shared database for writing right away. If that fails, the adapter's handle stays
     * null and queries return no rows.
     */
    public ApkDownloadRecordOperator(DbAdapter adapter) {
        this.adapter = adapter;
        adapter.ensureOpen();
    }

    /**
     * Builds one object from a row read with COLUMNS as the projection. The cursor must already be
     * positioned on a row.
     */
    public static DownloadObject fromCursor(Cursor cursor) {
        final String aid = cursor.getString(1);
        final String tid = cursor.getString(2);
        // Column 23 is ytCode, which toContentValues fills from item.G. A stored 3 reads back as
        // ApkDownloadObject and any other value as the base class.
        int downloadType  = cursor.getInt(23);
        final DownloadObject item;
        // type 3 marks an apk download
        if(downloadType == 3){
            item = new ApkDownloadObject(aid, tid);
        }else{
            item = new DownloadObject(aid, tid);
        }
        item.b = cursor.getInt(0);
        item.e = StringUtils.toStr(cursor.getString(3), "");
        item.v = StringUtils.toStr(cursor.getString(4), "");
        item.f = StringUtils.toStr(cursor.getString(5), "");
        item.g = StringUtils.toStr(cursor.getString(6), "");
        item.i = cursor.getLong(7);
        item.x = cursor.getLong(8);
        item.w = cursor.getLong(9);
        // Enums are stored as ordinals, so reordering PausedReason, DisplayType or DownloadStatus
        // changes the meaning of rows already stored. An ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        item.j = DownloadObject.PausedReason.values()[StringUtils.toInt(cursor.getInt(10), DownloadObject.PausedReason.MANUALLY.ordinal())];
        item.k = DownloadObject.DisplayType.values()[StringUtils.toInt(cursor.getInt(11), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        item.l = cursor.getString(12);
        item.m = DownloadStatus.values()[StringUtils.toInt(cursor.getInt(13), DownloadStatus.WAITING.ordinal())];
        item.n = cursor.getInt(14);
        item.y = cursor.getString(15);
        item.q = cursor.getInt(16);
        item.p = cursor.getInt(17);
        item.r = cursor.getLong(18);
        item.t = cursor.getInt(19);
        item.u = cursor.getString(20);
        item.D = cursor.getString(21);
        item.F = cursor.getString(22);
        item.G = cursor.getInt(23);
        item.H = cursor.getString(24);
        item.h = cursor.getString(25);
        item.o = cursor.getString(26);
        // An empty showName column falls back to the value read from the fileName column.
        if(TextUtils.isEmpty(item.h)){
            item.h = item.g;
        }
        item.E = cursor.getString(27);
        item.s = cursor.getLong(28);
        item.R = cursor.getInt(29);

        item.a = cursor.getInt(30);

        item.B = cursor.getString(31);
        item.C = cursor.getInt(32);
        item.z = cursor.getString(33);
        item.A = cursor.getString(34);
        return item;
    }

    /**
     * All updates share one transaction. An exception skips markTransactionSuccessful, so
     * endTransaction rolls back the whole batch. Records with no matching row are not inserted. A
     * null list returns 0 without touching the database.
     */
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
                long affect = adapter.database.update(TABLE_NAME, values,COLUMNS[2]+ "=? and "+ COLUMNS[1] + "=? ",new String[]{item.d,item.c});
                if (affect == -1) {
                    failed++;
                }
            }

            adapter.markTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.d(TAG, "Exception in deleteDownloadRecordByWhereCondition: " + e);
        } finally {
            adapter.endTransaction();
        }
        if(DebugLog.isDebug()) {
            DebugLog.d(TAG, "updateDownloadRecord use Time:" + (System.currentTimeMillis() - start));
        }
        return failed;
    }

    /**
     * Deletes by the tId and aId pair in one transaction, so every row sharing that pair goes.
     * Only deletions that remove exactly one row are counted in the log.
     */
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
                int r = adapter.delete(TABLE_NAME, COLUMNS[2]+ "=? and "+ COLUMNS[1] + "=? ",new String[]{item.d,item.c});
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
     * _id is left out so SQLite assigns it. j, k and m must be non-null, because their ordinal()
     * is written.
     */
    private ContentValues toContentValues(DownloadObject item,String type) {
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[1], item.c);
        values.put(COLUMNS[2], item.d);
        // downloadUrl is declared not null, so a missing value is stored as an empty string.
        values.put(COLUMNS[3], item.e == null?"":item.e);
        values.put(COLUMNS[4], item.v);
        values.put(COLUMNS[5],item.f);
        values.put(COLUMNS[6],item.g);
        values.put(COLUMNS[7],item.i);
        values.put(COLUMNS[8], item.x);
        values.put(COLUMNS[9], item.w);
        values.put(COLUMNS[10], item.j.ordinal());
        values.put(COLUMNS[11], item.k.ordinal());
        values.put(COLUMNS[12], item.l);
        values.put(COLUMNS[13], item.m.ordinal());
        values.put(COLUMNS[14], item.n);
        values.put(COLUMNS[15], item.y);
        values.put(COLUMNS[16],item.q);
        values.put(COLUMNS[17],item.p);
        values.put(COLUMNS[18],item.r);
        values.put(COLUMNS[19],item.t);
        values.put(COLUMNS[20], item.u);
        values.put(COLUMNS[21],item.D);
        values.put(COLUMNS[22],item.F);
        values.put(COLUMNS[23],item.G);
        values.put(COLUMNS[24], item.H);
        values.put(COLUMNS[25], item.h);
        values.put(COLUMNS[26], item.o);
        values.put(COLUMNS[27], item.E);
        values.put(COLUMNS[28], item.s);
        values.put(COLUMNS[29], item.R);
        values.put(COLUMNS[30], item.a);
        values.put(COLUMNS[31], item.B);
        values.put(COLUMNS[32], item.C);
        values.put(COLUMNS[33], item.z);
        values.put(COLUMNS[34], item.A);
        return values;
    }

    /**
     * Returns every row except FINISHED records whose file is missing on disk; those rows are
     * deleted. Returns an empty list when the database is not open.
     */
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
                    if (downloadObject.m == DownloadStatus.FINISHED) {
                        // 不存在的下载文件，无需添加到下载数据库中，后续进行删除脏数据
                        if (new File(downloadObject.f, downloadObject.g).exists()) {
                            downloads.add(downloadObject);
                        } else {
                            DebugLog.d(TAG, "getDownloadObjects 不存在的下载文件：" + downloadObject.g);
                            deleteList.add(downloadObject);
                        }
                    } else {
                        downloads.add(downloadObject);
                    }
                }
                if (!deleteList.isEmpty()) {
                    DebugLog.d(TAG, "getDownloadObjects 删除无效下载数据：" + deleteList.size());
                    // This runs while the cursor is still open, and it matches rows by tId and
                    // aId, not by _id.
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
     * All records share one transaction. insert returns -1 when a row cannot be written, for
     * example with a null in a not-null column. Such records are counted in the returned total.
     */
    @Override
    public int addOrUpdateRecords(List<DownloadObject> records) {
        // The start time is taken only in debug builds, matching the debug-only log below.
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
                long affect = adapter.database.insert(TABLE_NAME,null, values);
                if (affect == -1) {
                    failed++;
                }
            }

            adapter.markTransactionSuccessful();
        } catch (Exception e) {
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
     * Single-record form of updateRecords, run in its own transaction. A null item returns 0.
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
            long affect = adapter.database.update(TABLE_NAME, values, COLUMNS[2] + "=? and " + COLUMNS[1] + "=? ", new String[]{item.d, item.c});
            if (affect == -1) {
                failed++;
            }
            adapter.markTransactionSuccessful();
        } catch(Exception e){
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

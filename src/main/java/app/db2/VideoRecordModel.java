/*
 * Keeps records of data strings, each with a save time and a source code, in a DBFlow table whose
 * column properties come from VideoRecordModelAdapter. save() looks up a row for the given data
 * and either refreshes its timestamp or inserts a new row. Before inserting, it deletes by minimum
 * save time once the row count reaches a configured limit. load() queries the same column through
 * DBFlow's async() builder and passes the row, or null, to a listener.
 */
package app.db2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.prefs3.ConfigManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.ref.WeakReference;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class VideoRecordModel extends BaseModel {

    public static final String TAG = "VideoRecordModel";

    /**
     * Fallback limit on stored rows, used when the config value bb_video_cache_max_count is absent
     * or is 0 or below.
     */
    public static final int DEFAULT_MAX_COUNT = 1000;

    public int id;

    public String data;

    public long timestamp;

    public int fromSource;

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getData() {
        return data;
    }

    public int getFromSource() {
        return fromSource;
    }

    public int get_id() {
        return this.id;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 保存播放记录
     */
    public static void save(final String data, final int fromSource) {
        // null or empty data is dropped before anything is posted.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // All database work runs inside this Runnable, so save() returns before the record is
        // written, and the caller sees no result or error.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoRecordModel videoRecord = SQLite.select(new IProperty[0])
                            .c(VideoRecordModel.class)
                            .b(new SQLOperator[]{VideoRecordModelAdapter.videoIdColumn.e(data)})
                            .s();
                    // An existing row only gets a new timestamp; its fromSource stays as first
                    // saved even if this call passed another.
                    if (videoRecord != null) {
                        videoRecord.setTimestamp(System.currentTimeMillis());
                        videoRecord.update();
                    } else {
                        videoRecord = new VideoRecordModel();
                        videoRecord.setTimestamp(System.currentTimeMillis());
                        videoRecord.setData(data);
                        videoRecord.setFromSource(fromSource);

                        int maxCount = ConfigManager.getInstance().getInt("bb_video_cache_max_count", DEFAULT_MAX_COUNT);
                        // For example, a config value of -1 or 0 falls back to 1000.
                        if (maxCount <= 0) {
                            maxCount = DEFAULT_MAX_COUNT;
                        }
                        // Counted before the insert, so the check is count >= maxCount. With a
                        // limit of 1000, 999 rows lead straight to the save, making 1000, while
                        // 1000 rows trigger the delete first.
                        int count = (int) SQLite.selectCountOf()
                                .c(VideoRecordModel.class)
                                .p();
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "count = " + count + " ,total = " + maxCount);
                        }
                        if (count >= maxCount) {
                            // drop the oldest record to stay within the limit
                            SQLite.delete()
                                    .c(VideoRecordModel.class)
                                    .b(new SQLOperator[]{VideoRecordModelAdapter.saveTimeColumn.j(new Select(Method.min(new IProperty[]{VideoRecordModelAdapter.saveTimeColumn})).c(VideoRecordModel.class))})
                                    .execute();
                        }
                        videoRecord.save();
                    }
                } catch (Exception e) {
                    // Any failure in the lookup, count, delete or save is only printed, and the
                    // task ends without retrying.
                    e.printStackTrace();
                }
            }
        });

    }

    public interface OnRecordLoadedListener {
        void onRecordLoaded(VideoRecordModel record);
    }

    /**
     * 加载播放记录
     */
    public static void load(final String data, final OnRecordLoadedListener listener) {
        // Only a weak reference reaches the callback, so a listener collected before the query
        // finishes is skipped and gets nothing.
        final WeakReference<OnRecordLoadedListener> listenerRef = new WeakReference<>(listener);
        SQLite.select(new IProperty[0])
                .c(VideoRecordModel.class)
                .b(new SQLOperator[]{VideoRecordModelAdapter.videoIdColumn.e(data)})
                .a(VideoRecordModelAdapter.saveTimeColumn, false)
                .async()
                .a(new QueryTransaction.QueryResultSingleCallback<VideoRecordModel>() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction query, @Nullable VideoRecordModel videoRecord) {
                        // The record may be null when no row matches, and the listener then
                        // receives that null.
                        if (listenerRef.get() != null) {
                            listenerRef.get().onRecordLoaded(videoRecord);
                        }
                    }
                })
                .c();
    }

}

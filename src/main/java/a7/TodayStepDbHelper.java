package a7;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravitro.good.step.bean.TodayStepData;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.utils.TimeUtil;

/**
 * The step service's database: one row per day (date, time of the last save, steps). Rows read are
 * kept in memory until the next write or clearCache().
 */
public class TodayStepDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "today_step.db";
    private static final String TABLE = "today_step";

    private List<TodayStepData> cache;

    public TodayStepDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (date TEXT PRIMARY KEY, time INTEGER, steps INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    private ContentValues values(TodayStepData data) {
        ContentValues values = new ContentValues();
        values.put("date", data.getDate());
        values.put("time", data.getTime());
        values.put("steps", data.getSteps());
        return values;
    }

    /** Updates the row of data's day; false when that day has no row yet. */
    public synchronized boolean update(TodayStepData data) {
        cache = null;
        return getWritableDatabase().update(TABLE, values(data), "date = ?", new String[]{data.getDate()}) > 0;
    }

    public synchronized void insert(TodayStepData data) {
        cache = null;
        getWritableDatabase().insert(TABLE, null, values(data));
    }

    /** The saved rows, oldest day first. */
    public synchronized List<TodayStepData> getStepArray() {
        if (cache == null) {
            List<TodayStepData> list = new ArrayList<>();
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"date", "time", "steps"}, null, null, null, null, "date");
            try {
                while (cursor.moveToNext()) {
                    TodayStepData data = new TodayStepData();
                    data.setDate(cursor.getString(0));
                    data.setTime(cursor.getLong(1));
                    data.setSteps(cursor.getLong(2));
                    list.add(data);
                }
            } finally {
                cursor.close();
            }
            cache = list;
        }
        return cache;
    }

    /** Drops the rows of days before today. */
    public synchronized void clearDailyRecord() {
        cache = null;
        getWritableDatabase().delete(TABLE, "date <> ?", new String[]{TimeUtil.getCurrentDate("yyyy-MM-dd")});
    }

    public synchronized void clearCache() {
        cache = null;
    }
}

/*
 * Keeps a capped list of video ids in the FeedSeeAgainModel table, each with a media type, UI type
 * and save time. saveRecord looks a video up by videoId; an existing entry only gets a new save
 * time. For a new entry, saveRecord reads the cap from ConfigManager and counts the rows. At or
 * above the cap it deletes by a MIN(saveTime) subquery, and then it saves. queryAll returns the
 * rows ordered by saveTime.
 */
package app.db2;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import app.prefs3.ConfigManager;
import video.yixia.tv.lab.logger.DebugLog;
import property.IProperty;

public class FeedSeeAgainModel extends BaseModel {
    public static final String TAG = "FeedSeeAgainModel";
    /**
     * Default cap on stored rows, also used when the configured value is zero or negative.
     */
    public static final int MAX_TOTAL = 100;
    public int id;

    public String videoId;

    public String mediaType;

    public int uiType;

    public long saveTime;

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setVideoId(String id) {
        this.videoId = id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getUiType() {
        return uiType;
    }

    public int get_id() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void set_id(int i) {
        this.id = i;
    }

    public void setMediaType(String type) {
        this.mediaType = type;
    }

    public void setUiType(int type) {
        this.uiType = type;
    }

    /**
     * Every exception is caught and printed, so a caller gets no sign of failure. A repeated
     * videoId only refreshes saveTime; its mediaType and uiType stay as first stored.
     */
    public static void saveRecord(String videoId, String mediaType, int feedType) {
        try {
            FeedSeeAgainModel seeAgainModel = SQLite.select(new IProperty[0]).c(FeedSeeAgainModel.class)
                    .b(new SQLOperator[]{FeedSeeAgainModelAdapter.VIDEO_ID.e(videoId)}).s();
            if (seeAgainModel != null) {
                FeedSeeAgainModel entity = seeAgainModel;
                entity.setSaveTime(System.currentTimeMillis());
                entity.update();
            } else {
                FeedSeeAgainModel model = new FeedSeeAgainModel();
                model.setSaveTime(System.currentTimeMillis());
                model.setVideoId(videoId);
                model.setMediaType(mediaType);
                model.setUiType(feedType);

                // Example: a configured value of 0 or -5 becomes 100; with 100 rows already
                // stored, count 100 >= 100 runs the delete before the save.
                int total = ConfigManager.getInstance().getInt("kg_feed_see_again_total", MAX_TOTAL);
                if (total <= 0) {
                    total = MAX_TOTAL;
                }
                int count = (int) SQLite.selectCountOf().c(FeedSeeAgainModel.class).p();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "count = " + count + " ,total = " + total);
                }
                // 记录数达到上限时，按 saveTime 子查询删除记录
                if (count >= total) {
                    // The subquery computes MIN(saveTime) over the whole table, and SAVE_TIME.j
                    // compares each row's saveTime with it.
                    SQLite.delete().c(FeedSeeAgainModel.class).b(new SQLOperator[]{FeedSeeAgainModelAdapter.SAVE_TIME.j(
                            new Select(Method.min(new IProperty[]{FeedSeeAgainModelAdapter.SAVE_TIME})).c(FeedSeeAgainModel.class)
                    )}).execute();
                }

                // Saved last, after the count and any delete, so the new row is not yet in the
                // table when the MIN(saveTime) subquery runs.
                model.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row, ordered by SAVE_TIME with false passed as the ordering flag.
     */
    public static List<FeedSeeAgainModel> queryAll() {
        return SQLite.select(new IProperty[0]).c(FeedSeeAgainModel.class)
                .a(FeedSeeAgainModelAdapter.SAVE_TIME, false)
                .m();
    }
}

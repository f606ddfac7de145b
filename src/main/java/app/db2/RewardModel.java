/*
 * Plain data holder for a reward record: video id, day and user id strings plus an int row id.
 */
package app.db2;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class RewardModel extends BaseModel {

    public int rowId;

    public String videoId;
    public String day; public String userId;
    public void setDay(String day) {
        this.day = day;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDay() {
        return day;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Exposes rowId under the name the adapter uses for the `_id` column.
     */
    public int get_id() {
        return rowId;
    }

    public void set_id(int rowId) {
        this.rowId = rowId;
    }
}

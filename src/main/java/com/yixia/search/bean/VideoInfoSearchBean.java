package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;

/**
 * A video of the search results, also kept in the search history.
 */
@DatabaseTable(tableName = "search_video")
public class VideoInfoSearchBean implements DontObs {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    /** Read from the search history (SearchDb), not a fresh result: the row can be deleted. */
    public boolean isCache;

    @DatabaseField
    public String smid;

    @DatabaseField
    public String video_name;

    @DatabaseField
    public String video_title;

    @DatabaseField
    public String video_pic;

    @DatabaseField
    public String video_play_time;

    @DatabaseField
    public int video_type;

    public String getSmid() {
        return smid;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    /** video_type 1 is a video, anything else a picture post. */
    public boolean isVideo() {
        return video_type == 1;
    }
}

package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;

/**
 * A topic of the search results, also kept in the search history.
 */
@DatabaseTable(tableName = "search_topic")
public class TopicSearchBean implements DontObs {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    /** Read from the search history (SearchDb), not a fresh result: the row can be deleted. */
    public boolean isCache;

    @DatabaseField
    public String topic_id;

    @DatabaseField
    public String topic_name;

    @DatabaseField
    public String topic_des;

    public String getTopic_name() {
        return topic_name;
    }

    public String getTopic_des() {
        return topic_des;
    }

}

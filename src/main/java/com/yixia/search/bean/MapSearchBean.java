package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yixia.bean.DontObs;

/**
 * A place of the search results, also kept in the search history.
 */
@DatabaseTable(tableName = "search_map")
public class MapSearchBean implements DontObs {

    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;

    /** Read from the search history (SearchDb), not a fresh result: the row can be deleted. */
    public boolean isCache;

    @DatabaseField
    public String map_id;

    @DatabaseField
    public String map_name;

    @DatabaseField
    public String map_des;

    public String getMap_name() {
        return map_name;
    }

    public String getMap_des() {
        return map_des;
    }

}
